/*
 * Holds the card fields as plain get/set pairs with no checks or formatting.
 */
package com.ellalio.flashmobile.models;

/**
 * Card on file of the payment profile.
 */
public class MFCreditCard {
    private String cardholdername;
    private String cardnumber;
    /**
     * cardtype is free text; no card scheme is checked or inferred from the number.
     */
    private String cardtype;
    /**
     * cvn is an int, so a code written 012 is held as 12.
     */
    private int cvn;
    /**
     * Month and year are ints with no range check.
     */
    private int expirymonth;
    private int expiryyear;
    /**
     * Set independently of cardnumber; nothing here derives the truncated form.
     */
    private String truncatedcardnumber;

    public String getCardholdername() {
        return cardholdername;
    }

    public void setCardholdername(String cardholdername) {
        this.cardholdername = cardholdername;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public int getCvn() {
        return cvn;
    }

    public void setCvn(int cvn) {
        this.cvn = cvn;
    }

    public int getExpirymonth() {
        return expirymonth;
    }

    public void setExpirymonth(int expirymonth) {
        this.expirymonth = expirymonth;
    }

    public int getExpiryyear() {
        return expiryyear;
    }

    public void setExpiryyear(int expiryyear) {
        this.expiryyear = expiryyear;
    }

    public String getTruncatedcardnumber() {
        return truncatedcardnumber;
    }

    public void setTruncatedcardnumber(String truncatedcardnumber) {
        this.truncatedcardnumber = truncatedcardnumber;
    }
}
