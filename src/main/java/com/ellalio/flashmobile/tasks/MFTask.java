/*
 * Runs one HTTP call through MFConnector on a background thread while a progress dialog is shown,
 * then hands the parsed reply to a delegate on the UI thread. onPreExecute shows the dialog, and
 * doInBackground picks the connector call from method. checkRefreshToken then refreshes the token
 * once and repeats the call when the server reports UnauthorizedError. onPostExecute dismisses the
 * dialog and passes processResult's MFResponse to delegate.result. setAuth and setShowKeyboard
 * must be called before execute, since the background and pre-execute steps read them.
 */
package com.ellalio.flashmobile.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.ellalio.flashmobile.MiFlashApp;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.conns.MFConnectionResponse;
import com.ellalio.flashmobile.conns.MFConnector;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.parsers.MFUserParser;
import com.ellalio.flashmobile.utils.MFKeys;
import com.ellalio.flashmobile.utils.MFLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MFTask extends AsyncTask<Void, Integer, MFConnectionResponse> {

    /**
     * Cast from the context or fragment at construction, so an argument that does not implement
     * MFDelegate fails right there with a ClassCastException.
     */
    public MFDelegate delegate = null;
    private Context context = null;
    private Dialog dialog;

    /**
     * Body for POST, PUT and DELETE. It is set only by the JSONObject constructors, while GET
     * reads svalues, which only the String constructors set.
     */
    private JSONObject values;
    private String action;
    private String operation;
    private String method;
    /**
     * Defaults to false, so calls go out with auth false unless setAuth(true) runs before execute.
     */
    private boolean auth;

    private String svalues = "";

    private boolean showKeyboard = false;

    public MFTask(Context context, String action, String values, String operation, String method) {
        this.delegate = (MFDelegate) context;
        this.context = context;
        this.operation = operation;
        this.method = method;
        this.action = action;
        this.svalues = values;
    }

    public MFTask(Context context, String action, JSONObject values, String operation, String method) {
        this.delegate = (MFDelegate) context;
        this.context = context;
        this.operation = operation;
        this.method = method;
        this.action = action;
        this.values = values;
    }

    /**
     * The fragment receives the result, while the context is used for the dialog and the
     * connector.
     */
    public MFTask(Fragment fragment, Context context, String action, String values, String operation, String method) {
        this.delegate = (MFDelegate) fragment;
        this.context = context;
        this.operation = operation;
        this.method = method;
        this.action = action;
        this.svalues = values;
    }

    public MFTask(Fragment fragment, Context context, String action, JSONObject values, String operation, String method) {
        this.delegate = (MFDelegate) fragment;
        this.context = context;
        this.operation = operation;
        this.method = method;
        this.action = action;
        this.values = values;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    /**
     * A failure to build or show the dialog is only logged, and the call still runs.
     */
    @Override
    protected void onPreExecute() {
        try {
            dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.setContentView(R.layout.custom_progressbar);

            if (showKeyboard) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }

            dialog.show();
        } catch (Exception e) {
            MFLog.e("Error." + e.toString());
        }
    }

    /**
     * method must be exactly "POST", "GET", "PUT" or "DELETE", matched case-sensitively.
     */
    @Override
    protected MFConnectionResponse doInBackground(Void... params) {
        MFConnectionResponse response =null;

        if (method.equals("POST")) {
            response = MFConnector.callPost(action, values, auth, context);
        } else if (method.equals("GET")) {
            response = MFConnector.callGet(action, svalues, auth, context);
        } else if (method.equals("PUT")) {
            response = MFConnector.callPut(action, values, auth, context);
        } else if (method.equals("DELETE")) {
            response = MFConnector.callDelete(action, values, auth, context);
        }

        response = checkRefreshToken(response);

        return response;
    }

    /**
     * Only a body that parses as a JSON object with error equal to "UnauthorizedError" triggers a
     * refresh. The refresh is posted without auth, the current user's tokens are updated, and the
     * original call is repeated once. The repeated reply is returned even if it fails again. A
     * body that is not a JSON object throws JSONException, which is logged, and the original
     * response is returned.
     */
    private MFConnectionResponse checkRefreshToken(MFConnectionResponse response) {
        MFConnectionResponse result = response;

        String content = response.getContent();
        if (content != null) {
            try {
                JSONObject error = new JSONObject(content);

                if (error.has("error") && error.getString("error").equals("UnauthorizedError")) {
                    JSONObject values = new JSONObject();
                    values.put("refresh_token", MiFlashApp.getInstance().getCurrentUser().getRefreshToken());
                    values.put("grant_type", "refresh_token");

                    result = MFConnector.callPost(MFKeys.actionRefreshToken, values, false, context);
                    MFUserParser.processRefreshToken(result);

                    if (method.equals("POST")) {
                        result = MFConnector.callPost(action, this.values, auth, context);
                    } else if (method.equals("GET")) {
                        result = MFConnector.callGet(action, svalues, auth, context);
                    } else if (method.equals("PUT")) {
                        result = MFConnector.callPut(action, this.values, auth, context);
                    } else if (method.equals("DELETE")) {
                        result = MFConnector.callDelete(action, this.values, auth, context);
                    }
                }
            } catch (JSONException e) {
                MFLog.e("Error checkRefreshToken: " + e.toString());
            }
        }


        return result;
    }

    /**
     * Dismiss errors are ignored, which covers a dialog that was never created.
     */
    @Override
    protected void onPostExecute(MFConnectionResponse response) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }

        delegate.result(processResult(response));
    }

    /**
     * Wraps the body under the "result" key. An empty body becomes an empty JSONObject, and an
     * object or array body is stored as parsed. A null body, malformed JSON, or a bare value such
     * as "true" leaves errorExcep set. For example, "[1,2]" yields a JSONArray result, while
     * "true" yields error code -1.
     */
    public MFResponse processResult(MFConnectionResponse response) {
        MFResponse result = new MFResponse();
        Map<String, Object> items = new HashMap<String, Object>();

        boolean errorExcep = true;

        result.setOperation(this.operation);

        String content = response.getContent();
        if (content != null) {
            try {
                if (content.isEmpty()) {
                    errorExcep = false;
                    items.put("result", new JSONObject());
                    result.setResult(items);
                } else {
                    Object json = new JSONTokener(content).nextValue();
                    if (json instanceof JSONObject) {
                        errorExcep = false;
                        items.put("result", new JSONObject(content));
                        result.setResult(items);
                    } else if (json instanceof JSONArray) {
                        errorExcep = false;
                        items.put("result", new JSONArray(content));
                        result.setResult(items);
                    }
                }
            } catch (JSONException e) {
                MFLog.e("Error processResult: " + e.toString());
            }
        }

        if (errorExcep) {
            result.setErrorCode(-1);
            result.setErrorMessage("Error exception app");
        }

        return result;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public boolean isAuth() { return auth;  }
}
