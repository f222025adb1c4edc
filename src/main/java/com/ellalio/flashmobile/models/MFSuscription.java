/*
 * Holds a subscription's identifiers, state, tariff and account list as plain get/set pairs.
 */
package com.ellalio.flashmobile.models;

import java.util.ArrayList;

/**
 * Subscription of the line: state, tariff and accounts.
 */
public class MFSuscription {
    /**
     * id is an int, 0 until set.
     */
    private int id;
    /**
     * paymentType and state are free text; no value is checked here.
     */
    private String paymentType;
    /**
     * activationDate stays as text, unparsed.
     */
    private String activationDate;
    private String state;
    /**
     * msisdn, imsi and iccid are Strings, so leading zeros are kept.
     */
    private String msisdn;
    private String imsi;
    private String iccid;
    /**
     * tariffId and tariffName are set separately; nothing keeps them in agreement.
     */
    private int tariffId;
    private String tariffName;
    /**
     * Starts empty so getAccounts returns a list until setAccounts replaces it; the list is
     * returned by reference, so callers can add to it.
     */
    private ArrayList<MFAccount> accounts = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public int getTariffId() {
        return tariffId;
    }

    public void setTariffId(int tariffId) {
        this.tariffId = tariffId;
    }

    public String getTariffName() {
        return tariffName;
    }

    public void setTariffName(String tariffName) {
        this.tariffName = tariffName;
    }

    public ArrayList<MFAccount> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<MFAccount> accounts) {
        this.accounts = accounts;
    }
}
