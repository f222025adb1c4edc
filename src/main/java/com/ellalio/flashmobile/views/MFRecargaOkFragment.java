/*
 * Shows a top-up receipt built from the msisdn, transaction_id and amount arguments, stamped with
 * the current date and time. It lets the user continue to the balance view or share the details as
 * plain text. The three argument strings are kept in fields so createShare can reuse them after
 * onCreateView.
 */
package com.ellalio.flashmobile.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.utils.MFUtils;

public class MFRecargaOkFragment extends Fragment implements View.OnClickListener {

    private View view;
    private Activity context;

    //CONTROLES
    private TextView fechaText;
    private TextView horaText;
    private TextView transaccionText;
    private TextView numeroText;
    private TextView cantidadText;
    private Button continuarButton;
    private Button compartirButton;

    //VALORES DESDE LA VISTA RECARGA
    private String numeroString;
    private String transaccionString;
    private String cantidadString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_recarga_ok, container, false);
        context = getActivity();

        // Without arguments, the three strings stay null for both the receipt and the share text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            numeroString = bundle.getString("msisdn");
            transaccionString = bundle.getString("transaction_id");
            cantidadString = bundle.getString("amount");
        }

        //CONTROLES UI
        fechaText = view.findViewById(R.id.fecha_text);
        horaText = view.findViewById(R.id.hora_text);
        numeroText = view.findViewById(R.id.numero_flash_text);
        transaccionText = view.findViewById(R.id.transaccion_text);
        cantidadText = view.findViewById(R.id.cargo_total_text);

        // Date and time are taken when the view is created, not from the transaction itself, so a
        // recreated view shows a later time.
        String fechaString = MFUtils.getDateFormatted(System.currentTimeMillis(), "dd MMM yyyy");
        String horaString = MFUtils.getDateFormatted(System.currentTimeMillis(), "hh:mm aa");

        //SETEAMOS VALORES EN LOS CONTROLES
        fechaText.setText(fechaString);
        horaText.setText(horaString);
        numeroText.setText(numeroString);
        transaccionText.setText(transaccionString);
        cantidadText.setText(getString(R.string.cargo_total, cantidadString));

        //LISTENERS
        continuarButton = view.findViewById(R.id.entrar_button);
        continuarButton.setOnClickListener(this);
        compartirButton = view.findViewById(R.id.compartir_button);
        compartirButton.setOnClickListener(this);

        return view;
    }

    /**
     * Continuing hands control to MFMainActivity.showSaldo, which requires the host activity to be
     * an MFMainActivity.
     */
    @Override
    public void onClick(View v) {
        if (v == continuarButton) {
            ((MFMainActivity) getActivity()).showSaldo();
        } else if (v == compartirButton) {
            createShare();
        }
    }

    /**
     * The share text fills the share_transaction string with amount, number and transaction id in
     * that order. The ACTION_SEND intent with type text/plain is started directly, without a
     * chooser.
     */
    private void createShare() {
        String shareString = getString(R.string.share_transaction, cantidadString, numeroString, transaccionString);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
}
