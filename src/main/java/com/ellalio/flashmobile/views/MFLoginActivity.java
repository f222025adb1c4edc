/*
 * Sign-in screen that also drives registration and password recovery through dialogs and server
 * answers. Sign-in posts the form fields; on success the user is stored in MiFlashApp and the main
 * screen replaces this one. Registration is a chain: asking for a number stores it in msisdn and
 * sends a validation request. A valid number triggers an SMS code request, and a sent code opens a
 * dialog for the code. A correct code opens MFRegistroFormActivity with the number and the code.
 * The msisdn field carries the number across these asynchronous steps, and the operation name of
 * each answer decides the next step.
 */
package com.ellalio.flashmobile.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellalio.flashmobile.MiFlashApp;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.parsers.MFUserParser;
import com.ellalio.flashmobile.parsers.MFUserResponse;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

/**
 * Launcher screen: signs in, and starts the registration of a number (number, SMS code, then the
 * profile form) and the forgotten-password request. Every server answer comes back through
 * result().
 */
public class MFLoginActivity extends AppCompatActivity implements View.OnClickListener, MFDelegate {

    private TextInputLayout usuarioWrapper;
    private TextInputLayout contrasenaWrapper;
    private Button entrarButton;
    private TextView registroText;
    private TextView olvideText;

    /**
     * Number being registered, without the "52" prefix.
     */
    private String msisdn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        usuarioWrapper = findViewById(R.id.usuario_wrapper);
        contrasenaWrapper = findViewById(R.id.contrasena_wrapper);
        entrarButton = findViewById(R.id.entrar_button);
        registroText = findViewById(R.id.registro_text);
        olvideText = findViewById(R.id.olvide_text);

        entrarButton.setOnClickListener(this);
        registroText.setOnClickListener(this);
        olvideText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == entrarButton) {
            validateForm();
        } else if (v == registroText) {
            askValue(getString(R.string.registro_numero), InputType.TYPE_CLASS_PHONE, "VALIDATE_MSISDN");
        } else if (v == olvideText) {
            askValue(getString(R.string.olvide_usuario), InputType.TYPE_CLASS_TEXT, "FORGOT_PASSWORD");
        }
    }

    /**
     * Returns false and focuses the field when it is empty; otherwise it clears any earlier error
     * and returns true.
     */
    private boolean checkIsEmpty(TextInputLayout wrapper) {
        if (wrapper.getEditText().getText().toString().isEmpty()) {
            wrapper.setError(getString(R.string.campo_vacio));
            wrapper.setErrorEnabled(true);
            wrapper.getEditText().requestFocus();
            return false;
        }
        wrapper.setErrorEnabled(false);
        return true;
    }

    private void validateForm() {
        // Checks the user field first; when both fields are empty, only the user field gets the
        // error.
        if (!checkIsEmpty(usuarioWrapper)) return;
        if (!checkIsEmpty(contrasenaWrapper)) return;

        try {
            JSONObject object = new JSONObject();
            object.put("username", usuarioWrapper.getEditText().getText().toString());
            object.put("password", contrasenaWrapper.getEditText().getText().toString());
            // The OAuth password grant: the token request sends the user name and password
            // directly.
            object.put("grant_type", "password");
            MFRoute.callLogin(this, object);
        } catch (Exception e) {
            MFLog.e("Error callLogin: " + e.toString());
        }
    }

    /**
     * Asks for one value in a dialog; accepting sends the request named by operation with it.
     */
    private void askValue(String title, int inputType, final String operation) {
        // A new EditText for each dialog; the listener captures it to read the text when the user
        // accepts.
        final EditText input = new EditText(this);
        input.setInputType(inputType);

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(input)
                .setNegativeButton(getString(R.string.cancelar), null)
                .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendValue(operation, input.getText().toString());
                    }
                })
                .show();
    }

    private void sendValue(String operation, String value) {
        try {
            JSONObject object = new JSONObject();
            if (operation.equals("VALIDATE_MSISDN")) {
                // Stored before the request so the SMS and code steps can reuse it; for example,
                // "5512345678" is sent as "525512345678".
                msisdn = value;
                MFRoute.callValidateRegister(this, "52" + msisdn);
            } else if (operation.equals("VALIDATE_OTP_SMS")) {
                // Uses the stored number, so starting a new registration before entering the code
                // replaces the number this code is checked against.
                object.put("msisdn", "52" + msisdn);
                object.put("otp", value);
                MFRoute.callValidateOTP(this, object);
            } else if (operation.equals("FORGOT_PASSWORD")) {
                object.put("username", value);
                MFRoute.callForgotPassword(this, object);
            }
        } catch (Exception e) {
            MFLog.e("Error sendValue: " + e.toString());
        }
    }

    /**
     * Dispatches on the operation name; unknown operations are ignored.
     */
    @Override
    public void result(MFResponse response) {
        if (response.getOperation().equals("LOGIN")) {
            processLogin(response);
        } else if (response.getOperation().equals("VALIDATE_MSISDN")) {
            // A valid number does not open the code dialog directly: it first asks the server to
            // send the SMS.
            MFUserResponse userResponse = MFUserParser.processValidateMSISDN(response, true);
            if (userResponse.getError() == 0) {
                sendOTP();
            } else {
                MFUtils.showMessage(this, userResponse.getMessage());
            }
        } else if (response.getOperation().equals("OTP_SMS")) {
            MFUserResponse userResponse = MFUserParser.processOTP(response);
            if (userResponse.getError() == 0) {
                // The code dialog opens only after the server confirms the SMS was sent.
                askValue(getString(R.string.codigo_sms), InputType.TYPE_CLASS_NUMBER, "VALIDATE_OTP_SMS");
            } else {
                MFUtils.showMessage(this, userResponse.getMessage());
            }
        } else if (response.getOperation().equals("VALIDATE_OTP_SMS")) {
            String otp = MFUserParser.processValidateOTP(response);
            // An empty string means the code was rejected; any other value is passed on as the
            // validated code.
            if (otp.isEmpty()) {
                MFUtils.showMessage(this, getString(R.string.codigo_incorrecto));
            } else {
                Intent intent = new Intent(this, MFRegistroFormActivity.class);
                // Passes the number without the "52" prefix.
                intent.putExtra("msisdn", msisdn);
                intent.putExtra("otp", otp);
                startActivity(intent);
            }
        } else if (response.getOperation().equals("FORGOT_PASSWORD")) {
            MFUserResponse userResponse = MFUserParser.processForgotPassword(response, true);
            if (userResponse.getError() == 0) {
                MFUtils.showMessage(this, getString(R.string.password_enviado));
            } else {
                MFUtils.showMessage(this, userResponse.getMessage());
            }
        }
    }

    private void sendOTP() {
        try {
            JSONObject object = new JSONObject();
            object.put("msisdn", "52" + msisdn);
            MFRoute.callSendOTP(this, object);
        } catch (Exception e) {
            MFLog.e("Error sendOTP: " + e.toString());
        }
    }

    /**
     * A signed-in user is kept in MiFlashApp and the main screen replaces this one.
     */
    private void processLogin(MFResponse response) {
        // Reads the fields when the answer arrives, so text edited while the request was pending
        // is what gets passed to the parser.
        MFUserResponse userResponse = MFUserParser.processLogin(response, true,
                usuarioWrapper.getEditText().getText().toString(), contrasenaWrapper.getEditText().getText().toString());
        // Error 0 with no user is not treated as success and falls to the generic message below.
        if (userResponse.getError() == 0 && userResponse.getUser() != null) {
            MiFlashApp.getInstance().setUser(userResponse.getUser());
            startActivity(new Intent(this, MFMainActivity.class));
            // Closing this activity keeps Back on the main screen from returning to the sign-in
            // form.
            finish();
        } else if (userResponse.getError() != 0) {
            MFUtils.showMessage(this, userResponse.getMessage());
        } else {
            MFUtils.showMessage(this, getString(R.string.error_al_procesar_la_operacion));
        }
    }
}
