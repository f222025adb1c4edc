/*
 * Runs the history screens against the test backend through MFMainActivity. The first test buys a
 * bundle, then opens each history from the menu and checks row counts and texts, including the
 * purchase just made. The second test checks that an account with no calls shows the empty marker.
 * The third checks the single linked line in the Ve5x list. Loading is asynchronous, so each check
 * waits with waitFor before reading views.
 */
package com.ellalio.flashmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalio.flashmobile.views.MFHistorialFragment;
import com.ellalio.flashmobile.views.MFMainActivity;
import com.ellalio.flashmobile.views.MFSaldoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The five histories through the history menu, and Ve5x.
 */
public class MFHistorialTest extends MFStandInTest {

    /** Opens one history from the menu and returns its rows once loaded. */
    private LinearLayout history(int entryId, int rows) throws Exception {
        // Returns to the menu first, so each call starts from the same screen whichever history
        // was open before.
        main.showHistorial();
        top().findViewById(entryId).performClick();
        View detail = top();
        LinearLayout items = detail.findViewById(R.id.linear_items);
        // Waits for the exact row count, so one row too many or too few leaves the wait unmet.
        waitFor(() -> items.getChildCount() == rows);
        return items;
    }

    @Test
    public void eachHistoryListsItsItemsAndAPurchaseMadeAppears() throws Exception {
        // The bundle purchase comes first so the purchases history below has its second row.
        main = signIn("ana", "flash123");
        main.showPlanesPaquetes();
        View planes = top();
        LinearLayout bundles = planes.findViewById(R.id.linear_paquetes_content);
        waitFor(() -> bundles.getChildCount() == 2);
        bundles.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar_button).performClick();
        // Waits for the balance screen to show "$200.00", so the purchase has finished before any
        // history is opened.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MFSaldoFragment
                && text(top(), R.id.cantidad_text).equals("$200.00"));

        LinearLayout calls = history(R.id.llamadas_text, 2);
        // Calls come back outgoing first; the type decides the "Saliente:" or "Entrante:" prefix
        // shown.
        assertEquals("Saliente: 525598765432", text(calls.getChildAt(0), R.id.number_text));
        assertEquals("Entrante: 525598765432", text(calls.getChildAt(1), R.id.number_text));
        assertEquals("5", text(calls.getChildAt(1), R.id.min_text));
        // Back from a history returns to the menu, with the menu's title restored.
        main.onBackPressed();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MFHistorialFragment);
        assertEquals("HISTORIAL", text(root(main), R.id.title_section));

        LinearLayout sms = history(R.id.sms_text, 2);
        assertEquals("Entrante: 525587654321", text(sms.getChildAt(1), R.id.number_text));

        LinearLayout data = history(R.id.datos_text, 2);
        // Data rows put the cost in number_text and the volume in min_text.
        assertEquals("0.50 MXN", text(data.getChildAt(0), R.id.number_text));
        assertEquals("120.50 MB", text(data.getChildAt(0), R.id.min_text));

        LinearLayout topups = history(R.id.recargas_text, 1);
        assertEquals("Recarga", text(topups.getChildAt(0), R.id.number_text));
        assertEquals("100.00 MXN", text(topups.getChildAt(0), R.id.min_text));

        LinearLayout purchases = history(R.id.compras_text, 2);
        // The plan purchase comes first and the bundle bought above comes second.
        assertEquals("Compra de plan", text(purchases.getChildAt(0), R.id.number_text));
        assertEquals("Compra de paquete", text(purchases.getChildAt(1), R.id.number_text));
        assertEquals("50.00 MXN", text(purchases.getChildAt(1), R.id.min_text));
    }

    @Test
    public void anEmptyHistoryShowsNoRecords() throws Exception {
        main = signIn("luis", "flash456");
        main.showHistorial();
        top().findViewById(R.id.llamadas_text).performClick();
        View detail = top();

        // The wait ends only when the empty marker is visible, and then the list must have no
        // rows.
        waitFor(() -> detail.findViewById(R.id.vacio_text).getVisibility() == View.VISIBLE);
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.linear_items)).getChildCount());
    }

    @Test
    public void ve5xListsTheLinkedLines() throws Exception {
        main = signIn("ana", "flash123");
        main.showVex5();
        RecyclerView list = top().findViewById(R.id.list);

        // Waits for the adapter and for exactly one row to be drawn, since the list is filled
        // asynchronously.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Luis Pérez", text(list.getChildAt(0), R.id.name_text));
        assertEquals("525522222222", text(list.getChildAt(0), R.id.numero_text));
        assertEquals("Tarifa Flash", text(list.getChildAt(0), R.id.plan_text));
    }
}
