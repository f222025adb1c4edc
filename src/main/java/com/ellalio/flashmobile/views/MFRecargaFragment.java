/*
 * Collects a phone number (typed twice), a top-up amount and a payment method, validates them
 * locally, asks the server through MFRoute to validate the number, and on success opens
 * MFWebViewActivity on a payment page built from those inputs. Control runs onClick → validateForm
 * → validateMSISDN → result/processValidate → loadWeb → onActivityResult → processResult.
 * formaPago and the input widgets are the state shared along that path. The web activity's result
 * ends either in an error message or in MFMainActivity.showRecargaOK, with a bundle that
 * MFRecargaOkFragment reads.
 */
package com.ellalio.flashmobile.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ellalio.flashmobile.MiFlashApp;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.components.MFPrefixEditText;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.parsers.MFUserParser;
import com.ellalio.flashmobile.parsers.MFUserResponse;
import com.ellalio.flashmobile.utils.MFKeys;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;

public class MFRecargaFragment extends Fragment implements View.OnClickListener, MFDelegate {

    /**
     * These values are what formaPago holds once a method is chosen, and what is sent as the
     * provider parameter of the payment page.
     */
    private static final String VISA = "VISA";
    private static final String MASTERCARD = "MASTERCARD";
    private static final String PAYPAL = "PAYPAL";

    private View view;
    private Activity context;

    //CONTROLES
    private Button recargarButton;
    private LinearLayout visaLinear;
    private LinearLayout mastercardLinear;
    private LinearLayout paypalLinear;
    private RadioButton radioVisa;
    private RadioButton radioMastercard;
    private RadioButton radioPaypal;
    private MFPrefixEditText cantidadText;
    private TextInputLayout numeroTextInput;
    private TextInputLayout numero2TextInput;
    private ScrollView scrollView;
    /**
     * Empty means no method has been chosen yet. validateForm blocks submission while it is empty,
     * and only onClick sets it.
     */
    private String formaPago = "";

    /**
     * Every radio and row is wired to this fragment's onClick, so all selection logic lives in one
     * place.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_recarga, container, false);
        context = getActivity();

        //CONTROLES UI
        scrollView = view.findViewById(R.id.scrollView);
        visaLinear = view.findViewById(R.id.layout_visa);
        mastercardLinear = view.findViewById(R.id.layout_mastercard);
        paypalLinear = view.findViewById(R.id.layout_paypal);
        recargarButton = view.findViewById(R.id.entrar_button);
        cantidadText = view.findViewById(R.id.cantidad_text);
        numeroTextInput = view.findViewById(R.id.numero_wrapper);
        numero2TextInput = view.findViewById(R.id.confirma_numero_wrapper);
        radioVisa = view.findViewById(R.id.radio_visa);
        radioMastercard = view.findViewById(R.id.radio_mastercard);
        radioPaypal = view.findViewById(R.id.radio_paypal);

        //LISTENERS
        recargarButton.setOnClickListener(this);
        visaLinear.setOnClickListener(this);
        mastercardLinear.setOnClickListener(this);
        radioVisa.setOnClickListener(this);
        radioMastercard.setOnClickListener(this);
        radioPaypal.setOnClickListener(this);
        paypalLinear.setOnClickListener(this);

        //CUSTOM FONT
        customFonts();

        return view;
    }

    @Override
    public void onClick(View v) {
        // The three radios are kept mutually exclusive here: tapping one unchecks the other two,
        // so at most one is checked and it always matches formaPago.
        if (v == radioMastercard) {
            formaPago = MASTERCARD;
            if (radioVisa.isChecked()) {
                radioVisa.setChecked(false);
            }
            if (radioPaypal.isChecked()) {
                radioPaypal.setChecked(false);
            }
        } else if (v == radioVisa) {
            formaPago = VISA;
            if (radioPaypal.isChecked()) {
                radioPaypal.setChecked(false);
            }
            if (radioMastercard.isChecked()) {
                radioMastercard.setChecked(false);
            }
        } else if (v == radioPaypal) {
            formaPago = PAYPAL;
            if (radioMastercard.isChecked()) {
                radioMastercard.setChecked(false);
            }
            if (radioVisa.isChecked()) {
                radioVisa.setChecked(false);
            }
        } else if (v == visaLinear) {
            formaPago = VISA;
            radioVisa.setChecked(true);
            radioMastercard.setChecked(false);
            radioPaypal.setChecked(false);
        } else if (v == mastercardLinear) {
            formaPago = MASTERCARD;
            radioVisa.setChecked(false);
            radioMastercard.setChecked(true);
            radioPaypal.setChecked(false);
        } else if (v == paypalLinear) {
            formaPago = PAYPAL;
            radioVisa.setChecked(false);
            radioMastercard.setChecked(false);
            radioPaypal.setChecked(true);
        } else if (v == recargarButton) {
            validateForm();
        }
    }

    private void customFonts() {

    }

    /**
     * Posting to the scroll view defers the scroll to a later turn of the UI message queue instead
     * of running it inside the click. It then scrolls vertically to the wrapper's bottom
     * coordinate within the scroll content.
     */
    private final void focusOnView(final TextInputLayout textInputLayout) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, textInputLayout.getBottom());
            }
        });
    }

    /**
     * Returns true only when the wrapped field is non-empty and, with checkSize, at least 10
     * characters long. On failure it shows the error inline on the wrapper, focuses the field and
     * scrolls to it. For example, "551234567" (9 characters) fails the size check, while
     * "5512345678" passes.
     */
    private boolean checkIsEmpty(TextInputLayout textInputLayout, boolean checkSize) {
        if (textInputLayout.getEditText().getText().toString().isEmpty()) {
            textInputLayout.setError(getString(R.string.campo_vacio));
            textInputLayout.setErrorEnabled(true);
            textInputLayout.getEditText().requestFocus();
            focusOnView(textInputLayout);
            return false;
        } else {
            if (checkSize) {
                if (textInputLayout.getEditText().getText().toString().length() < 10) {
                    textInputLayout.setError(getString(R.string.longitud_minima));
                    textInputLayout.setErrorEnabled(true);
                    textInputLayout.getEditText().requestFocus();
                    focusOnView(textInputLayout);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Makes the same checks as the TextInputLayout overload but for a bare EditText, so a failure
     * is reported through MFUtils.showMessage instead of an inline error. The amount field uses
     * this overload with checkSize false.
     */
    private boolean checkIsEmpty(EditText editText, boolean checkSize) {
        if (editText.getText().toString().isEmpty()) {
            MFUtils.showMessage(getActivity(), getString(R.string.campo_vacio));
            return false;
        } else {
            if (checkSize) {
                if (editText.getText().toString().length() < 10) {
                    MFUtils.showMessage(getActivity(), getString(R.string.longitud_minima));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one problem at a
     * time: number, confirmation, amount present, numbers equal, amount range, payment method.
     * Only after all of them pass is the server called.
     */
    private void validateForm() {
        // Clears inline errors left by a previous attempt, so a corrected field does not keep
        // showing its old error.
        cleanFields();

        if (!checkIsEmpty(numeroTextInput, true)) {
            return;
        }

        if (!checkIsEmpty(numero2TextInput, true)) {
            return;
        }

        if (!checkIsEmpty(cantidadText, false)) {
            return;
        }

        // The comparison is exact text equality, so "55 1234 5678" and "5512345678" count as
        // different.
        if (!numeroTextInput.getEditText().getText().toString().equals(numero2TextInput.getEditText().getText().toString())) {
            numeroTextInput.setError(getString(R.string.no_equals));
            numeroTextInput.setErrorEnabled(true);
            numero2TextInput.setError(getString(R.string.no_equals));
            numero2TextInput.setErrorEnabled(true);
            return;
        }

        String cantidadString = cantidadText.getText().toString();

        // Any parse failure gets the same message as an out-of-range value; for example, "abc"
        // throws NumberFormatException. 99.99 is rejected, 100 is accepted, and the upper bound
        // MFKeys.MAXTOPUP is inclusive.
        try {
            float monto = Float.parseFloat(cantidadString);
            if (monto < 100 || monto > MFKeys.MAXTOPUP) {
                MFUtils.showMessage(getActivity(), getString(R.string.introduce_cantidad_validad_recarga));
                return;
            }
        } catch (Exception e) {
            MFUtils.showMessage(getActivity(), getString(R.string.introduce_cantidad_validad_recarga));
            return;
        }

        if(formaPago.isEmpty()){
            MFUtils.showMessage(getActivity(), getString(R.string.selecciona_forma_pago));
            return;
        }

        validateMSISDN();
    }

    private void cleanFields() {
        numeroTextInput.setErrorEnabled(false);
        numero2TextInput.setErrorEnabled(false);
    }

    /**
     * Prepends 52 to the typed digits, so "5512345678" is sent as "525512345678". This fragment is
     * passed as the delegate that receives the reply in result. An exception while starting the
     * call is only logged, and the form stays as it was.
     */
    private void validateMSISDN() {
        try {
            String numberString = "52" + numeroTextInput.getEditText().getText().toString();
            MFRoute.callValidateMSISDN(this, getActivity(), numberString);
        } catch (Exception e) {
            MFLog.e("Error validateMSISDN: " + e.toString());
        }
    }

    /**
     * Replies are filtered by operation name, so only the VALIDATE_MSISDN reply moves the flow
     * forward and any other reply is ignored.
     */
    @Override
    public void result(MFResponse response) {
        if (response.getOperation().equals("VALIDATE_MSISDN")) {
            processValidate(response);
        }
    }

    /**
     * Two levels of error are checked. A non-zero errorCode on the response shows a generic
     * "Error", while a non-zero error in the parsed user response shows the server's own message.
     * Only when both are zero does the payment page open.
     */
    private void processValidate(MFResponse response) {
        if (response.getErrorCode() == 0) {
            MFUserResponse mfUserResponse = MFUserParser.processValidateForRecarga(response, false);

            if (mfUserResponse.getError() == 0) {
                loadWeb();
            } else {
                MFUtils.showMessage(getActivity(), mfUserResponse.getMessage());
            }
        } else {
            MFUtils.showMessage(getActivity(), "Error");
        }
    }

    /**
     * The page address carries the language resource in upper case, the current user's access
     * token, the 52-prefixed number, the amount text exactly as typed, and formaPago as provider.
     * Request code 100 ties the returned result to onActivityResult.
     */
    private void loadWeb() {
        String urlString = "https://www.topup.example/" + getString(R.string.language).toUpperCase() + "/app/payment?action=TOPUP&accessToken=" + MiFlashApp.getInstance().getCurrentUser().getAccessToken() + "&msisdn=52" + numeroTextInput.getEditText().getText().toString() + "&amount=" + cantidadText.getText().toString() + "&provider=" + formaPago;
        Intent intent = new Intent(getActivity(), MFWebViewActivity.class);
        intent.putExtra("url", urlString);
        intent.putExtra("title", getString(R.string.recargas_unica));
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 from loadWeb with result code 100 is handled. Any other result
        // code, such as a cancel, and a null data intent are ignored without feedback.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                // An exception while reading or processing the extras, including one from a
                // missing authority, is caught here and only logged.
                try {
                    String transactionId = data.getStringExtra("transactionId");
                    String monto = data.getStringExtra("amount");
                    String msisdn = data.getStringExtra("msisdn");
                    String authority = data.getStringExtra("authority");
                    processResult(authority, transactionId, monto, msisdn);
                } catch (Exception e) {
                    MFLog.e("TODO ERROR");
                }
            }
        }
    }

    /**
     * Only the exact authority "payment-done" counts as success; any other value shows the payment
     * error message.
     */
    private void processResult(String authority, String transactionId, String monto, String msisdn) {
        if (authority.equals("payment-done")) {
            showResultOK(transactionId, monto, msisdn);
        } else {
            showResultNOK();
        }
    }

    private void showResultNOK() {
        MFUtils.showMessage(getActivity(), getString(R.string.error_pago_recarga));
    }

    /**
     * The bundle keys transaction_id, amount and msisdn must match the keys MFRecargaOkFragment
     * reads from its arguments.
     */
    private void showResultOK(String transactionId, String monto, String msisdn) {
        Bundle bundle = new Bundle();
        bundle.putString("transaction_id", transactionId);
        bundle.putString("amount", monto);
        bundle.putString("msisdn", msisdn);
        ((MFMainActivity)getActivity()).showRecargaOK(bundle);
    }
}
