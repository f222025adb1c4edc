/*
 * Constants only: path strings naming server actions, grouped by area (sign-in, subscription,
 * user, payment, bundles and tariffs, history, porting, transfer), plus one top-up limit. The
 * recurring top-up form uses MAXTOPUP as the upper bound of its amount check. Several names share
 * a path string, so the constant chosen does not by itself decide which request is sent.
 */
package com.ellalio.flashmobile.utils;

/**
 * Action paths of the server, relative to MFConnector's base address. GET callers append their
 * value straight after the path, so paths that take a value end where it begins.
 */
public class MFKeys {
    /**
     * Same string as actionRefreshToken, so either constant reaches the same path.
     */
    public static final String actionLogin = "oauth/token";
    public static final String actionRefreshToken = "oauth/token";
    public static final String actionLockSIM = "subscription/lock";
    /**
     * Same string as actionSuscriptionTariff; the two constants cannot be told apart by value.
     */
    public static final String actionCancelPlan = "subscription/tariff";
    public static final String actionSuscriptionTariff = "subscription/tariff";
    public static final String actionGetDataSwitch = "subscription/dataswitch";
    public static final String actionGetSuscription = "subscriptions";
    public static final String actionOTPSMS = "otp";
    public static final String actionForgotPassword = "user/password";
    /**
     * With the trailing slash, appending a value such as "525512345678" gives
     * "msisdn/525512345678" with no extra separator.
     */
    public static final String actionValidateMSISDN = "msisdn/";
    public static final String actionRegisterReal = "user/register";
    public static final String actionPerfil = "user/me";
    public static final String actionUserAvailable = "user/available/";
    public static final String actionSetToken = "user/push";
    public static final String actionCitiesColonies = "zipcode/";
    public static final String actionRemoveCreditcard = "payment/creditcard";
    public static final String actionPaymentProfile = "payment/profile";
    public static final String actionAutotopup = "payment/autotopup";
    public static final String actionSetAutotopup = "payment/autotopup/schedule";
    public static final String actionBundle = "bundles/";
    public static final String actionTariff = "tariffs";
    public static final String actionVoiceTraffic = "history/voice";
    public static final String actionSMSTraffic = "history/sms";
    public static final String actionDataTraffic = "history/data";
    public static final String actionTopupHistory = "history/topup";
    public static final String actionAdminHistory = "history/admin";
    public static final String actionPortingNumber = "porting";
    public static final String actionPortingAvailableDates = "porting/dates";
    /**
     * Like the other values ending in "/", this one expects a value appended to it; entries with
     * no trailing slash would run straight into an appended value.
     */
    public static final String actionStatusTransfer = "porting/status/";
    public static final String actionTransfer = "transfer";
    public static final String actionTransferRules = "transfer/rules";
    public static final String actionVex5 = "vex5";

    /**
     * Largest amount of a one-time top-up, in pesos.
     */
    public static final int MAXTOPUP = 3000;
}
