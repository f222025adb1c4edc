/*
 * Tests the balance fragment of MFMainActivity with two backend accounts: ana, with plan Flash
 * 199, and luis, without a plan. openSaldo signs in, shows the fragment, keeps the window root in
 * saldo and waits until the line number has loaded. The tests then read labels, the allowance rows
 * and the confirmation dialogs. Dialogs are taken from ShadowDialog.getLatestDialog, so each tap
 * acts on the most recent one.
 */
package com.ellalio.flashmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.ellalio.flashmobile.components.MFAccountView;
import com.ellalio.flashmobile.views.MFMainActivity;
import com.ellalio.flashmobile.views.MFRecargaFragment;
import com.ellalio.flashmobile.views.MFSaldoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Balance screen, SIM lock and plan cancel.
 */
public class MFSaldoTest extends MFStandInTest {

    /**
     * Root of the whole window, so lookups reach views of the fragment shown in R.id.content.
     */
    private View saldo;

    private void openSaldo(String username, String password) throws Exception {
        main = signIn(username, password);
        main.showSaldo();
        saldo = root(main);
        // numero_text gets text once the balance data has arrived, so it serves as the loaded
        // signal.
        waitFor(() -> !text(saldo, R.id.numero_text).isEmpty());
    }

    @Test
    public void showsTheLineThePlanTheBalanceAndEachAllowance() throws Exception {
        openSaldo("ana", "flash123");

        assertEquals("Hola, Ana", text(saldo, R.id.name_text));
        assertEquals("525511111111", text(saldo, R.id.numero_text));
        assertEquals("Plan activo: Flash 199", text(saldo, R.id.plan_activo_text));
        assertEquals(View.VISIBLE, saldo.findViewById(R.id.vigencia_text).getVisibility());
        assertTrue(text(saldo, R.id.vigencia_text).startsWith("Vigencia: "));
        assertEquals("$250.00", text(saldo, R.id.cantidad_text));

        LinearLayout accounts = saldo.findViewById(R.id.linear_accounts);
        // One MFAccountView row per allowance, four for ana; the first is data.
        assertEquals(4, accounts.getChildCount());
        MFAccountView datos = (MFAccountView) accounts.getChildAt(0);
        assertEquals("Datos", text(datos, R.id.name_text));
        assertEquals("Utilizados: 1800.00", text(datos, R.id.utilizados_text));
        assertEquals("Disponibles: 3200.00", text(datos, R.id.disponibles_text));
        // 1800 used out of a 5000 total (1800 + 3200) is 36%.
        assertEquals("36%", text(datos, R.id.tanto_consumido_text));
        // The second row shows its unlimited section.
        assertEquals(View.VISIBLE, accounts.getChildAt(1).findViewById(R.id.linear_ilimitados).getVisibility());

        saldo.findViewById(R.id.recarga_button).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MFRecargaFragment);
    }

    @Test
    public void aLineWithoutPlanShowsNoPlanAndNoRenewal() throws Exception {
        openSaldo("luis", "flash456");

        assertEquals("Sin plan activo", text(saldo, R.id.plan_activo_text));
        // Without a plan the renewal line is INVISIBLE, which keeps its space, not GONE.
        assertEquals(View.INVISIBLE, saldo.findViewById(R.id.vigencia_text).getVisibility());
        assertEquals("$40.00", text(saldo, R.id.cantidad_text));
    }

    @Test
    public void lockingTheSimAfterConfirmingBlocksTheLine() throws Exception {
        openSaldo("ana", "flash123");

        saldo.findViewById(R.id.linear_bloquear_sim).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // cancelar_button on the first dialog leads to a second one. tapNewDialog waits for that
        // newer dialog and taps its aceptar_button, which locks the line.
        ask.findViewById(R.id.cancelar_button).performClick();
        tapNewDialog(ask, R.id.aceptar_button);

        assertEquals("SIM bloqueada", text(saldo, R.id.bloquear_sim_text));
        // Once locked, the row loses its click listener.
        assertFalse(saldo.findViewById(R.id.linear_bloquear_sim).hasOnClickListeners());

        MFSaldoFragment again = (MFSaldoFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        // showAsk(true) is called directly because the row no longer takes clicks. Answering it
        // then reports that the SIM is already locked.
        again.showAsk(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelar_button).performClick();
        waitForToast("Tu SIM ya está bloqueada");

        // A fresh fragment loads the state again and still shows the lock, so the lock is kept by
        // the backend, not only in the old view.
        main.showSaldo();
        main.getSupportFragmentManager().executePendingTransactions();
        View reopened = ((MFSaldoFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).getView();
        waitFor(() -> text(reopened, R.id.bloquear_sim_text).equals("SIM bloqueada"));
    }

    @Test
    public void cancellingThePlanAfterConfirmingReloadsWithoutPlan() throws Exception {
        openSaldo("ana", "flash123");

        saldo.findViewById(R.id.cancelar_plan_button).performClick();
        // On the cancel-plan dialog, cancelar_button is the one that goes ahead, as the toast that
        // follows shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelar_button).performClick();

        waitForToast("Tu plan fue cancelado");
        waitFor(() -> text(saldo, R.id.plan_activo_text).equals("Sin plan activo"));
        assertEquals(View.INVISIBLE, saldo.findViewById(R.id.vigencia_text).getVisibility());
    }

    @Test
    public void cancellingWithoutPlanShowsTheServersError() throws Exception {
        openSaldo("luis", "flash456");

        saldo.findViewById(R.id.cancelar_plan_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelar_button).performClick();

        // luis has no plan, so the backend's error text is shown as it came.
        waitForToast("No tienes un plan que cancelar");
    }
}
