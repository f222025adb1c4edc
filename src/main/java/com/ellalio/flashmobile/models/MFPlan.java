/*
 * Mutable description of a plan: category, status, renewal settings, MFQuota entries, costs and
 * expiry. Most accessors pass values through unchanged. getCost narrows the stored double to an
 * int. getExpiryUnit turns the unit "DAYS" into a localized singular or plural word chosen by
 * expiryInterval, so set the interval before reading the unit.
 */
package com.ellalio.flashmobile.models;

import android.content.Context;

import com.ellalio.flashmobile.R;

import java.util.ArrayList;

public class MFPlan {
    private String category;
    private int id;
    private String name;
    private String periodicCyle;
    /**
     * The renewal fields are plain values kept as given; nothing here ties them together or checks
     * them.
     */
    private String renewalPeriodType;
    private String renewalPeriodTIntervalUnit;
    private int renewalPeriodInterval;
    private String status;
    /**
     * Starts empty, so getQuotas returns a list until setQuotas is given null.
     */
    private ArrayList<MFQuota> quotas = new ArrayList<>();
    /**
     * Kept as a double for the setter, although getCost returns it truncated.
     */
    private double cost;
    private double periodicCost;

    private int expiryInterval;
    private String expiryUnit;

    /**
     * Kept as a String; no date parsing or format check happens here.
     */
    private String nextReNewalDate;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeriodicCyle() {
        return periodicCyle;
    }

    public void setPeriodicCyle(String periodicCyle) {
        this.periodicCyle = periodicCyle;
    }

    public String getRenewalPeriodType() {
        return renewalPeriodType;
    }

    public void setRenewalPeriodType(String renewalPeriodType) {
        this.renewalPeriodType = renewalPeriodType;
    }

    public String getRenewalPeriodTIntervalUnit() {
        return renewalPeriodTIntervalUnit;
    }

    public void setRenewalPeriodTIntervalUnit(String renewalPeriodTIntervalUnit) {
        this.renewalPeriodTIntervalUnit = renewalPeriodTIntervalUnit;
    }

    public int getRenewalPeriodInterval() {
        return renewalPeriodInterval;
    }

    public void setRenewalPeriodInterval(int renewalPeriodInterval) {
        this.renewalPeriodInterval = renewalPeriodInterval;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<MFQuota> getQuotas() {
        return quotas;
    }

    public void setQuotas(ArrayList<MFQuota> quotas) {
        this.quotas = quotas;
    }

    /**
     * The cast truncates toward zero: 12.99 gives 12 and -1.5 gives -1; values beyond the int
     * range clamp to its limits.
     */
    public int getCost() {
        return (int) this.cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    /**
     * Unlike getCost, this returns the stored double unchanged.
     */
    public double getPeriodicCost() {
        return periodicCost;
    }

    public void setPeriodicCost(double periodicCost) {
        this.periodicCost = periodicCost;
    }

    public void setExpiryInterval(int expiryInterval) {
        this.expiryInterval = expiryInterval;
    }

    public int getExpiryInterval() {
        return expiryInterval;
    }

    public void setExpiryUnit(String expiryUnit) {
        this.expiryUnit = expiryUnit;
    }

    /**
     * expiryUnit must be set before this call, or the equals call throws a NullPointerException.
     * With "DAYS", an interval of 1 gives the singular string, and any other value, including 0 or
     * 7, gives the plural.
     */
    public String getExpiryUnit(Context context) {

        if(this.expiryUnit.equals("DAYS")){
            if ( expiryInterval == 1 ){
                return context.getString(R.string.day);
            }

            return context.getString(R.string.days);
        }

        // Units other than "DAYS" come back exactly as stored, without translation.
        return this.expiryUnit;
    }

    public void setNextReNewalDate(String nextReNewalDate) {
        this.nextReNewalDate = nextReNewalDate;
    }

    public String getNextReNewalDate() {
        return nextReNewalDate;
    }
}
