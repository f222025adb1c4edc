/*
 * History menu screen with five tappable entries. Each tap asks the hosting MFMainActivity to show
 * the matching history, so this fragment only works inside that activity.
 */
package com.ellalio.flashmobile.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellalio.flashmobile.R;

/**
 * History menu: one entry per history the main activity can show.
 */
public class MFHistorialFragment extends Fragment implements View.OnClickListener {

    private View view;
    /**
     * The five entries, kept as fields so onClick can tell by identity which entry was tapped.
     */
    private TextView llamadasText, smsText, datosText, recargasText, comprasText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_historial, container, false);

        llamadasText = view.findViewById(R.id.llamadas_text);
        smsText = view.findViewById(R.id.sms_text);
        datosText = view.findViewById(R.id.datos_text);
        recargasText = view.findViewById(R.id.recargas_text);
        comprasText = view.findViewById(R.id.compras_text);

        llamadasText.setOnClickListener(this);
        smsText.setOnClickListener(this);
        datosText.setOnClickListener(this);
        recargasText.setOnClickListener(this);
        comprasText.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The cast fails at run time if the fragment is hosted by any other activity.
        MFMainActivity activity = (MFMainActivity) getActivity();
        // Compared by reference: only these five views have this listener, and any other view
        // falls through with no action.
        if (v == llamadasText) {
            activity.showHistorialLlamadas();
        } else if (v == smsText) {
            activity.showHistoricalSMS();
        } else if (v == datosText) {
            activity.showHistoricalData();
        } else if (v == recargasText) {
            activity.showHistoricalRecargas();
        } else if (v == comprasText) {
            activity.showHistoricalCompras();
        }
    }
}
