/*
 * Holds one quota's amount, name, currency id and unlimited flag as plain get/set pairs.
 */
package com.ellalio.flashmobile.models;

/**
 * Quota included in a plan or bundle.
 */
public class MFQuota {
    /**
     * amount is stored as set even when unlimited is true.
     */
    private double amount;
    private String name;
    /**
     * A String here, while MFAccount holds currencyId as an int.
     */
    private String currencyId;
    private boolean unlimited;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }
}
