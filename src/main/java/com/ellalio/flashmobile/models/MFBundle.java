/*
 * Holds a bundle's codes, names, cost, expiry and quotas as get/set pairs; the one method with
 * logic, getExpiryUnit, turns the raw expiry unit into display text.
 */
package com.ellalio.flashmobile.models;

import android.content.Context;

import com.ellalio.flashmobile.R;

import java.util.ArrayList;

/**
 * Data holder for a bundle of a plan. quotas starts empty, like MFPlan's.
 */
public class MFBundle {
    private int bundleCode;
    private String category;
    private String description;
    private int groupCode;
    private String groupName;
    private String name;
    private String type;
    /**
     * cost is a long with no unit given here; it is stored as set.
     */
    private long cost;
    private int expiryInterval;
    /**
     * Raw unit text; it has a setter but is only read through getExpiryUnit, which needs a
     * Context.
     */
    private String expiryUnit;
    /**
     * Starts empty so getQuotas returns a list until setQuotas replaces it.
     */
    private ArrayList<MFQuota> quotas = new ArrayList<>();

    public int getBundleCode() {
        return bundleCode;
    }

    public void setBundleCode(int bundleCode) {
        this.bundleCode = bundleCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(int groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public int getExpiryInterval() {
        return expiryInterval;
    }

    public void setExpiryInterval(int expiryInterval) {
        this.expiryInterval = expiryInterval;
    }

    public void setExpiryUnit(String expiryUnit) {
        this.expiryUnit = expiryUnit;
    }

    /**
     * Same rule as MFPlan.getExpiryUnit: only DAYS is localized, singular for an interval of 1.
     */
    public String getExpiryUnit(Context context) {
        // expiryUnit must be set first: while it is null this equals call throws
        // NullPointerException.
        if (this.expiryUnit.equals("DAYS")) {
            // With DAYS, an interval of 1 gives R.string.day; 0, 7 or 30 give R.string.days.
            if (expiryInterval == 1) {
                return context.getString(R.string.day);
            }

            return context.getString(R.string.days);
        }

        // Any other unit, e.g. WEEKS, comes back as given, whatever the interval.
        return this.expiryUnit;
    }

    public ArrayList<MFQuota> getQuotas() {
        return quotas;
    }

    public void setQuotas(ArrayList<MFQuota> quotas) {
        this.quotas = quotas;
    }
}
