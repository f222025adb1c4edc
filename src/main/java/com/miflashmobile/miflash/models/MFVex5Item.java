/*
 * Plain holder for one linked line: its number, name and plan, each stored as a string with no
 * checks.
 */
package com.miflashmobile.miflash.models;

/**
 * Line linked to the signed-in account, as listed by Ve5x.
 */
public class MFVex5Item {
    private String msisdn;
    private String name;
    private String plan;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}
