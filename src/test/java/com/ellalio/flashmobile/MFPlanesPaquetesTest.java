/*
 * Checks the plans and bundles screen: the current plan, the plan tiles and the bundles of the
 * current plan, and what buying either does with enough or too little balance. showPlanes opens
 * the screen and waits until three plan tiles and at least one bundle are shown. plan() finds a
 * tile by its reference id, and buy() taps a tile and accepts the confirmation dialog. ana starts
 * on plan 2, Flash 199, and luis has no plan.
 */
package com.ellalio.flashmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.ellalio.flashmobile.components.MFPlanPaqueteView;
import com.ellalio.flashmobile.managers.MFSuscriptionManager;
import com.ellalio.flashmobile.views.MFMainActivity;
import com.ellalio.flashmobile.views.MFRecargaFragment;
import com.ellalio.flashmobile.views.MFSaldoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plans and bundles: the current plan, the plan list and the plan's bundles; buying either.
 */
public class MFPlanesPaquetesTest extends MFStandInTest {

    private View planes;
    private LinearLayout plans;
    private LinearLayout bundles;

    private void openPlanes(String username, String password) throws Exception {
        main = signIn(username, password);
        showPlanes();
    }

    private void showPlanes() throws Exception {
        main.showPlanesPaquetes();
        main.getSupportFragmentManager().executePendingTransactions();
        planes = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        plans = planes.findViewById(R.id.linear_planes_content);
        bundles = planes.findViewById(R.id.linear_paquetes_content);
        waitFor(() -> plans.getChildCount() == 3 && bundles.getChildCount() > 0);
    }

    /**
     * Looks the tile up by reference rather than position, so tests do not depend on tile order;
     * an id with no tile fails the test.
     */
    private MFPlanPaqueteView plan(int id) {
        for (int i = 0; i < plans.getChildCount(); i++) {
            MFPlanPaqueteView view = (MFPlanPaqueteView) plans.getChildAt(i);
            if (view.getReference() == id) return view;
        }
        throw new AssertionError("no plan " + id);
    }

    private void buy(View tile) {
        tile.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar_button).performClick();
    }

    @Test
    public void showsTheCurrentPlanThePlansAndItsBundles() throws Exception {
        openPlanes("ana", "flash123");

        assertEquals("Flash 199", text(planes, R.id.plan_activo_text));
        assertTrue(text(planes, R.id.vigencia_text).startsWith("Vigencia: "));
        assertTrue(plan(2).isActive());
        assertFalse(plan(3).isActive());
        // Plan 3 costs $99 for 30 days, and ana's two bundles are those of plan 2, with Megas 1000
        // first.
        assertEquals("$99", text(plan(3), R.id.precio_text));
        assertEquals("Vigencia: 30 días", text(plan(3), R.id.tiempo_text));
        assertEquals(2, bundles.getChildCount());
        assertEquals("Megas 1000", text(bundles.getChildAt(0), R.id.name_text));
    }

    @Test
    public void plansOpenedBeforeTheSubscriptionIsStoredMarkTheCurrentPlan() throws Exception {
        main = signIn("ana", "flash123");
        // The stored subscription is cleared before the screen opens, and the current plan must
        // still be marked.
        MFSuscriptionManager.getInstance().clear();
        showPlanes();

        assertTrue(plan(2).isActive());
        assertFalse(plan(3).isActive());
    }

    @Test
    public void buyingAPlanMakesItTheCurrentOneWithItsBundles() throws Exception {
        openPlanes("ana", "flash123");

        buy(plan(3));

        // Buying plan 3 moves the active mark to it and replaces the bundles with its single one,
        // Megas 300.
        waitFor(() -> plan(3).isActive() && bundles.getChildCount() == 1);
        assertFalse(plan(2).isActive());
        assertEquals("Megas 300", text(bundles.getChildAt(0), R.id.name_text));
    }

    @Test
    public void aPlanBeyondTheBalanceLeadsToTheTopUpScreen() throws Exception {
        openPlanes("ana", "flash123");

        buy(plan(4));

        // Plan 4 costs more than ana's balance: a second dialog offers a top-up, and accepting it
        // opens the top-up screen while plan 2 stays current.
        tapNewDialog(null, R.id.aceptar_button);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MFRecargaFragment);
        assertTrue(plan(2).isActive());
    }

    @Test
    public void buyingABundleOpensSaldoWithItsAllowance() throws Exception {
        openPlanes("ana", "flash123");

        buy(bundles.getChildAt(0));

        // A bought bundle sends the user to the balance screen, which lists five accounts with
        // Datos extra last and shows $200.00.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MFSaldoFragment);
        LinearLayout accounts = root(main).findViewById(R.id.linear_accounts);
        waitFor(() -> accounts.getChildCount() == 5);
        assertEquals("Datos extra", text(accounts.getChildAt(4), R.id.name_text));
        assertEquals("$200.00", text(root(main), R.id.cantidad_text));
    }

    @Test
    public void aBundleBeyondTheBalanceShowsTheServersMessage() throws Exception {
        openPlanes("luis", "flash456");
        // Without a plan the header says Sin plan activo, and the validity line is hidden but
        // keeps its space.
        assertEquals("Sin plan activo", text(planes, R.id.plan_activo_text));
        assertEquals(View.INVISIBLE, planes.findViewById(R.id.vigencia_text).getVisibility());

        // luis can afford the first bundle once; after reopening planes, the second purchase is
        // refused with the server's message.
        buy(bundles.getChildAt(0));
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MFSaldoFragment);
        showPlanes();
        buy(bundles.getChildAt(0));

        waitForToast("No tienes saldo suficiente, recarga para continuar");
    }
}
