/*
 * Four blocking HTTP calls (GET, POST, PUT and DELETE) join the static server address with a path,
 * set 30 s connect and read timeouts, and send version and language headers taken from string
 * resources. When logged is true they add a bearer token from the app's current user. Each result
 * is an MFConnectionResponse holding the status code and the body. Body lines are joined without
 * separators. Every call logs its request and response through MFLog. On an exception, GET and PUT
 * report -1, while POST and DELETE report the last status code they obtained.
 */
package com.ellalio.flashmobile.conns;

import android.content.Context;

import com.ellalio.flashmobile.MiFlashApp;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.utils.MFLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Static blocking HTTP helpers against one base URL. They never throw: each returns a status
 * code and a body string, or the exception text on failure. Run them off the main thread.
 */
public class MFConnector {

    /**
     * Base address of the server; the one setting that points the app at another server.
     */
    public static String server = "https://www.api-backend.example/";

    /**
     * The query is appended unchanged after the path, so the caller supplies any leading "?" and
     * encoding: path "users" with query "?id=5" requests server + "users?id=5".
     */
    public static MFConnectionResponse callGet(String path, String query, boolean logged, Context context){
        MFConnectionResponse response = new MFConnectionResponse();

        // Starts empty, so a 200 with no body returns an empty string.
        String content = "";

        try{
            URL url = new URL(server + path + query);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("X-Http-App", "Android");
            conn.setRequestProperty("Accept-Version", context.getString(R.string.version_conn));
            conn.setRequestProperty("Accept-Language", context.getString(R.string.language));
            // If there is no current user, the resulting exception is caught below and reported as
            // code -1.
            if(logged) conn.setRequestProperty("Authorization", "Bearer " + MiFlashApp.getInstance().getCurrentUser().getAccessToken());
            conn.setDoInput(true);
            conn.connect();

            MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");
            MFLog.e("LOG:::VALUES:" + url);
            MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");

            // getResponseCode sends the request and blocks until the status line arrives or a
            // timeout fires.
            int responseCode = conn.getResponseCode();
            response.setCode(responseCode);

            // Only 200 reads the normal stream; every other code, including other 2xx codes, reads
            // the error stream.
            if(responseCode == HttpURLConnection.HTTP_OK){
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
                while ((line = in.readLine()) != null) {
                    content += line;
                }
            }
            else{
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    content += line;
                }
            }

            response.setContent(content);
        } catch (Exception e) {
            // Any failure, even one after the status was set, such as a timeout while reading the
            // body, replaces the code with -1 and stores the exception text as content.
            response.setCode(-1);
            response.setContent(e.toString());
        }

        MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");
        MFLog.e("LOG:::RESPONSE:" + response.getContent());
        MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");

        return response;
    }

    /**
     * Sends parameters serialized as a JSON string. Unlike GET and PUT, it sets no X-Http-App
     * header.
     */
    public static MFConnectionResponse callPost(String path, JSONObject parameters, boolean logged, Context context){
        MFConnectionResponse response = new MFConnectionResponse();

        String content = "";
        // Declared outside the try so the catch can report what was reached: -1 if the failure
        // came before the status arrived, or the real status if reading the body failed.
        int responseCode = -1;

        try{
            URL url = new URL(server + path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept-Version", context.getString(R.string.version_conn));
            conn.setRequestProperty("Accept-Language", context.getString(R.string.language));
            if(logged) conn.setRequestProperty("Authorization", "Bearer " + MiFlashApp.getInstance().getCurrentUser().getAccessToken());

            MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");
            MFLog.e("LOG:::VALUES:" + url + " - " + parameters.toString());
            MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");

            conn.setDoInput(true);
            conn.setDoOutput(true);

            // getBytes() uses the platform default charset, which is UTF-8 on Android and so
            // matches the Content-Type header.
            DataOutputStream outRequest = new DataOutputStream(conn.getOutputStream());
            outRequest.write(parameters.toString().getBytes());
            outRequest.flush();
            // The body must be fully written and closed before getResponseCode, which sends the
            // request and reads the reply.
            outRequest.close();

            responseCode = conn.getResponseCode();
            response.setCode(responseCode);
            switch(responseCode){
                case HttpURLConnection.HTTP_OK:
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        content += line;
                    }
                    break;
                // 204 carries no body, so nothing is read and the content stays empty.
                case HttpURLConnection.HTTP_NO_CONTENT:
                    break;
                default:
                    BufferedReader error = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    String line2;
                    while ((line2 = error.readLine()) != null) {
                        content += line2;
                    }
                    break;
            }

            response.setContent(content);
        } catch (Exception e) {
            response.setCode(responseCode);
            response.setContent(e.toString());
        }

        MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");
        MFLog.e("LOG:::RESPONSE:" + response.getContent());
        MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");

        return response;
    }

    /**
     * Same request shape as callPost, but it also sends X-Http-App, logs only the parameters
     * rather than the URL, and reports -1 on any exception.
     */
    public static MFConnectionResponse callPut(String path, JSONObject parameters, boolean logged, Context context){
        MFConnectionResponse response = new MFConnectionResponse();

        String content = "";

        try{
            URL url = new URL(server + path);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setRequestProperty("X-Http-App", "Android");
            urlConnection.setRequestProperty("Accept-Language", context.getString(R.string.language));
            urlConnection.setRequestProperty("Accept-Version", context.getString(R.string.version_conn));
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if(logged) urlConnection.setRequestProperty("Authorization", "Bearer " + MiFlashApp.getInstance().getCurrentUser().getAccessToken());

            MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");
            MFLog.e("LOG:::VALUES:" + parameters.toString());
            MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            DataOutputStream outRequest = new DataOutputStream(urlConnection.getOutputStream());
            outRequest.write(parameters.toString().getBytes());
            outRequest.flush();
            outRequest.close();

            // This status is local to the try block, so the catch cannot see it and falls back to
            // -1.
            int responseCode = urlConnection.getResponseCode();
            response.setCode(responseCode);
            switch(responseCode){
                case HttpURLConnection.HTTP_OK:
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        content += line;
                    }
                    break;
                case HttpURLConnection.HTTP_NO_CONTENT:
                    break;
                default:
                    BufferedReader error = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                    String line2;
                    while ((line2 = error.readLine()) != null) {
                        content += line2;
                    }
                    break;
            }

            response.setContent(content);
        } catch (Exception e) {
            response.setCode(-1);
            response.setContent(e.toString());
        }

        MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");
        MFLog.e("LOG:::RESPONSE:" + response.getContent());
        MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");

        return response;
    }

    /**
     * Sends a JSON body with DELETE, enabling output exactly as callPost does. Status handling is
     * the same: 200 reads the body, 204 leaves it empty, and other codes read the error stream.
     */
    public static MFConnectionResponse callDelete(String path, JSONObject parameters, boolean logged, Context context){
        MFConnectionResponse response = new MFConnectionResponse();

        String content = "";
        int responseCode = -1;

        try{
            URL url = new URL(server + path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("DELETE");
            conn.setRequestProperty("Accept-Version", context.getString(R.string.version_conn));
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept-Language", context.getString(R.string.language));
            if(logged) conn.setRequestProperty("Authorization", "Bearer " + MiFlashApp.getInstance().getCurrentUser().getAccessToken());

            MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");
            MFLog.e("LOG:::VALUES:" + url + " - " + parameters.toString());
            MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");

            conn.setDoInput(true);
            conn.setDoOutput(true);

            DataOutputStream outRequest = new DataOutputStream(conn.getOutputStream());
            outRequest.write(parameters.toString().getBytes());
            outRequest.flush();
            outRequest.close();

            responseCode = conn.getResponseCode();
            response.setCode(responseCode);
            switch(responseCode){
                case HttpURLConnection.HTTP_OK:
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        content += line;
                    }
                    break;
                case HttpURLConnection.HTTP_NO_CONTENT:
                    break;
                default:
                    BufferedReader error = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    String line2;
                    while ((line2 = error.readLine()) != null) {
                        content += line2;
                    }
                    break;
            }

            response.setContent(content);
        } catch (Exception e) {
            // As in callPost, the code is -1 only if the failure came before a status was
            // received.
            response.setCode(responseCode);
            response.setContent(e.toString());
        }

        MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");
        MFLog.e("LOG:::RESPONSE:" + response.getContent());
        MFLog.e("LOG:::------------------------------------------------------------------------------------------------------------");

        return response;
    }

}
