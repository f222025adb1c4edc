/*
 * Looks up the status of a porting request by phone number and shows the result. The search button
 * runs validateForm, which checks the number field and then sends the number with "52" prepended.
 * The reply arrives through result, and for STATUS_TRANSFER processStatus fills a results panel
 * that stays hidden until the first successful lookup. A failed lookup only shows a message.
 */
package com.ellalio.flashmobile.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.models.MFStatusPortabilidad;
import com.ellalio.flashmobile.parsers.MFOperationsParser;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;

public class MFTraeNumeroStatusFragment extends Fragment implements View.OnClickListener, MFDelegate {
    private View view;
    private Activity context;
    private Button buscarButton;
    private TextInputLayout numeroTextInput;

    private TextView numeroPortarTitleText;
    private TextView numeroPortarValueText;
    private TextView numeroFlashTitleText;
    private TextView numeroFlashValueText;
    private TextView solicitudTitleText;
    private TextView solicitudValueText;
    private TextView portabilidadTitleText;
    private TextView portablidadValueText;
    private TextView procesoTitleText;
    private TextView procesoValueText;
    private TextView descTitleText;
    private TextView descValueText;
    /**
     * Panel that holds every value text; hidden in onCreateView.
     */
    private LinearLayout linearResultados;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_status_traenumero, container, false);
        context = getActivity();

        buscarButton = view.findViewById(R.id.entrar_button);
        numeroTextInput = view.findViewById(R.id.numero_wrapper);
        buscarButton.setOnClickListener(this);

        linearResultados = view.findViewById(R.id.linear_result);
        linearResultados.setVisibility(View.GONE);

        numeroPortarTitleText = view.findViewById(R.id.num_portar_title_text);
        numeroPortarValueText = view.findViewById(R.id.num_portar_value_text);

        numeroFlashTitleText = view.findViewById(R.id.num_flash_title_text);
        numeroFlashValueText = view.findViewById(R.id.num_flash_value_text);

        solicitudTitleText = view.findViewById(R.id.solicitud_title_text);
        solicitudValueText = view.findViewById(R.id.solicitud_value_text);

        portabilidadTitleText = view.findViewById(R.id.portabilidad_title_text);
        portablidadValueText = view.findViewById(R.id.portabilidad_value_text);

        procesoTitleText = view.findViewById(R.id.proceso_title_text);
        procesoValueText = view.findViewById(R.id.proceso_value_text);

        descTitleText = view.findViewById(R.id.desc_title_text);
        descValueText = view.findViewById(R.id.desc_value_text);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == buscarButton) {
            validateForm();
        }
    }

    /**
     * Unlike the porting form, always enforces ten characters and neither focuses nor scrolls: ""
     * gets the empty error, "12345" the length error, "5512345678" passes.
     */
    private boolean checkIsEmpty(TextInputLayout inputLayout) {
        if (inputLayout.getEditText().getText().toString().isEmpty()) {
            inputLayout.setError(getString(R.string.campo_vacio));
            inputLayout.setErrorEnabled(true);
            return false;
        }
        else {
            if (inputLayout.getEditText().getText().toString().length() < 10) {
                inputLayout.setError(getString(R.string.longitud_minima));
                inputLayout.setErrorEnabled(true);
                return false;
            }
        }
        return true;
    }

    private void validateForm() {
        // Only the single number field is checked before the request.
        if (!checkIsEmpty(numeroTextInput)) return;

        callStatusPortabilidad();
    }

    private void callStatusPortabilidad() {
        try {
            // Sent as "52" plus the typed number. A failure is only logged and the user sees
            // nothing.
            MFRoute.callStatusTransfer(MFTraeNumeroStatusFragment.this, getActivity(), "52" + numeroTextInput.getEditText().getText().toString());
        } catch (Exception e) {
            MFLog.e("Error callStatusPortabilidad: " + e.toString());
        }
    }

    @Override
    public void result(MFResponse object) {
        // Any other operation name is ignored.
        if (object.getOperation().equals("STATUS_TRANSFER")) {
            processStatus(object);
        }
    }

    private void processStatus(MFResponse object) {
        // Success means a non-null status whose message is null; a message marks a server-side
        // error.
        MFStatusPortabilidad portabilidad = MFOperationsParser.processStatusPortabilidad(object);
        // On null or an error, only a message is shown. Results from an earlier successful lookup
        // stay visible.
        if (portabilidad != null && portabilidad.getMessage() == null) {
            linearResultados.setVisibility(View.VISIBLE);
            numeroPortarValueText.setText(portabilidad.getPortarValue());
            numeroFlashValueText.setText(portabilidad.getFlashValue());

            // The request timestamp is parsed with a fixed pattern and turned into display text by
            // MFUtils.getDateToStatus.
            String solicitudResult = MFUtils.getDateToStatus(MFUtils.processDate(portabilidad.getSolicitudValue(), "yyyy-MM-dd'T'HH:mm:ss'-'SS:SS"), getActivity());
            solicitudValueText.setText(solicitudResult);

            // The porting timestamp uses the same pattern and conversion.
            String portabilidadResult = MFUtils.getDateToStatus(MFUtils.processDate(portabilidad.getPortabilidadValue(), "yyyy-MM-dd'T'HH:mm:ss'-'SS:SS"), getActivity());
            portablidadValueText.setText(portabilidadResult);

            procesoValueText.setText(portabilidad.getProcesoValue());
            descValueText.setText(portabilidad.getDescValue());
        }
        else if (portabilidad != null) {
            MFUtils.showMessage(getActivity(), portabilidad.getMessage());
        }
        else{
            // No parsed status to read a message from
            MFUtils.showMessage(getActivity(), getString(R.string.error_al_procesar_la_operacion));
        }
    }
}
