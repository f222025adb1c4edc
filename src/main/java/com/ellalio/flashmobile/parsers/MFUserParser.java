/*
 * Turns server replies into app results, mostly MFUserResponse objects with an error code and
 * message. Each reader takes the response's result as text and parses it as a JSON object. It then
 * parses that object's "result" member again as the inner object that every check reads. An
 * "error" key there means failure, reported as -1 with the reply's error_localized_description.
 * processMe and processRefreshToken write into the app's current user, while processLogin builds a
 * new MFUser. Every exception is logged and swallowed, so callers get whatever was set before the
 * failure.
 */
package com.ellalio.flashmobile.parsers;

import android.content.Context;

import com.ellalio.flashmobile.MiFlashApp;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.conns.MFConnectionResponse;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.models.MFUser;
import com.ellalio.flashmobile.utils.MFLocation;
import com.ellalio.flashmobile.utils.MFLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFUserParser {

    /**
     * Returns the inner "available" flag. A reply without that key, or one that fails to parse,
     * yields false, so a broken reply reads the same as an unavailable name.
     */
    public static boolean processCheckUsername(MFResponse response) {
        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));

            if (json.has("available")) {
                return json.getBoolean("available");
            }
        } catch (Exception e) {
            MFLog.e("E - process processCheckUsername: " + e.toString());
        }

        return false;
    }

    /**
     * Error is -1 with the server's localized message when the inner result has an "error" key,
     * otherwise 0. On a parse failure nothing is set and the response keeps its initial state.
     */
    public static MFUserResponse processForgotPassword(MFResponse response, boolean getter) {
        MFUserResponse user = new MFUserResponse();

        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));

            if (json.has("error")) {
                user.setError(-1);
                user.setMessage(json.getString("error_localized_description"));
                user.setUser(null);
            } else {
                user.setError(0);
            }
        } catch (Exception e) {
            MFLog.e("E - process processForgotPassword: " + e.toString());
        }

        return user;
    }

    /**
     * Error starts at -1 and becomes 0 only when the key named by getter is present and true. For
     * example, getter "valid" with {"valid":false} stays -1 and carries no message. Only an
     * "error" reply supplies a message.
     */
    public static MFUserResponse processValidateMSISDN(MFResponse response, String getter) {
        MFUserResponse user = new MFUserResponse();

        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));

            user.setError(-1);

            if (json.has("error")) {
                user.setMessage(json.getString("error_localized_description"));
                user.setUser(null);
            } else if (json.has(getter) && json.getBoolean(getter)){
                user.setError(0);
            }
        } catch (Exception e) {
            MFLog.e("E - process processValidateMSISDN: " + e.toString());
        }

        return user;
    }

    /**
     * Success here means a "state" of exactly "ACTIVE", compared case-sensitively. Any other
     * state, or no state key, leaves -1 with no message.
     */
    public static MFUserResponse processValidateMSISDN(MFResponse response) {
        MFUserResponse user = new MFUserResponse();

        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));

            user.setError(-1);

            if (json.has("error")) {
                user.setMessage(json.getString("error_localized_description"));
                user.setUser(null);
            } else if (json.has("state") && json.getString("state").equals("ACTIVE")){
                user.setError(0);
            }
        } catch (Exception e) {
            MFLog.e("E - process processValidateMSISDN: " + e.toString());
        }

        return user;
    }

    /**
     * Success needs canRegister to equal "OK". Any other canRegister text becomes the message, so
     * {"canRegister":"NO"} gives -1 with message "NO". A reply with neither key stays at -1 with
     * no message.
     */
    public static MFUserResponse processValidateMSISDN(MFResponse response, boolean portabilidad) {
        MFUserResponse user = new MFUserResponse();

        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));

            user.setError(-1);

            if (json.has("error")) {
                user.setMessage(json.getString("error_localized_description"));
                user.setUser(null);
            } else
            if (json.has("canRegister")) {
                if (json.getString("canRegister").equals("OK")) {
                    user.setError(0);
                } else {
                    user.setMessage(json.getString("canRegister"));
                    user.setUser(null);
                }
            }
        } catch (Exception e) {
            MFLog.e("E - process processValidateMSISDN: " + e.toString());
        }

        return user;
    }

    /**
     * Unlike the processValidateMSISDN overloads, any canRegister value counts as success here,
     * because only the key's presence is checked.
     */
    public static MFUserResponse processValidateForRecarga(MFResponse response, boolean getter) {
        MFUserResponse user = new MFUserResponse();

        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));

            user.setError(-1);

            if (json.has("error")) {
                user.setMessage(json.getString("error_localized_description"));
                user.setUser(null);
            } else if (json.has("canRegister")) {
                user.setError(0);
            }
        } catch (Exception e) {
            MFLog.e("E - process processValidateForRecarga: " + e.toString());
        }

        return user;
    }

    /**
     * Returns the inner "otp" string. An error reply and a parse failure both return an empty
     * string, so callers cannot tell them apart.
     */
    public static String processValidateOTP(MFResponse response) {
        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));

            if (json.has("error")) {
                return "";
            }

            return json.getString("otp");
        } catch (Exception e) {
            MFLog.e("E - process processValidateOTP: " + e.toString());
        }

        return "";
    }

    /**
     * Maps an "error" reply to -1 with its localized message and anything else to 0.
     * processPorting reuses this.
     */
    public static MFUserResponse processOTP(MFResponse response) {
        MFUserResponse user = new MFUserResponse();

        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));
            
            if (json.has("error")) {
                user.setError(-1);
                user.setMessage(json.getString("error_localized_description"));
                user.setUser(null);
            } else {
                user.setError(0);
            }
        } catch (Exception e) {
            MFLog.e("E - process processValidateMSISDN: " + e.toString());
        }

        return user;
    }

    public static MFUserResponse processMe(MFResponse response) {
        MFUserResponse user = new MFUserResponse();

        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));
            
            if (json.has("error")) {
                user.setError(-1);
                user.setMessage(json.getString("error_localized_description"));
                user.setUser(null);
            } else {
                // Every key below is required. A missing one throws, error becomes -1 and the user
                // is left unset, though the shared user may already be partly updated.
                user.setError(0);

                // Fields are set on the object returned by getCurrentUser, and that same object is
                // what the response carries on success.
                MFUser _user = MiFlashApp.getInstance().getCurrentUser();

                _user.setType(json.getString("type"));
                _user.setEmail(json.getString("email"));
                _user.setName(json.getString("givenName"));
                _user.setSurname(json.getString("familyName"));
                _user.setMSISDN(json.getString("msisdn"));
                _user.setCustomerId(json.getString("customerid"));

                // The contacts and address members must be JSON objects, and each getJSONObject
                // call looks the member up again.
                _user.setTelefono(json.getJSONObject("contacts").getString("phone"));
                _user.setPortalAccount(json.getJSONObject("contacts").getString("portalAccount"));

                _user.setAddress1(json.getJSONObject("address").getString("line1"));
                _user.setAddress2(json.getJSONObject("address").getString("line2"));
                _user.setCity(json.getJSONObject("address").getString("city"));
                _user.setDistrict(json.getJSONObject("address").getString("district"));
                _user.setState(json.getJSONObject("address").getString("state"));
                _user.setCountry(json.getJSONObject("address").getString("country"));
                _user.setPostalCode(json.getJSONObject("address").getString("postcode"));

                user.setUser(_user);
            }
        } catch (Exception e) {
            user.setError(-1);
            MFLog.e("E - process processMe: " + e.toString());
        }

        return user;
    }

    /**
     * Reads the raw body of a token reply, not a wrapped "result". It copies the access token,
     * refresh token and token type onto the current user and stores that user back through
     * setUser. An "error" reply changes nothing. MFTask calls this right after posting the refresh
     * request.
     */
    public static void processRefreshToken(MFConnectionResponse response) {
        try {
            JSONObject object = new JSONObject(response.getContent());

            if (!object.has("error")) {
                MFUser user = MiFlashApp.getInstance().getCurrentUser();
                // A missing token key throws here or on the next two lines, leaving earlier tokens
                // written and skipping setUser.
                user.setAccessToken(object.getString("access_token"));
                user.setRefreshToken(object.getString("refresh_token"));
                user.setTokenType(object.getString("token_type"));
                MiFlashApp.getInstance().setUser(user);
            }
        } catch (Exception e) {
            MFLog.e("E - process processRefreshToken: " + e.toString());
        }
    }

    /**
     * A porting reply is read like an OTP reply: error -1 with the server's message, else 0.
     */
    public static MFUserResponse processPorting(MFResponse result) {
        return processOTP(result);
    }

    /**
     * On success this builds a fresh MFUser with the three token fields plus the username and
     * password the caller passed in; the current user is not touched.
     */
    public static MFUserResponse processLogin(MFResponse response, boolean getter, String username, String pass) {
        MFUserResponse user = new MFUserResponse();

        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));

            if (json.has("error")) {
                user.setError(-1);
                user.setMessage(json.getString("error_localized_description"));
                user.setUser(null);
            } else {
                // Error is set to 0 before the token keys are read, so if one is missing the
                // response keeps 0 and setUser is never reached.
                user.setError(0);

                MFUser _user = new MFUser();
                _user.setAccessToken(json.getString("access_token"));
                _user.setRefreshToken(json.getString("refresh_token"));
                _user.setTokenType(json.getString("token_type"));
                _user.setPass(pass);
                _user.setUsername(username);
                user.setUser(_user);
            }
        } catch (Exception e) {
            MFLog.e("E - process processLogin: " + e.toString());
        }

        return user;
    }

    /**
     * Returns null for an error reply or a parse failure. Otherwise it returns a location with the
     * city, the state, the caller's zipcode and the colony names in server order.
     */
    public static MFLocation processCitiesColonies(MFResponse response, String zipcode, Context context, boolean agregarOtros) {

        MFLocation location = null;

        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));

            if (!json.has("error")) {
                location = new MFLocation();

                ArrayList<String> colonies = new ArrayList<String>();

                location.setCity(json.getString("city"));
                location.setState(json.getString("state"));
                location.setZipcode(zipcode);

                JSONArray array = json.getJSONArray("colonies");
                for (int i = 0; i < array.length(); i++) {
                    colonies.add(array.getString(i));
                }

                // add default items (Seleccione)
                // add default items (Otros)
                if (agregarOtros) {
                    // With agregarOtros, the localized "others" entry goes last and "seleccione"
                    // goes first, so ["A","B"] becomes [seleccione, A, B, others].
                    colonies.add(context.getString(R.string.others));
                    colonies.add(0, context.getString(R.string.seleccione));
                }

                location.setColonies(colonies);
            }
        } catch (Exception e) {
            MFLog.e("E - process processCitiesColonies: " + e.toString());
        }

        return location;
    }

    /**
     * Uses the same mapping as processOTP: -1 with the server's message on an "error" reply, else
     * 0.
     */
    public static MFUserResponse procesarRealRegister(MFResponse response) {
        MFUserResponse user = new MFUserResponse();

        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONObject json = new JSONObject(object.getString("result"));

            if (json.has("error")) {
                user.setError(-1);
                user.setMessage(json.getString("error_localized_description"));
                user.setUser(null);
            } else {
                user.setError(0);
            }
        } catch (Exception e) {
            MFLog.e("E - process procesarRealRegister: " + e.toString());
        }

        return user;
    }
}
