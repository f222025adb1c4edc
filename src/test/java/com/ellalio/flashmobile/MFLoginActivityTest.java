/*
 * Covers signing in through the login screen: good credentials reach the main screen with the
 * profile header and current user set, a wrong password shows the server's message and starts
 * nothing, and an empty password is caught on the form.
 */
package com.ellalio.flashmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.ellalio.flashmobile.views.MFLoginActivity;
import com.ellalio.flashmobile.views.MFMainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MFLoginActivityTest extends MFStandInTest {

    @Test
    public void goodCredentialsOpenTheMainScreenWithTheProfileHeader() throws Exception {
        // signIn completes the login and returns the main activity; the header name, email and
        // MSISDN 525511111111 come from ana's profile on the server.
        MFMainActivity main = signIn("ana", "flash123");

        assertEquals("Ana López", text(root(main), R.id.name_text));
        assertEquals("ana@correo.example", text(root(main), R.id.mail_text));
        assertEquals("525511111111", MiFlashApp.getInstance().getCurrentUser().getMSISDN());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        MFLoginActivity login = Robolectric.buildActivity(MFLoginActivity.class).setup().get();
        type(root(login), R.id.usuario_wrapper, "ana");
        type(root(login), R.id.contrasena_wrapper, "otra");
        root(login).findViewById(R.id.entrar_button).performClick();

        waitForToast("Usuario o contraseña incorrectos");
        // No activity was started, so the user stays on the login screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void emptyPasswordMarksTheFieldAndSendsNothing() throws Exception {
        MFLoginActivity login = Robolectric.buildActivity(MFLoginActivity.class).setup().get();
        type(root(login), R.id.usuario_wrapper, "ana");
        root(login).findViewById(R.id.entrar_button).performClick();

        TextInputLayout contrasena = root(login).findViewById(R.id.contrasena_wrapper);
        // The empty password is reported as campo_vacio on its wrapper before anything is sent.
        assertEquals(login.getString(R.string.campo_vacio), contrasena.getError().toString());
        // MFTask shows its progress dialog as a request starts: none did.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
