/*
 * Recurring top-up screen. On creation it sends two requests, one for the automatic top-up status
 * and one for the card on file. result() routes each answer by operation name. Saving sends a
 * monthly schedule only after the form passes validation. Cancelling sends its request at once,
 * while removing the card needs a confirmation dialog first. Each change answer goes through
 * processChange, which shows a message and, on success, calls loadContent again so both status and
 * card are refetched.
 */
package com.ellalio.flashmobile.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.components.MFCreditCardView;
import com.ellalio.flashmobile.components.MFPrefixEditText;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.models.MFCreditCard;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.models.MFResponseAutotop;
import com.ellalio.flashmobile.models.MFResponseRecurrent;
import com.ellalio.flashmobile.parsers.MFRecargasParser;
import com.ellalio.flashmobile.utils.MFKeys;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

/**
 * Recurring top-up: shows the automatic top-up and the card on file, sets or cancels the monthly
 * top-up, and removes the card after a confirmation. Every change reloads the screen.
 */
public class MFRecargaRecurrenteFragment extends Fragment implements View.OnClickListener, MFDelegate {

    /**
     * 365 days in milliseconds, with no leap-day adjustment: when a 29 February falls inside the
     * year, the end date lands one calendar day earlier than the same date a year on.
     */
    private static final long YEAR = 365L * 24 * 60 * 60 * 1000;

    private View view;
    private TextView estadoText;
    private TextView sinTarjetaText;
    private MFCreditCardView tarjetaView;
    private MFPrefixEditText cantidadText;
    private TextInputLayout diaTextInput;
    private Button guardarButton;
    private Button cancelarButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_recarga_recurrente, container, false);

        estadoText = view.findViewById(R.id.estado_text);
        sinTarjetaText = view.findViewById(R.id.sin_tarjeta_text);
        tarjetaView = view.findViewById(R.id.tarjeta_view);
        cantidadText = view.findViewById(R.id.cantidad_text);
        diaTextInput = view.findViewById(R.id.dia_wrapper);
        guardarButton = view.findViewById(R.id.entrar_button);
        cancelarButton = view.findViewById(R.id.cancelar_recarga_button);

        tarjetaView.setOnClickListener(this);
        guardarButton.setOnClickListener(this);
        cancelarButton.setOnClickListener(this);

        loadContent();

        return view;
    }

    private void loadContent() {
        try {
            // The two answers come back separately and are matched by operation name in result(),
            // so their order does not matter.
            MFRoute.callGetAutotopup(this, getActivity());
            MFRoute.callGetPaymentProfile(this, getActivity());
        } catch (Exception e) {
            MFLog.e("Error loadContent: " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == guardarButton) {
            validateForm();
        } else if (v == cancelarButton) {
            // Unlike card removal, cancelling asks for no confirmation.
            MFRoute.callCancelAutotopup(this, getActivity());
        } else if (v == tarjetaView) {
            showAskRemoveCard();
        }
    }

    /**
     * Stops at the first failure: empty amount, amount outside 100 to MAXTOPUP, empty day, day
     * outside 1 to 31.
     */
    private void validateForm() {
        // Clears an earlier day error first, so it shows only when the day check below fails
        // again.
        diaTextInput.setErrorEnabled(false);

        String cantidadString = cantidadText.getText().toString();
        // An empty amount is reported with a toast rather than a field error.
        if (cantidadString.isEmpty()) {
            MFUtils.showMessage(getActivity(), getString(R.string.campo_vacio));
            return;
        }
        int monto;
        try {
            monto = Integer.parseInt(cantidadString);
        } catch (Exception e) {
            // Text that does not parse as an int becomes -1, so it fails the range check below and
            // gets the same message.
            monto = -1;
        }
        // Bounds are inclusive: 100 and 3000 pass, while 99 and 3001 are refused.
        if (monto < 100 || monto > MFKeys.MAXTOPUP) {
            MFUtils.showMessage(getActivity(), getString(R.string.introduce_cantidad_validad_recarga));
            return;
        }

        String diaString = diaTextInput.getEditText().getText().toString();
        if (diaString.isEmpty()) {
            diaTextInput.setError(getString(R.string.campo_vacio));
            diaTextInput.setErrorEnabled(true);
            return;
        }
        int dia = Integer.parseInt(diaString);
        // Accepts 1 to 31 for any month; the check does not depend on the month.
        if (dia < 1 || dia > 31) {
            diaTextInput.setError(getString(R.string.formato_no_valido));
            diaTextInput.setErrorEnabled(true);
            return;
        }

        callSetAutotopup(monto, dia);
    }

    private void callSetAutotopup(int monto, int dia) {
        try {
            long now = System.currentTimeMillis();
            JSONObject schedule = new JSONObject();
            // Together with interval 1, this schedules a top-up every month on the chosen day.
            schedule.put("frequency", "MONTHLY");
            schedule.put("interval", 1);
            schedule.put("dayofmonth", dia);
            // Sent as an empty string because a monthly schedule uses dayofmonth instead.
            schedule.put("dayofweek", "");
            // Starts today and, via YEAR, ends 365 days later; both dates are formatted in the
            // device's time zone.
            schedule.put("schedulestartdate", MFUtils.getDateFormatted(now, "yyyy-MM-dd"));
            schedule.put("scheduleenddate", MFUtils.getDateFormatted(now + YEAR, "yyyy-MM-dd"));

            JSONObject object = new JSONObject();
            // Sent as the validated whole number, in the same unit MAXTOPUP uses.
            object.put("topupamount", monto);
            object.put("schedule", schedule);
            MFRoute.callSetAutotopup(this, getActivity(), object);
        } catch (Exception e) {
            MFLog.e("Error callSetAutotopup: " + e.toString());
        }
    }

    public void showAskRemoveCard() {
        // A new dialog on each tap, so each confirmation has its own buttons and listeners.
        final Dialog pop = new Dialog(getActivity(), R.style.theme_blanco);
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.popup);
        pop.setCancelable(true);

        ((TextView) pop.findViewById(R.id.texto_popup)).setText(getString(R.string.eliminar_tarjeta_ask));

        Button cancelar = pop.findViewById(R.id.cancelar_button);
        Button aceptar = pop.findViewById(R.id.aceptar_button);
        cancelar.setText(getString(R.string.cancelar));
        aceptar.setText(getString(R.string.aceptar));

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request is sent; the outcome arrives later
                // through result() as REMOVE_CREDITCARD.
                MFRoute.callRemoveCreditcard(MFRecargaRecurrenteFragment.this, getActivity());
                pop.dismiss();
            }
        });

        pop.show();
    }

    /**
     * Dispatches on the operation name; unknown operations are ignored.
     */
    @Override
    public void result(MFResponse response) {
        // The three change operations share processChange and differ only in their success
        // message.
        if (response.getOperation().equals("AUTOPAYMENT")) {
            processAutotop(response);
        } else if (response.getOperation().equals("PAYMENT_PROFILE")) {
            processCreditCard(response);
        } else if (response.getOperation().equals("POST_AUTOPAYMENT")) {
            processChange(response, R.string.recarga_automatica_guardada);
        } else if (response.getOperation().equals("AUTOTOPUP_CANCEL_REQUEST")) {
            processChange(response, R.string.recarga_automatica_cancelada);
        } else if (response.getOperation().equals("REMOVE_CREDITCARD")) {
            processChange(response, R.string.tarjeta_eliminada);
        }
    }

    private void processAutotop(MFResponse response) {
        MFResponseAutotop autotop = MFRecargasParser.processAutotop(response);
        // A missing result and a disabled top-up look the same: both show the inactive text and
        // hide the cancel button.
        if (autotop != null && autotop.isEnabled()) {
            // The amount, frequency, day and the two schedule dates fill the placeholders of the
            // active-status string, in that order.
            estadoText.setText(getString(R.string.recarga_automatica_activa, autotop.getTopupAmount(), autotop.getFrequency(),
                    autotop.getDayOfMonth(), autotop.getScheduleStartDate(), autotop.getScheduleEndDate()));
            cancelarButton.setVisibility(View.VISIBLE);
        } else {
            estadoText.setText(getString(R.string.recarga_automatica_inactiva));
            cancelarButton.setVisibility(View.GONE);
        }
    }

    private void processCreditCard(MFResponse response) {
        MFCreditCard card = MFRecargasParser.procesarCreditCards(response);
        // Without a card the card view is hidden, so the remove dialog cannot be opened from it.
        if (card != null) {
            tarjetaView.setContent(card.getTruncatedcardnumber());
            tarjetaView.setVisibility(View.VISIBLE);
            sinTarjetaText.setVisibility(View.GONE);
        } else {
            tarjetaView.setVisibility(View.GONE);
            sinTarjetaText.setVisibility(View.VISIBLE);
        }
    }

    private void processChange(MFResponse response, int mensaje) {
        // All three change operations are read with the same parser, which gives an error code and
        // a message.
        MFResponseRecurrent recurrent = MFRecargasParser.procesarAutotop(response);
        // Null means the answer could not be read, so a generic message is shown and nothing is
        // reloaded.
        if (recurrent == null) {
            MFUtils.showMessage(getActivity(), getString(R.string.error_al_procesar_la_operacion));
        } else if (recurrent.getErrorCode() == 0) {
            MFUtils.showMessage(getActivity(), getString(mensaje));
            // The screen reloads only on success, so it then shows the server's new status and
            // card.
            loadContent();
        } else {
            MFUtils.showMessage(getActivity(), recurrent.getErrorMessage());
        }
    }
}
