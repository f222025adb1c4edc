/*
 * Tests registration and password recovery from MFLoginActivity against the backend. askCode opens
 * the number dialog, answers it and waits until a newer dialog (the SMS code prompt) or a toast
 * appears. registerForm then reads the SMS the backend recorded for the number with 52 in front
 * and answers with its digits. It then builds MFRegistroFormActivity from the intent the login
 * screen started. fillForm fills every field and fires the postal code's focus-loss listener so
 * the city is looked up. The login field is shared by the helpers and the tests.
 */
package com.ellalio.flashmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ellalio.flashmobile.views.MFLoginActivity;
import com.ellalio.flashmobile.views.MFMainActivity;
import com.ellalio.flashmobile.views.MFRegistroFormActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration (number, SMS code, profile form) and the forgotten password, from the login screen.
 */
public class MFRegistroTest extends MFStandInTest {

    private MFLoginActivity login;

    /** Gives the number to register and waits for the dialog that asks for the SMS code. */
    private void askCode(String number) throws Exception {
        login = Robolectric.buildActivity(MFLoginActivity.class).setup().get();
        root(login).findViewById(R.id.registro_text).performClick();
        // The number dialog is kept so the wait can tell when a different, newer dialog has
        // replaced it.
        final Object numberDialog = ShadowAlertDialog.getLatestAlertDialog();
        answerDialog(number);
        // A toast also ends the wait, so a number that is refused returns without any code dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != numberDialog || ShadowToast.getTextOfLatestToast() != null);
    }

    private MFRegistroFormActivity registerForm(String number) throws Exception {
        askCode(number);
        // Non-digits are stripped so only the code's digits are typed, whatever text the SMS puts
        // around them.
        answerDialog(backend.lastSms("52" + number).replaceAll("[^0-9]", ""));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent form = shadowOf(login).getNextStartedActivity();
        // The form receives the number as typed, without the 52 prefix.
        assertEquals(number, form.getStringExtra("msisdn"));
        return Robolectric.buildActivity(MFRegistroFormActivity.class, form).setup().get();
    }

    private void fillForm(View form, String username) throws Exception {
        type(form, R.id.nombre_wrapper, "Marta");
        type(form, R.id.apellidos_wrapper, "Ruiz");
        type(form, R.id.email_wrapper, "marta@correo.example");
        type(form, R.id.telefono_wrapper, "3331234567");
        type(form, R.id.direccion_wrapper, "Av. Vallarta 1");
        type(form, R.id.referencia_wrapper, "Esquina");
        type(form, R.id.cp_wrapper, "44100");
        EditText cp = ((TextInputLayout) form.findViewById(R.id.cp_wrapper)).getEditText();
        // Calls the listener directly to simulate leaving the field, which starts the postal-code
        // lookup. The wait below ends when the city has text.
        cp.getOnFocusChangeListener().onFocusChange(cp, false);
        waitFor(() -> !text(form, R.id.city_wrapper).isEmpty());
        type(form, R.id.nombreuser_wrapper, username);
        type(form, R.id.contrasena_wrapper, "clave99");
        type(form, R.id.contrasena2_wrapper, "clave99");
    }

    @Test
    public void aNewNumberRegistersAndTheNewAccountSignsIn() throws Exception {
        MFRegistroFormActivity registro = registerForm("5533333333");
        View form = root(registro);
        fillForm(form, "marta");
        assertEquals("Guadalajara", text(form, R.id.city_wrapper));
        ((Spinner) form.findViewById(R.id.colonia_desplegable)).setSelection(2);
        // The district spinner was set to index 2 above; the last assertion expects the account to
        // store that as "Americana" for postal code 44100.
        form.findViewById(R.id.entrar_button).performClick();

        waitFor(() -> shadowOf(registro).peekNextStartedActivity() != null);
        assertEquals(MFLoginActivity.class.getName(), shadowOf(registro).getNextStartedActivity().getComponent().getClassName());
        assertEquals(registro.getString(R.string.registro_ok), ShadowToast.getTextOfLatestToast());

        // Signing in with the new username and password shows the account really was created.
        MFMainActivity main = signIn("marta", "clave99");
        assertEquals("Marta Ruiz", text(root(main), R.id.name_text));
        assertEquals("Americana", MiFlashApp.getInstance().getCurrentUser().getDistrict());
    }

    @Test
    public void aNumberWithAnAccountCannotRegister() throws Exception {
        askCode("5511111111");
        waitForToast("El número ya tiene una cuenta registrada");
        // No SMS may have been recorded for a number that already has an account.
        assertNull(backend.lastSms("525511111111"));
    }

    @Test
    public void aWrongCodeStopsTheRegistration() throws Exception {
        askCode("5533333333");
        // A code with a letter in it cannot match. It gives codigo_incorrecto, and the form
        // activity is never started.
        answerDialog("000000x");

        waitForToast(login.getString(R.string.codigo_incorrecto));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void aTakenUsernameIsMarkedAndNotRegistered() throws Exception {
        MFRegistroFormActivity registro = registerForm("5533333333");
        View form = root(registro);
        fillForm(form, "ana");
        form.findViewById(R.id.entrar_button).performClick();

        TextInputLayout user = form.findViewById(R.id.nombreuser_wrapper);
        waitFor(() -> user.getError() != null);
        // The taken name is marked on its own field once the server answers, hence the wait for a
        // non-null error.
        assertEquals(registro.getString(R.string.nombre_usuario_no_available), user.getError().toString());
        assertNull(shadowOf(registro).peekNextStartedActivity());
    }

    @Test
    public void forgottenPasswordAnswersForKnownAndUnknownUsers() throws Exception {
        login = Robolectric.buildActivity(MFLoginActivity.class).setup().get();
        root(login).findViewById(R.id.olvide_text).performClick();
        answerDialog("luis");
        waitForToast(login.getString(R.string.password_enviado));

        root(login).findViewById(R.id.olvide_text).performClick();
        // For an unknown user the server's message names that user.
        answerDialog("nadie");
        waitForToast("No existe el usuario nadie");
    }
}
