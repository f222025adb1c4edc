/*
 * Collects a destination number, typed twice, and an amount, then sends a transfer through a chain
 * of asynchronous calls whose answers all come back through result. Creating the view requests the
 * transfer rules, and until they are parsed the button only shows a message. A tap runs local
 * checks, then asks the server to validate the number, and only a successful validation triggers
 * the transfer request itself. result routes each response by its operation name, so one fragment
 * acts as delegate for all three calls.
 */
package com.ellalio.flashmobile.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.components.MFPrefixEditText;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.models.MFTransferRules;
import com.ellalio.flashmobile.parsers.MFOperationsParser;
import com.ellalio.flashmobile.parsers.MFUserParser;
import com.ellalio.flashmobile.parsers.MFUserResponse;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;

import org.json.JSONObject;

public class MFTransferirDatosFragment extends Fragment implements View.OnClickListener,
        MFDelegate {

    private Activity context;

    private Button transfButton;
    private View view;
    private ScrollView scrollView;

    private TextInputLayout numeroTextInput, numero2TextInput;
    private MFPrefixEditText cantidadText;
    private TextView limiteText;

    /**
     * Null until a TRANSFER_RULES response parses; validateForm and callTransfer read it without a
     * null check because both are reached only after onClick has checked it.
     */
    MFTransferRules transferRules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_transferir_saldo, container, false);
        context = getActivity();

        // Views
        scrollView = view.findViewById(R.id.scrollview);
        limiteText = view.findViewById(R.id.limite_text);
        cantidadText = view.findViewById(R.id.cantidad_text);

        // Number inputs
        numeroTextInput = view.findViewById(R.id.numero_wrapper);
        numero2TextInput = view.findViewById(R.id.confirma_numero_wrapper);

        // Button
        transfButton = view.findViewById(R.id.entrar_button);
        transfButton.setOnClickListener(this);

        // Get rules
        callGetRules();

        return view;
    }

    private void callGetRules() {
        try {
            // The answer arrives later in result as TRANSFER_RULES; an exception here is only
            // logged, so transferRules stays null and the button keeps showing the
            // limits-not-processed message.
            MFRoute.callGetRulesTransfer(this, getActivity());

        } catch (Exception e) {
            MFLog.e("Error callGetRules: " + e.toString());
        }
    }

    private void callTransfer() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The number is built exactly as in validateMSISDN, the fixed prefix "52" plus the
            // typed digits. The amount is sent as raw text, already checked to parse as an int
            // within the rule limits.
            jsonObject.put("msisdn", "52" + numeroTextInput.getEditText().getText().toString());
            jsonObject.put("amount", cantidadText.getText().toString());
            jsonObject.put("currency", transferRules.getCurrency());

            MFRoute.callTransfer(this, getActivity(), jsonObject);
        } catch (Exception e) {
            MFLog.e("Error callTransfer: " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == transfButton) {
            // Rules are needed before the form can be validated
            if (transferRules != null){
                validateForm();
            } else {
                MFUtils.showMessage(getActivity(), getString(R.string.limites_no_procesados));
            }
        }
    }

    /**
     * Returns false and marks the first failing field. An empty field gets the empty-field error,
     * and with checkLength a value under 10 characters gets the minimum-length error, so
     * "551234567" (9 characters) fails. The field then takes focus and the scroll view moves to
     * it.
     */
    private boolean checkIsEmpty(TextInputLayout input, boolean checkLength) {
        if (input.getEditText().getText().toString().isEmpty()) {
            input.setError(getString(R.string.campo_vacio));
            input.setErrorEnabled(true);
            input.getEditText().requestFocus();
            focusOnView(input);
            return false;
        } else if (checkLength && input.getEditText().getText().toString().length() < 10) {
            input.setError(getString(R.string.longitud_minima));
            input.setErrorEnabled(true);
            input.getEditText().requestFocus();
            focusOnView(input);
            return false;
        }
        return true;
    }

    /**
     * Applies the same rules as the TextInputLayout overload to a bare EditText such as the amount
     * field, so failures appear as a message instead of an inline error.
     */
    private boolean checkIsEmpty(EditText input, boolean checkLength) {
        if (input.getText().toString().isEmpty()) {
            MFUtils.showMessage(getActivity(), getString(R.string.campo_vacio));
            input.requestFocus();
            focusOnView(input);
            return false;
        } else if (checkLength && input.getText().toString().length() < 10) {
            MFUtils.showMessage(getActivity(), getString(R.string.longitud_minima));
            input.requestFocus();
            focusOnView(input);
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure: both numbers present with at least 10
     * characters, amount present, both numbers equal, amount an integer, amount within the rule
     * limits. Server-side number validation starts only when all of them pass.
     */
    private void validateForm() {
        // Dismiss keyboard
        final View view = numeroTextInput.getEditText();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Clear inputs
        cleanInput(numeroTextInput);
        cleanInput(numero2TextInput);

        // Check inputs
        if (!checkIsEmpty(numeroTextInput, true)) {
            return;
        }

        if (!checkIsEmpty(numero2TextInput, true)) {
            return;
        }

        if (!checkIsEmpty(cantidadText, false)) {
            return;
        }

        if (!numeroTextInput.getEditText().getText().toString().equals(numero2TextInput.getEditText().getText().toString())) {
            numeroTextInput.setError(getString(R.string.no_equals));
            numeroTextInput.setErrorEnabled(true);
            numero2TextInput.setError(getString(R.string.no_equals));
            numero2TextInput.setErrorEnabled(true);
            return;
        }

        // Check amount
        String cantidad = cantidadText.getText().toString();
        long amount;
        try {
            // Integer.parseInt rejects text beyond the int range as well as non-digits, so such
            // input also ends in the invalid-amount message.
            amount = Integer.parseInt(cantidad);
        } catch (NumberFormatException e) {
            MFUtils.showMessage(getActivity(), getString(R.string.introduce_cantidad_valida));
            return;
        }

        // Both bounds are inclusive: with min 10 and max 500, the amounts 10 and 500 pass while 9
        // and 501 are refused.
        if ((amount < transferRules.getMinTransfer()) || (amount > transferRules.getMaxTransfer())) {
            MFUtils.showMessage(getActivity(), getString(R.string.introduce_cantidad_valida));
            return;
        }

        validateMSISDN();
    }

    private final void focusOnView(final View view) {
        // Focus view
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, view.getBottom());
            }
        });
    }

    private void cleanInput(TextInputLayout input) {
        input.setError(getString(R.string.no_equals));
        input.setErrorEnabled(false);
    }

    private void validateMSISDN() {
        try {
            // The reply comes back in result as VALIDATE_MSISDN, and callTransfer is reached only
            // from that reply.
            MFRoute.callValidateMSISDN(this, getActivity(), "52" + numeroTextInput.getEditText().getText().toString());
        } catch (Exception e) {
            MFLog.e("Error validateMSISDN: " + e.toString());
        }
    }

    @Override
    public void result(MFResponse response) {
        if (response.getOperation().equals("VALIDATE_MSISDN")) {
            processValidate(response);
        } else if (response.getOperation().equals("TRANSFER")) {
            processTransfer(response);
        } else if (response.getOperation().equals("TRANSFER_RULES")) {
            processRules(response);
        }
    }

    private void processRules(MFResponse response) {
        // If parsing yields null, the limit label keeps its layout text and the button keeps
        // refusing. With min 10 and max 500 the label reads "(min 10 - max 500)".
        transferRules = MFOperationsParser.processTransferRules(response);
        if (transferRules != null) {
            limiteText.setText("(min " + transferRules.getMinTransfer() + " - max " + transferRules.getMaxTransfer() + ")");
        }
    }

    private void processTransfer(MFResponse respuesta) {
        String result = MFOperationsParser.processTransfer(respuesta);

        // On "OK" both number fields are emptied while the amount stays; any other string is shown
        // to the user as the message.
        if (result.equals("OK")) {
            MFUtils.showMessage(getActivity(), getString(R.string.proceso_realizado_correctamente));
            numeroTextInput.getEditText().setText("");
            numero2TextInput.getEditText().setText("");
        } else {
            MFUtils.showMessage(getActivity(), result);
        }
    }

    private void processValidate(MFResponse respuesta) {
        // Two levels of error are checked. A nonzero error code on the response gives a generic
        // message, while a parsed user response with a nonzero error shows the server's own
        // message; only when both are zero does the transfer start.
        if (respuesta.getErrorCode() == 0) {
            MFUserResponse response = MFUserParser.processValidateMSISDN(respuesta);
            if (response.getError() == 0) {
                callTransfer();
            } else {
                MFUtils.showMessage(getActivity(), response.getMessage());
            }
        } else {
            MFUtils.showMessage(getActivity(), getString(R.string.error_al_procesar_la_operacion));
        }
    }
}
