/*
 * Collects the data for a phone-number porting request, checks it on the device and sends it to
 * the server in two steps. On creation it wires the provider field, date field and submit button
 * to onClick, and asks the server for the available porting dates. The PORTING_DATES reply fills
 * charDates and datesSelected, which the date dialog then shows. Submitting runs validateForm,
 * which stops at the first failing check; if every check passes it asks the server to validate the
 * Flash number. A clean VALIDATE_MSISDN reply then sends the PORTING_NUMBER request. All replies
 * arrive through result and are routed by operation name.
 */
package com.ellalio.flashmobile.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.models.MFDate;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.parsers.MFOperationsParser;
import com.ellalio.flashmobile.parsers.MFUserParser;
import com.ellalio.flashmobile.parsers.MFUserResponse;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MFTraeNumeroFragment extends Fragment implements View.OnClickListener, MFDelegate  {
    private View view;
    private Activity context;
    private ScrollView scrollView;
    private TextInputLayout nombreInput, apellidosInput, curpInput, numeroInput, numero2Input;
    private TextInputLayout nipInput, numeroFlashInput;
    private TextInputLayout fechaInput;
    private TextInputLayout proveedorInput;
    private Button solicitarButton;
    /**
     * Formatted porting dates shown in the date dialog; null until the PORTING_DATES reply is
     * processed, which onClick uses to tell the user no dates are available.
     */
    private CharSequence[] charDates;
    /**
     * One flag per entry of charDates, at most one true, marking the date last picked.
     */
    private boolean[] datesSelected;
    private int dateSelected;

    /**
     * One flag per entry of operadoresElements, used the same way as datesSelected.
     */
    private boolean[] operadoresSelected;
    private int operadorSelected;
    private CharSequence[] operadoresElements;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        view = inflater.inflate(R.layout.activity_trae_numero, container, false);
        context = getActivity();

        scrollView = view.findViewById(R.id.scrollview);

        nombreInput = view.findViewById(R.id.nombre_wrapper);
        apellidosInput = view.findViewById(R.id.apellidos_wrapper);
        curpInput = view.findViewById(R.id.curp_wrapper);
        numeroInput = view.findViewById(R.id.telefono_portar_wrapper);
        numero2Input = view.findViewById(R.id.telefono_portar_2_wrapper);
        nipInput = view.findViewById(R.id.nip_wrapper);
        proveedorInput = view.findViewById(R.id.proveedor_anterior_wrapper);
        numeroFlashInput = view.findViewById(R.id.numero_telefono_wrapper);
        fechaInput = view.findViewById(R.id.fecha_wrapper);
        solicitarButton = view.findViewById(R.id.entrar_button);

        // The provider and date fields are filled by picking from a dialog; tapping them reaches
        // onClick.
        proveedorInput.getEditText().setOnClickListener(this);
        solicitarButton.setOnClickListener(this);
        fechaInput.getEditText().setOnClickListener(this);

        prepareContent();
        prepareDialogData();
        // Dates are requested at once so they can be ready before the user taps the date field.
        callAvailableDates();

        return view;
    }

    /**
     * Shows a single-choice list of valores with the first true flag in seleccionados checked. A
     * pick sets only that flag in the caller's array, writes the chosen text into destino and
     * closes the dialog, so the next opening shows the last pick.
     */
    public void showDialog(final CharSequence[] valores, final boolean[] seleccionados, String title, final TextView destino, int selected) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alert = (AlertDialog) dialog;
                alert.getButton(which).setVisibility(View.INVISIBLE);
            }
        });

        builder.setSingleChoiceItems(valores, getSelected(seleccionados), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Clearing before setting keeps at most one flag true, which getSelected relies
                // on.
                resetSeleccionados(seleccionados);
                seleccionados[whichButton] =  true;
                String valor = valores[whichButton].toString();
                destino.setText(valor);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Returns the first true index, or -1 when none is true or the array is empty; -1 makes the
     * dialog open with nothing checked.
     */
    public int getSelected(boolean[] seleccionados) {
        for (int a = 0; a < seleccionados.length; a++) {
            if (seleccionados[a])
                return a;
        }
        return -1;
    }

    public void resetSeleccionados(boolean[] seleccionados) {
        for (int a = 0; a < seleccionados.length; a++) {
            seleccionados[a] = false;
        }
    }


    private void prepareDialogData() {
        operadoresElements = getResources().getStringArray(R.array.operador_array);
        // Fresh array, so every flag starts false and no operator is checked on first opening.
        operadoresSelected = new boolean[operadoresElements.length];
        operadorSelected = -1;
    }

    @Override
    public void onClick(View v) {
        // Compared by identity against the exact view instances wired in onCreateView.
        if (v == solicitarButton) {
            validateForm();
        }
        else if (v == fechaInput.getEditText()) {

            if (charDates == null) {
                MFUtils.showMessage(getActivity(), getString(R.string.no_hay_fechas_disponibles));
            }
            else {
                showDialog(charDates, datesSelected, getResources().getString(R.string.selecciona_fecha), fechaInput.getEditText(), dateSelected);
            }
        }
        else if (v == proveedorInput.getEditText()) {
            showDialog(operadoresElements, operadoresSelected, getResources().getString(R.string.selecciona_operador), proveedorInput.getEditText(), operadorSelected);
        }
    }

    /**
     * Posted to the scroll view's queue so the scroll runs after pending layout, moving vertically
     * to the field's bottom edge within its parent.
     */
    private final void focusOnView(final TextInputLayout view) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, view.getBottom());
            }
        });
    }

    /**
     * Fails on empty text or, with toTenCharacters, text shorter than 10 characters: "551234567"
     * has 9 and gets the minimum-length error. A failing field gets focus and is scrolled into
     * view.
     */
    private boolean checkIsEmpty(TextInputLayout inputLayout, boolean toTenCharacters) {
        if (inputLayout.getEditText().getText().toString().isEmpty()) {
            inputLayout.setError(getString(R.string.campo_vacio));
            inputLayout.setErrorEnabled(true);
            inputLayout.getEditText().requestFocus();
            focusOnView(inputLayout);
            return false;
        }

        if (toTenCharacters) {
            if (inputLayout.getEditText().getText().toString().length() < 10) {
                inputLayout.setError(getString(R.string.longitud_minima));
                inputLayout.setErrorEnabled(true);
                inputLayout.getEditText().requestFocus();
                focusOnView(inputLayout);
                return false;
            }
        }

        return true;
    }

    private void validateForm() {
        View focusView = nombreInput.getEditText();
        if (focusView != null) {
            // Hides the keyboard using the name field's window token; any view in the same window
            // would serve.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }

        // Errors are cleared first so only the check failing this time shows one.
        cleanInputs();

        // Order matters: the first failing field returns at once and later fields are left
        // unchecked.
        if (!checkIsEmpty(nombreInput, false)) return;
        if (!checkIsEmpty(apellidosInput, false)) return;
        if (!checkIsEmpty(curpInput, false)) return;
        if (!checkIsEmpty(numeroInput, true)) return;
        if (!checkIsEmpty(numero2Input, true)) return;
        if (!checkIsEmpty(nipInput, false)) return;
        if (!checkIsEmpty(proveedorInput, false)) return;
        if (!checkIsEmpty(numeroFlashInput, true)) return;
        if (!checkIsEmpty(fechaInput, false)) return;

        // The number and its confirmation must match exactly; both fields are flagged, with no
        // focus or scroll.
        if (!numeroInput.getEditText().getText().toString().equals(numero2Input.getEditText().getText().toString())) {
            numeroInput.setError(getString(R.string.no_equals));
            numeroInput.setErrorEnabled(true);

            numero2Input.setError(getString(R.string.no_equals));
            numero2Input.setErrorEnabled(true);

            return;
        }

        // NIP must be exactly four digits: "0123" passes, "123" and "12a4" fail.
        if (!Pattern.matches("^[0-9]{4}$", nipInput.getEditText().getText().toString())) {
            nipInput.setError(getString(R.string.formato_no_valido));
            nipInput.setErrorEnabled(true);
            return;
        }

        // Needs 18 characters, the first four letters and the rest letters or digits in either
        // case: "ABCD123456HDFXYZ01" passes.
        if (!Pattern.matches("^[a-zA-Z]{4}[0-9a-zA-Z]{14}$", curpInput.getEditText().getText().toString())) {
            curpInput.setError(getString(R.string.formato_no_valido));
            curpInput.setErrorEnabled(true);
            return;
        }

        if (operadorSelected != -1) {
            proveedorInput.setError(getString(R.string.selecciona_operador));
            proveedorInput.setErrorEnabled(true);
            return;
        }

        // Reached only when every local check has passed.
        validateMSISDN();
    }

    private void cleanInputs() {
        cleanInput(nombreInput);
        cleanInput(apellidosInput);
        cleanInput(curpInput);
        cleanInput(numeroInput);
        cleanInput(numero2Input);
        cleanInput(nipInput);
        cleanInput(proveedorInput);
        cleanInput(numeroFlashInput);
        cleanInput(fechaInput);
    }

    private void cleanInput(TextInputLayout input) {
        // Turning the error off hides the message, so the text set just before is not shown.
        input.setError(getString(R.string.no_equals));
        input.setErrorEnabled(false);
    }

    private void validateMSISDN() {
        try {
            // Country code 52 is prepended: "5512345678" is sent as "525512345678". A failure is
            // only logged and the user sees nothing; the reply comes back through result.
            MFRoute.callValidateMSISDN(MFTraeNumeroFragment.this, getActivity(), "52" + numeroFlashInput.getEditText().getText().toString());
        } catch (Exception e) {
            MFLog.e("Error validateMSISDN: " + e.toString());
        }
    }


    @Override
    public void result(MFResponse object) {
        // Any other operation name is ignored.
        if (object.getOperation().equals("VALIDATE_MSISDN")) {
            processValidate(object);
        }
        else if (object.getOperation().equals("PORTING_DATES")) {
            processDates(object);
        }
        else if (object.getOperation().equals("PORTING_NUMBER")) {
            processPorting(object);
        }
    }

    private void processPorting(MFResponse object) {
        // As in processValidate: the response error code and the parsed error must both be 0.
        if (object.getErrorCode() == 0) {
            MFUserResponse userResponse = MFUserParser.processPorting(object);
            if (userResponse.getError() == 0) {
                MFUtils.showMessage(getActivity(), getString(R.string.proceso_realizado_correctamente));
            }
            else {
                MFUtils.showMessage(getActivity(), userResponse.getMessage());
            }
        }
        else {
            MFUtils.showMessage(getActivity(), getString(R.string.error_al_procesar_la_operacion));
        }
    }

    private void processDates(MFResponse object) {
        // Each date is formatted with the date_format resource; callSolicitarPortabilidad parses
        // the picked text back with the same format, so the two must match. An empty list gives an
        // empty array, not null, so the dialog opens with no items.
        ArrayList<MFDate> dates = MFOperationsParser.processDates(object);
        charDates = new CharSequence[dates.size()];

        for (int a = 0; a < dates.size(); a++) {
            charDates[a] = MFUtils.getDateFormatted(dates.get(a).getLfecha(), getString(R.string.date_format));
        }

        // New flags drop any earlier date pick.
        datesSelected = new boolean[charDates.length];
    }

    private void processValidate(MFResponse object) {
        if (object.getErrorCode() == 0) {
            MFUserResponse userResponse = MFUserParser.processValidateMSISDN(object, "canPortIn");
            if (userResponse.getError() == 0) {
                // The porting request is sent only after the server accepts the Flash number.
                callSolicitarPortabilidad();
            }
            else{
                MFUtils.showMessage(getActivity(), userResponse.getMessage());
            }
        }
        else {
            MFUtils.showMessage(getActivity(), getString(R.string.error_al_procesar_la_operacion));
        }
    }

    private void callSolicitarPortabilidad() {
        try {
            // Reads the picked date back with date_format and rewrites it as MM/dd/yyyy for the
            // request.
            String date = MFUtils.getDateFormatted(MFUtils.processDate(fechaInput.getEditText().getText().toString(), getString(R.string.date_format)), "MM/dd/yyyy");

            JSONObject object = new JSONObject();
            // First name and surnames are joined by one space.
            object.put("complete_name", nombreInput.getEditText().getText().toString() + " " + apellidosInput.getEditText().getText().toString());
            object.put("curp", curpInput.getEditText().getText().toString());
            // ported_number goes without the country code; current_msisdn below gets "52".
            object.put("ported_number", numeroInput.getEditText().getText().toString());
            object.put("nip", nipInput.getEditText().getText().toString());
            object.put("requested_port_ind_date", date);
            object.put("current_msisdn", "52" + numeroFlashInput.getEditText().getText().toString());
            object.put("donor_operator", proveedorInput.getEditText().getText().toString());

            MFRoute.callPortNumber(MFTraeNumeroFragment.this, getActivity(), object);
        } catch (Exception e) {
            // Any failure here, including date parsing or JSON building, is logged and shown as
            // the generic error.
            MFLog.e("Error callSolicitarPortabilidad: " + e.toString());
            MFUtils.showMessage(getActivity(), getString(R.string.error_al_procesar_la_operacion));
        }
    }

    private void callAvailableDates() {
        try {
            MFRoute.callPortAvalDates(MFTraeNumeroFragment.this, getActivity());
        } catch (Exception e) {
            // A failure is only logged, leaving charDates null, so tapping the date field shows
            // the no-dates message.
            MFLog.e("Error callAvailableDates: " + e.toString());
        }
    }


    private void prepareContent() {

    }
}
