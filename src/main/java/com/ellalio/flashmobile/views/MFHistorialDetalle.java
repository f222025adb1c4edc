/*
 * Loads and draws one history list for the signed-in account. onCreateView reads "origin" and
 * "title" from the arguments and sends one history request chosen by origin. The answer comes back
 * through result(), which picks a parser by the same origin. showItems then rebuilds the rows and
 * shows the empty marker when there are none. The origin field is the shared state that must match
 * between the request and its parsing.
 */
package com.ellalio.flashmobile.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.models.MFHistoricalItem;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.parsers.MFHistoricalParser;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;

import java.util.ArrayList;

/**
 * One history list. The "origin" argument selects it as MFMainActivity documents: 1 SMS, 2 calls,
 * 3 data, 4 top-ups and transfers, 5 purchases.
 */
public class MFHistorialDetalle extends Fragment implements MFDelegate {

    private View view;
    /**
     * Set once in onCreateView; both loadContent and result branch on it, so it must not change
     * while a request is pending.
     */
    private int origin;
    private LinearLayout linearItems;
    private TextView vacioText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_historial_detalle, container, false);

        Bundle arguments = getArguments();
        origin = arguments.getInt("origin");
        ((TextView) view.findViewById(R.id.title_text)).setText(arguments.getString("title"));

        linearItems = view.findViewById(R.id.linear_items);
        vacioText = view.findViewById(R.id.vacio_text);

        // Runs on every view creation, so returning to this fragment sends the request again.
        loadContent();

        return view;
    }

    private void loadContent() {
        try {
            // An origin outside 1 to 5 sends nothing, so result() is never called and the list
            // stays as inflated.
            if (origin == 1) {
                MFRoute.callGetSMSTraffic(this, getActivity());
            } else if (origin == 2) {
                MFRoute.callGetVoiceTraffic(this, getActivity());
            } else if (origin == 3) {
                MFRoute.callGetDataTraffic(this, getActivity());
            } else if (origin == 4) {
                MFRoute.callGetTopupHistory(this, getActivity());
            } else if (origin == 5) {
                MFRoute.callGetAdminHistory(this, getActivity());
            }
        } catch (Exception e) {
            // A failure is only logged; the screen stays as inflated, with no rows.
            MFLog.e("Error loadContent: " + e.toString());
        }
    }

    @Override
    public void result(MFResponse response) {
        ArrayList<MFHistoricalItem> items;
        // SMS and calls share one parser, so both lists use the same row fields.
        if (origin == 1 || origin == 2) {
            items = MFHistoricalParser.processVoiceSMS(response);
        } else if (origin == 3) {
            items = MFHistoricalParser.processData(response);
        } else if (origin == 4) {
            items = MFHistoricalParser.processRecargas(response, getActivity());
        } else {
            // Origin 5 lands here, as does any other value that somehow reached result().
            items = MFHistoricalParser.processCompras(response, getActivity());
        }
        showItems(items);
    }

    private void showItems(ArrayList<MFHistoricalItem> items) {
        // Clearing first makes a repeated answer replace the rows instead of appending to them.
        linearItems.removeAllViews();
        // An empty list shows the vacio text and nothing else, because the loop below adds no
        // rows.
        vacioText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

        for (MFHistoricalItem item : items) {
            // Inflated with attachToRoot false so the layout params come from linearItems, then
            // added explicitly at the end of the loop.
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.layout_historial_item, linearItems, false);

            String number = item.getNumber();
            // A target number, when present, is appended after a space to the item's own number.
            if (item.getTargetMSISDN() != null) {
                number += " " + item.getTargetMSISDN();
            }
            // Type 1 and type 2 wrap the number in the incoming and outgoing strings (the tests
            // show "Saliente: 525598765432" for an outgoing call); other types show the number
            // bare.
            if (item.getType() == 1) {
                number = getString(R.string.entrante, number);
            } else if (item.getType() == 2) {
                number = getString(R.string.saliente, number);
            }

            ((TextView) row.findViewById(R.id.number_text)).setText(number);
            ((TextView) row.findViewById(R.id.min_text)).setText(item.getMin());
            ((TextView) row.findViewById(R.id.fecha_text)).setText(
                    MFUtils.getDateToStatus(MFUtils.processDate(item.getDatetime(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), getActivity()));
            // Rows are added in the order the parser returned them.
            linearItems.addView(row);
        }
    }
}
