/*
 * Mutable data holder for a subscriber's profile: identifiers, language, subscriber state and
 * type, timezone values, and a list of MFCreditCard entries. Every field is read and written only
 * through plain getters and setters, with no validation or conversion. Only the card list starts
 * non-null; the other reference fields stay null and the numeric ones stay 0 until set.
 */
package com.ellalio.flashmobile.models;

import java.util.ArrayList;

public class MFPaymentProfile {
    private String imsi;
    private String msisdn;
    private String langCode;
    /**
     * The int and long fields default to 0, so an unset id or offset cannot be told apart from a
     * real zero.
     */
    private int langId;
    private String langName;
    private int providerId;
    private String simType;
    private int subscriberId;
    private String subscriberState;
    private String subscriberType;
    /**
     * The two long timezone fields are stored exactly as given; no units or conversion are applied
     * here.
     */
    private long timezoneDstSavings;
    private String timezoneId;
    private String timezoneDisplayName;
    private long timezoneRawOffset;
    /**
     * Starts as an empty list, so getCreditCards returns a list even before any cards are set.
     */
    private ArrayList<MFCreditCard> creditCards = new ArrayList<>();

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public String getLangName() {
        return langName;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public int getProviderId() {
        return providerId;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public String getSimType() {
        return simType;
    }

    public void setSimType(String simType) {
        this.simType = simType;
    }

    public int getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getSubscriberState() {
        return subscriberState;
    }

    public void setSubscriberState(String subscriberState) {
        this.subscriberState = subscriberState;
    }

    public String getSubscriberType() {
        return subscriberType;
    }

    public void setSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
    }

    public long getTimezoneDstSavings() {
        return timezoneDstSavings;
    }

    public void setTimezoneDstSavings(long timezoneDstSavings) {
        this.timezoneDstSavings = timezoneDstSavings;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getTimezoneDisplayName() {
        return timezoneDisplayName;
    }

    public void setTimezoneDisplayName(String timezoneDisplayName) {
        this.timezoneDisplayName = timezoneDisplayName;
    }

    public long getTimezoneRawOffset() {
        return timezoneRawOffset;
    }

    public void setTimezoneRawOffset(long timezoneRawOffset) {
        this.timezoneRawOffset = timezoneRawOffset;
    }

    /**
     * Returns the live list, not a copy, so cards a caller adds or removes change this profile
     * directly.
     */
    public ArrayList<MFCreditCard> getCreditCards() {
        return creditCards;
    }

    /**
     * Stores the given reference as is; passing null makes later getCreditCards calls return null.
     */
    public void setCreditCards(ArrayList<MFCreditCard> creditCards) {
        this.creditCards = creditCards;
    }
}
