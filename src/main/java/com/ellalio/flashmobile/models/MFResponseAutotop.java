/*
 * Holds the automatic top-up settings as plain get/set pairs; unset fields read false, 0 or null.
 */
package com.ellalio.flashmobile.models;

/**
 * Automatic top-up settings of the line; the schedule is filled only when enabled.
 */
public class MFResponseAutotop {
    private boolean enabled;
    /**
     * dayOfMonth is an int and dayOfWeek is text; nothing here ties either to frequency or checks
     * its range.
     */
    private int dayOfMonth;
    private String dayOfWeek;
    private String frequency;
    /**
     * interval is stored as set, with no unit or lower bound enforced here.
     */
    private int interval;
    /**
     * topupAmount is a whole int; no currency is held with it.
     */
    private int topupAmount;
    /**
     * Start and end dates are kept as unparsed text, and nothing checks their order.
     */
    private String scheduleEndDate;
    private String scheduleStartDate;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getTopupAmount() {
        return topupAmount;
    }

    public void setTopupAmount(int topupAmount) {
        this.topupAmount = topupAmount;
    }

    public String getScheduleEndDate() {
        return scheduleEndDate;
    }

    public void setScheduleEndDate(String scheduleEndDate) {
        this.scheduleEndDate = scheduleEndDate;
    }

    public String getScheduleStartDate() {
        return scheduleStartDate;
    }

    public void setScheduleStartDate(String scheduleStartDate) {
        this.scheduleStartDate = scheduleStartDate;
    }
}
