/*
 * Provides one static entry point per server request. Each method builds a new MFTask from an
 * MFKeys action, a payload, a string tag and an HTTP method name, sometimes calls setAuth(true),
 * and then calls execute. Methods that take a Fragment pass it to the task's constructor, and the
 * rest use the Context-only constructor. The class keeps no state, so calls are independent and
 * can happen in any order. Any exception thrown while building or starting a task is caught and
 * logged with the method's name, so callers get neither a return value nor an exception to check.
 */
package com.ellalio.flashmobile.conns;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ellalio.flashmobile.tasks.MFTask;
import com.ellalio.flashmobile.utils.MFKeys;
import com.ellalio.flashmobile.utils.MFLog;

import org.json.JSONObject;

/**
 * Every method follows the same steps: construct the task, optionally call setAuth(true), then
 * call execute. Wherever setAuth appears it comes before execute, so the flag is already on the
 * task when it is started.
 */
public class MFRoute {
    /**
     * Login does not call setAuth. Neither do the OTP, forgot-password, register, username,
     * zip-code and porting calls below; all other methods mark their task as authenticated.
     */
    public static void callLogin(Context mContext, JSONObject mData) {
        try {
            MFTask mTask = new MFTask(mContext, MFKeys.actionLogin, mData, "LOGIN", "POST");
            mTask.execute();
        }
        catch (Exception error){
            // The exception is logged and then dropped, so a failure to build or start the task
            // does not reach the caller. Every method below handles errors the same way.
            MFLog.e("Error - callLogin: " + error.toString());
        }
    }

    /**
     * Uses the Fragment constructor and sends the caller's JSON as an authenticated POST under the
     * tag LOCK_SIM.
     */
    public static void callBloquearSIM(Fragment mFragment, Context mContext, JSONObject mData) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionLockSIM, mData, "LOCK_SIM", "POST");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callBloquearSIM: " + error.toString());
        }
    }

    /**
     * The cancellation is a DELETE that carries the caller's JSON body. callRemoveCreditcard and
     * callCancelAutotopup also use DELETE, but they pass an empty JSONObject instead of caller
     * data.
     */
    public static void callCancelPlan(Fragment mFragment, Context mContext, JSONObject mData) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionCancelPlan, mData, "CANCEL_PLAN", "DELETE");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callCancelPlan: " + error.toString());
        }
    }

    /**
     * Takes only a Context, so it can run where no Fragment is available, and it does not call
     * setAuth.
     */
    public static void callSendOTP(Context mContext, JSONObject mData) {
        try {
            MFTask mTask = new MFTask(mContext, MFKeys.actionOTPSMS, mData, "OTP_SMS", "POST");
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callSendOTP: " + error.toString());
        }
    }

    public static void callValidateOTP(Context mContext, JSONObject mData) {
        try {
            // This shares MFKeys.actionOTPSMS with callSendOTP. Only the tag (VALIDATE_OTP_SMS)
            // and the method (PUT rather than POST) tell the two calls apart.
            MFTask mTask = new MFTask(mContext, MFKeys.actionOTPSMS, mData, "VALIDATE_OTP_SMS", "PUT");
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callValidateOTP: " + error.toString());
        }
    }

    /**
     * Unauthenticated POST of the caller's JSON through the Context-only constructor, like
     * callLogin.
     */
    public static void callForgotPassword(Context mContext, JSONObject mData) {
        try {
            MFTask mTask = new MFTask(mContext, MFKeys.actionForgotPassword, mData, "FORGOT_PASSWORD", "POST");
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callForgotPassword: " + error.toString());
        }
    }

    /**
     * The payload is a String, not a JSONObject, and is passed unchanged with GET.
     * callValidateMSISDN uses the same action, tag and method, but it also passes a Fragment and
     * calls setAuth(true).
     */
    public static void callValidateRegister(Context mContext, String mData) {
        try {
            MFTask mTask = new MFTask(mContext, MFKeys.actionValidateMSISDN, mData, "VALIDATE_MSISDN", "GET");
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callValidateRegister: " + error.toString());
        }
    }

    /**
     * Passes a Fragment but does not call setAuth, so registration goes out as an unauthenticated
     * POST.
     */
    public static void callRealRegister(Fragment mFragment, Context mContext, JSONObject mData) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionRegisterReal, mData, "REGISTER_REAL", "POST");
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callRealRegister: " + error.toString());
        }
    }

    /**
     * Shares actionPerfil with callPerfil. This method uses PUT with the tag EDIT_PERFIL, while
     * callPerfil uses GET with the tag PERFIL.
     */
    public static void callUpdatePerfil(Fragment mFragment, Context mContext, JSONObject mData) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionPerfil, mData, "EDIT_PERFIL", "PUT");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callUpdatePerfil: " + error.toString());
        }
    }

    /**
     * Authenticated even though only a Context is given, so setAuth does not depend on having a
     * Fragment.
     */
    public static void callPerfil(Context mContext, JSONObject mData) {
        try {
            MFTask mTask = new MFTask(mContext, MFKeys.actionPerfil, mData, "PERFIL", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callPerfil: " + error.toString());
        }
    }

    /**
     * This overload and the next use the same action, tag, method and auth flag. They differ only
     * in whether a Fragment is passed and in their log text.
     */
    public static void callGetSuscription(Fragment mFragment, Context mContext, JSONObject mData) {
        try{
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionGetSuscription, mData, "GET_SUSCRIPTION", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetSuscription: " + error.toString());
        }
    }

    public static void callGetSuscription(Context mContext, JSONObject mData) {
        try{
            MFTask mTask = new MFTask(mContext, MFKeys.actionGetSuscription, mData, "GET_SUSCRIPTION", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            // The " 2" suffix is the only thing that tells this overload's log line apart from the
            // Fragment overload's.
            MFLog.e("Error - callGetSuscription 2: " + error.toString());
        }
    }

    /**
     * Sends the candidate username as a String payload in an unauthenticated GET.
     */
    public static void callCheckUsername(Fragment mFragment, Context mContext, String mData) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionUserAvailable, mData, "CHECK_USERNAME", "GET");
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callCheckUsername: " + error.toString());
        }
    }

    /**
     * mConfigASC changes only the tag: false gives CITIES_COLONIES and true gives
     * CITIES_COLONIES_CHECK. The action, the String payload and GET are the same in both cases.
     */
    public static void callCitiesColoniesByZipcode(Fragment mFragment, Context mContext, String mData, boolean mConfigASC) {
        try {
            // Declared without a value; both branches assign it, so it is always set by the time
            // execute is called.
            MFTask mTask;
            if (!mConfigASC) {
                mTask = new MFTask(mFragment, mContext, MFKeys.actionCitiesColonies, mData, "CITIES_COLONIES", "GET");
            }
            else {
                mTask = new MFTask(mFragment, mContext, MFKeys.actionCitiesColonies, mData, "CITIES_COLONIES_CHECK", "GET");
            }
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callCitiesColoniesByZipcode: " + error.toString());
        }
    }

    public static void callRemoveCreditcard(Fragment mFragment, Context mContext) {
        try {
            // The caller supplies no data here, so an empty JSONObject is passed to the
            // body-taking constructor.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionRemoveCreditcard, new JSONObject(), "REMOVE_CREDITCARD", "DELETE");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callRemoveCreditcard: " + error.toString());
        }
    }

    public static void callGetPaymentProfile(Fragment mFragment, Context mContext) {
        try {
            // An empty String is the payload for GETs that send nothing. Many of the GET calls
            // below do the same.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionPaymentProfile, "", "PAYMENT_PROFILE", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetPaymentProfile: " + error.toString());
        }
    }

    public static void callGetAutotopup(Fragment mFragment, Context mContext) {
        try {
            // Shares actionAutotopup with callCancelAutotopup, which uses DELETE. Setting
            // autotopup uses a separate action, actionSetAutotopup, with POST.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionAutotopup, "", "AUTOPAYMENT", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetAutotopup: " + error.toString());
        }
    }

    public static void callSetAutotopup(Fragment mFragment, Context mContext, JSONObject mData) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionSetAutotopup, mData, "POST_AUTOPAYMENT", "POST");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callsetAutotopup: " + error.toString());
        }
    }

    public static void callCancelAutotopup(Fragment mFragment, Context mContext) {
        try {
            // Sends an empty JSONObject with DELETE, so the request carries no caller data.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionAutotopup, new JSONObject(), "AUTOTOPUP_CANCEL_REQUEST", "DELETE");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callsetAutotopup: " + error.toString());
        }
    }

    public static void callGetSuscriptionTariff(Fragment mFragment, Context mContext) {
        try {
            // Authenticated GET with an empty payload; the action and the tag are the only inputs.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionSuscriptionTariff, "", "SUSCRIPTION_TARIFF", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetSuscriptionTariff: " + error.toString());
        }
    }

    public static void callActivateBundle(Fragment mFragment, Context mContext, JSONObject mData) {
        try {
            // Shares actionBundle with callGetBundles. Here the caller's JSON is sent with POST;
            // there an int is sent with GET.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionBundle, mData, "ACTIVATE_BUNDLE", "POST");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callActivateBundle: " + error.toString());
        }
    }

    public static void callGetBundles(Fragment mFragment, Context mContext, int mData) {
        try {
            // Concatenating with "" turns the int into its decimal String, which selects the
            // String constructor. For example, 3 becomes "3", and a negative value such as -1
            // becomes "-1" and is passed on unchanged.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionBundle, "" + mData, "GET_BUNDLE", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetBundles: " + error.toString());
        }
    }

    public static void callActivateTariff(Fragment mFragment, Context mContext, JSONObject mData) {
        try {
            // Shares actionTariff with callGetTariff. POST with JSON activates, and GET with an
            // empty payload reads.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionTariff, mData, "ACTIVATE_TARIFF", "POST");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callActivateTariff: " + error.toString());
        }
    }

    public static void callGetTariff(Fragment mFragment, Context mContext) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionTariff, "", "GET_TARIFF", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetTariff: " + error.toString());
        }
    }

    public static void callValidateMSISDN(Fragment mFragment, Context mContext, String mData) {
        try {
            // The authenticated, Fragment-bound version of callValidateRegister, with the same
            // action, tag and GET.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionValidateMSISDN, mData, "VALIDATE_MSISDN", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callValidateMSISDN: " + error.toString());
        }
    }

    public static void callGetVoiceTraffic(Fragment mFragment, Context mContext) {
        try {
            // This method and the four that follow (SMS, data, topup history, admin history) are
            // all authenticated GETs with an empty payload. They differ only in the MFKeys action
            // and the tag.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionVoiceTraffic, "", "GET_VOICE_TRAFFIC", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetVoiceTraffic: " + error.toString());
        }
    }

    public static void callGetSMSTraffic(Fragment mFragment, Context mContext) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionSMSTraffic, "", "GET_SMS_TRAFFIC", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetSMSTraffic: " + error.toString());
        }
    }

    public static void callGetDataTraffic(Fragment mFragment, Context mContext) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionDataTraffic, "", "GET_DATA_TRAFFIC", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetDataTraffic: " + error.toString());
        }
    }

    public static void callGetTopupHistory(Fragment mFragment, Context mContext) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionTopupHistory, "", "GET_TOPUP_HISTORY_TRAFFIC", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetTopupHistory: " + error.toString());
        }
    }

    public static void callGetAdminHistory(Fragment mFragment, Context mContext) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionAdminHistory, "", "GET_ADMIN_HISTORY_TRAFFIC", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetAdminHistory: " + error.toString());
        }
    }

    public static void callPortNumber(Fragment mFragment, Context mContext, JSONObject mData) {
        try {
            // Porting requests do not call setAuth, even though they are bound to a Fragment.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionPortingNumber, mData, "PORTING_NUMBER", "POST");
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callPortNumber: " + error.toString());
        }
    }

    public static void callPortAvalDates(Fragment mFragment, Context mContext) {
        try {
            // Unauthenticated GET with an empty payload under the tag PORTING_DATES.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionPortingAvailableDates, "", "PORTING_DATES", "GET");
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callPortAvalDates: " + error.toString());
        }
    }

    public static void callGetSwitchData(Fragment mFragment, Context mContext) {
        try {
            // Shares actionGetDataSwitch with callUpdateSwitchData. GET reads with an empty
            // payload, and PUT sends the caller's JSON.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionGetDataSwitch, "", "GET_DATA_SWITCH", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetSwitchData: " + error.toString());
        }
    }

    public static void callUpdateSwitchData(Fragment mFragment, Context mContext, JSONObject mData) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionGetDataSwitch, mData, "UPDATE_DATA_SWITCH", "PUT");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callUpdateSwitchData: " + error.toString());
        }
    }

    public static void callTransfer(Fragment mFragment, Context mContext, JSONObject mData) {
        try {
            // Authenticated POST of the caller's JSON. callGetRulesTransfer and callStatusTransfer
            // below use separate actions with GET.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionTransfer, mData, "TRANSFER", "POST");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callTransfer: " + error.toString());
        }
    }

    public static void callGetRulesTransfer(Fragment mFragment, Context mContext) {
        try {
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionTransferRules, "", "TRANSFER_RULES", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callGetRulesTransfer: " + error.toString());
        }
    }

    public static void callStatusTransfer(Fragment mFragment, Context mContext, String mData) {
        try {
            // The String payload is passed as-is with GET, unlike the empty String used by
            // callGetRulesTransfer.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionStatusTransfer, mData, "STATUS_TRANSFER", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callStatusTransfer: " + error.toString());
        }
    }

    public static void callSetPush(Context mContext, JSONObject mData) {
        try {
            // Context-only like callLogin, but authenticated, so it must run with auth set; it
            // sends the caller's JSON with POST.
            MFTask mTask = new MFTask(mContext, MFKeys.actionSetToken, mData, "SET_TOKEN", "POST");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callSetPush: " + error.toString());
        }
    }

    public static void callVex5(Fragment mFragment, Context mContext, JSONObject mData) {
        try {
            // Sends a JSONObject payload with GET and setAuth(true) to actionVex5.
            MFTask mTask = new MFTask(mFragment, mContext, MFKeys.actionVex5, mData, "SET_TOKEN", "GET");
            mTask.setAuth(true);
            mTask.execute();
        }
        catch (Exception error) {
            MFLog.e("Error - callVex5: " + error.toString());
        }
    }
}
