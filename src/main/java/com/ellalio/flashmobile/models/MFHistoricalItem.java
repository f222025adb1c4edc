/*
 * Holds one history entry as plain get/set pairs; nothing here parses or validates its fields.
 */
package com.ellalio.flashmobile.models;

/**
 * One history entry. type is 1 for incoming and 2 for outgoing calls and SMS; action holds the raw action code.
 */
public class MFHistoricalItem {
    private String number;
    /**
     * Any int is accepted; no value outside the documented ones is rejected.
     */
    private int type;
    /**
     * min and datetime stay as text; neither is parsed into a number or a date.
     */
    private String min;
    private String datetime;
    private String action;
    /**
     * Kept apart from number; nothing here relates the two.
     */
    private String targetMSISDN;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTargetMSISDN() {
        return targetMSISDN;
    }

    public void setTargetMSISDN(String targetMSISDN) {
        this.targetMSISDN = targetMSISDN;
    }
}
