/*
 * Holds one account's balance and unit data as plain get/set pairs with no checks; unset numbers
 * read 0, the flag false and strings null.
 */
package com.ellalio.flashmobile.models;

/**
 * One balance account of a subscription (MAIN money, or a data, voice or SMS allowance).
 */
public class MFAccount {
    /**
     * initialBalance and balance are stored independently; nothing here derives one from the other
     * or keeps balance within initialBalance.
     */
    private double initialBalance;
    private double balance;
    /**
     * unlimited is its own flag; setting it leaves the balance fields unchanged.
     */
    private boolean unlimited;
    /**
     * activeFrom and expiryDate are kept as the text given, with no date parsing or format check.
     */
    private String activeFrom;
    /**
     * category is free text; no value is checked.
     */
    private String category;
    /**
     * currencyId is an int here, while MFQuota holds its currencyId as a String.
     */
    private int currencyId;
    private String expiryDate;
    private String name;
    /**
     * The unit fields, from unitId to unitRelation, are stored exactly as set; no method here
     * combines them with a balance.
     */
    private int unitId;
    private int unitCurrencyId;
    private int unitMantissa;
    private String unitName;
    private int unitRelation;

    public double getInitialBalance() {
        return initialBalance;
    }

    public void setInitialBalance(double initialBalance) {
        this.initialBalance = initialBalance;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }

    public String getActiveFrom() {
        return activeFrom;
    }

    public void setActiveFrom(String activeFrom) {
        this.activeFrom = activeFrom;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getUnitCurrencyId() {
        return unitCurrencyId;
    }

    public void setUnitCurrencyId(int unitCurrencyId) {
        this.unitCurrencyId = unitCurrencyId;
    }

    public int getUnitMantissa() {
        return unitMantissa;
    }

    public void setUnitMantissa(int unitMantissa) {
        this.unitMantissa = unitMantissa;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getUnitRelation() {
        return unitRelation;
    }

    public void setUnitRelation(int unitRelation) {
        this.unitRelation = unitRelation;
    }
}
