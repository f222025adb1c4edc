/*
 * Drives the main activity after sign-in: the start chain that stores the subscription and
 * registers the push token, the side drawer with its expandable groups, back navigation, closing
 * the session, help pages, and renewal of an expired access token. Drawer rows are tapped through
 * the ListView and followed by settle(). settle() advances the main looper and draws the layout so
 * drawer animations and fragment changes finish before checks. Row positions follow the drawer's
 * order: 0 opens the balance, 1 is a group with two entries, 8 holds help and 9 closes the
 * session.
 */
package com.ellalio.flashmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ellalio.flashmobile.managers.MFSuscriptionManager;
import com.ellalio.flashmobile.views.MFLoginActivity;
import com.ellalio.flashmobile.views.MFMainActivity;
import com.ellalio.flashmobile.views.MFRecargaFragment;
import com.ellalio.flashmobile.views.MFSaldoFragment;
import com.ellalio.flashmobile.views.MFWebViewActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Main screen: start chain, drawer, back, logout, help pages, and session renewal.
 */
public class MFMainActivityTest extends MFStandInTest {

    /**
     * Clicks a drawer row by position with the adapter's id, as a user tap would, then lets the
     * drawer settle.
     */
    private void tapMenu(MFMainActivity main, int position) {
        ListView drawer = root(main).findViewById(R.id.drawer);
        drawer.performItemClick(null, position, drawer.getAdapter().getItemId(position));
        settle();
    }

    /** Sub-entries of the drawer row as the adapter draws it now. */
    private static LinearLayout submenu(MFMainActivity main, int position) {
        // The row view is built fresh from the adapter with no recycled view, so it reflects the
        // current expanded state rather than a view the ListView drew earlier.
        ListView drawer = root(main).findViewById(R.id.drawer);
        return drawer.getAdapter().getView(position, null, drawer).findViewById(R.id.linear_submenu);
    }

    /** Lets the drawer's animations finish: the drawer moves on while the screen is drawn. */
    private void settle() {
        // Three rounds of half a second each, with a draw on a 1×1 bitmap after each, give the
        // drawer's animation both time and frames to reach its end.
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            root(main).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void startChainStoresTheSubscriptionAndRegistersThePushToken() throws Exception {
        main = signIn("ana", "flash123");

        // Token registration finishes after sign-in returns, so the test waits until the backend
        // holds ana's token and then compares it with Firebase's.
        waitFor(() -> backend.pushToken("ana") != null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), backend.pushToken("ana"));
        assertEquals("525511111111", MFSuscriptionManager.getInstance().getSuscription().getMsisdn());
        // ana's drawer has 10 rows and starts open.
        assertEquals(10, ((ListView) root(main).findViewById(R.id.drawer)).getAdapter().getCount());
        assertTrue(((DrawerLayout) root(main).findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void aGroupExpandsAndItsSubEntryOpensItsScreen() throws Exception {
        main = signIn("ana", "flash123");

        // Tapping group row 1 expands it to two sub-entries; the first opens the single top-up
        // screen, and a second tap collapses the group to none.
        tapMenu(main, 1);
        assertEquals(2, submenu(main, 1).getChildCount());
        submenu(main, 1).getChildAt(0).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MFRecargaFragment);
        assertEquals("RECARGA ÚNICA", text(root(main), R.id.title_section));

        tapMenu(main, 1);
        assertEquals(0, submenu(main, 1).getChildCount());
    }

    @Test
    public void backPopsTheScreenThenOpensTheDrawer() throws Exception {
        main = signIn("ana", "flash123");
        DrawerLayout drawerLayout = root(main).findViewById(R.id.drawer_layout);

        tapMenu(main, 0);
        // Row 0 opens the balance screen; its number is awaited so that screen has loaded before
        // planes goes on top.
        waitFor(() -> text(root(main), R.id.numero_text).length() > 0);
        main.showPlanesPaquetes();
        settle();
        View planes = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        waitFor(() -> ((LinearLayout) planes.findViewById(R.id.linear_paquetes_content)).getChildCount() > 0);
        // The first back pops planes and returns to saldo with the drawer closed.
        main.onBackPressed();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MFSaldoFragment);
        assertEquals("SALDO", text(root(main), R.id.title_section));
        assertFalse(drawerLayout.isDrawerOpen(Gravity.LEFT));

        // The second back empties the content area and opens the drawer instead of finishing the
        // activity.
        main.onBackPressed();
        settle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.content));
        assertTrue(drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertFalse(main.isFinishing());
    }

    @Test
    public void closingTheAppClearsTheSessionAndOpensLogin() throws Exception {
        main = signIn("ana", "flash123");
        // The push token is awaited first so the test can see it cleared afterwards.
        waitFor(() -> backend.pushToken("ana") != null);

        // Row 9 closes the session: login starts with FLAG_ACTIVITY_CLEAR_TASK, and the current
        // user, subscription and push token are cleared.
        tapMenu(main, 9);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MFLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(MiFlashApp.getInstance().getCurrentUser());
        assertNull(MFSuscriptionManager.getInstance().getSuscription());
        assertEquals("", MiFlashApp.getInstance().getTokenPush());
    }

    @Test
    public void helpOpensItsPageAndTheTermsLinkItsUrl() throws Exception {
        main = signIn("ana", "flash123");

        tapMenu(main, 8);
        // The second entry of the help group opens the web view with the support address as its
        // url extra.
        submenu(main, 8).getChildAt(1).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(MFWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://support.mobile-app.example", help.getStringExtra("url"));

        // The web view is built from the same intent; its title is Soporte and the menu icon
        // finishes it.
        MFWebViewActivity web = Robolectric.buildActivity(MFWebViewActivity.class, help).setup().get();
        assertEquals("Soporte", text(root(web), R.id.title_section));
        root(web).findViewById(R.id.menu_icon).performClick();
        assertTrue(web.isFinishing());

        // The terms link opens politica_general with ACTION_VIEW.
        root(main).findViewById(R.id.terminos_text).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(main.getString(R.string.politica_general), terms.getData().toString());
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheCallRepeated() throws Exception {
        // With a 1500 ms token lifetime and a 1600 ms sleep, the token from sign-in has expired
        // before showSaldo. The balance only loads if the token is renewed and the call repeated,
        // and the stored token then differs.
        backend.accessTokenLifetimeMillis = 1500;
        main = signIn("ana", "flash123");
        String firstToken = MiFlashApp.getInstance().getCurrentUser().getAccessToken();
        Thread.sleep(1600);

        main.showSaldo();
        View saldo = root(main);
        waitFor(() -> text(saldo, R.id.numero_text).equals("525511111111"));
        assertNotEquals(firstToken, MiFlashApp.getInstance().getCurrentUser().getAccessToken());
    }
}
