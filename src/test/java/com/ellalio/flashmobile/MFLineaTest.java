/*
 * Exercises the line services through the main activity: a port-in request and its status lookup,
 * the single-choice data switch, and balance transfer between two accounts. Each test signs in,
 * opens a screen with one of main's show methods and takes the newest screen with top(). It then
 * fills fields with type() and reads them with text(). Server outcomes are awaited with waitFor or
 * waitForToast. Checks done on the form are asserted right after the click, since they set their
 * error before any answer arrives.
 */
package com.ellalio.flashmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.ellalio.flashmobile.views.MFMainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Port-in request, porting status, data switch and balance transfer.
 */
public class MFLineaTest extends MFStandInTest {

    /**
     * Opens the chooser behind a read-only field by clicking its EditText, then picks the item at
     * the given index from the newest AlertDialog; for the previous-carrier field, index 1 yields
     * "Movistar".
     */
    private static void pick(View form, int wrapperId, int item) {
        ((TextInputLayout) form.findViewById(wrapperId)).getEditText().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    /**
     * Signs in as luis and fills every field of the port-in form without submitting it, so callers
     * can check or change fields before pressing entrar_button. Both porting-number fields get the
     * same value, and curp and nip are taken as given so invalid values can be tried.
     */
    private View portForm(String flashNumber, String curp, String nip) throws Exception {
        main = signIn("luis", "flash456");
        main.showTraeNumero();
        View form = top();
        type(form, R.id.nombre_wrapper, "Luis");
        type(form, R.id.apellidos_wrapper, "Pérez");
        type(form, R.id.curp_wrapper, curp);
        type(form, R.id.telefono_portar_wrapper, "5587654321");
        type(form, R.id.telefono_portar_2_wrapper, "5587654321");
        type(form, R.id.nip_wrapper, nip);
        pick(form, R.id.proveedor_anterior_wrapper, 1);
        type(form, R.id.numero_telefono_wrapper, flashNumber);
        // The date chooser is clicked again on each try until the field shows a date, because the
        // list of dates may not be ready on the first click.
        waitFor(() -> {
            pick(form, R.id.fecha_wrapper, 0);
            return !text(form, R.id.fecha_wrapper).isEmpty();
        });
        return form;
    }

    @Test
    public void aPortRequestIsRecordedAndItsStatusShown() throws Exception {
        View form = portForm("5533333333", "PEGL900101HDFRRS09", "1234");
        assertEquals("Movistar", text(form, R.id.proveedor_anterior_wrapper));
        // The picked date is kept so the status screen can be checked against it after submitting.
        String date = text(form, R.id.fecha_wrapper);
        form.findViewById(R.id.entrar_button).performClick();
        // The success toast is the sign the request was recorded; the status lookup below reads it
        // back by the Flash number.
        waitForToast(main.getString(R.string.proceso_realizado_correctamente));

        main.showStatusPortabilidad();
        View status = top();
        type(status, R.id.numero_wrapper, "5533333333");
        status.findViewById(R.id.entrar_button).performClick();
        waitFor(() -> status.findViewById(R.id.linear_result).getVisibility() == View.VISIBLE);
        // Both numbers come back with 52 in front: 5587654321 typed in the form is shown as
        // 525587654321.
        assertEquals("525587654321", text(status, R.id.num_portar_value_text));
        assertEquals("525533333333", text(status, R.id.num_flash_value_text));
        // The status shows the picked date with a time of 00:00 added.
        assertEquals(date + " 00:00", text(status, R.id.portabilidad_value_text));
        assertEquals("EN PROCESO", text(status, R.id.proceso_value_text));
        assertEquals("Solicitud recibida, en revisión con Movistar", text(status, R.id.desc_value_text));
    }

    @Test
    public void portFormatChecksAndARefusedLine() throws Exception {
        // The CURP here has 17 characters and the NIP contains a letter, so both are invalid; the
        // Flash number 5544444444 is an inactive line.
        View form = portForm("5544444444", "PEGL900101HDFRRS0", "12a4");
        form.findViewById(R.id.entrar_button).performClick();
        // The NIP error is checked on the first click and the CURP error only after the NIP is
        // corrected; both are set on the field wrappers at the click, without waiting for the
        // server.
        assertEquals(main.getString(R.string.formato_no_valido), ((TextInputLayout) form.findViewById(R.id.nip_wrapper)).getError().toString());

        type(form, R.id.nip_wrapper, "1234");
        form.findViewById(R.id.entrar_button).performClick();
        assertEquals(main.getString(R.string.formato_no_valido), ((TextInputLayout) form.findViewById(R.id.curp_wrapper)).getError().toString());

        type(form, R.id.curp_wrapper, "PEGL900101HDFRRS09");
        form.findViewById(R.id.entrar_button).performClick();
        // With valid formats the request reaches the server, which refuses 525544444444 as not
        // active.
        waitForToast("La línea 525544444444 no está activa");

        // Porting 5522222222, the line whose balance rises when money is sent to it in the
        // transfer test, is refused because that number is already on Flash.
        type(form, R.id.numero_telefono_wrapper, "5533333333");
        type(form, R.id.telefono_portar_wrapper, "5522222222");
        type(form, R.id.telefono_portar_2_wrapper, "5522222222");
        form.findViewById(R.id.entrar_button).performClick();
        waitForToast("El número ya es Flash");
    }

    @Test
    public void statusWithoutRequestOrWithAShortNumber() throws Exception {
        main = signIn("luis", "flash456");
        main.showStatusPortabilidad();
        View status = top();
        // Five digits is below the minimum length: the field gets longitud_minima and no toast
        // appears, so no lookup was answered.
        type(status, R.id.numero_wrapper, "55333");
        status.findViewById(R.id.entrar_button).performClick();
        assertEquals(main.getString(R.string.longitud_minima), ((TextInputLayout) status.findViewById(R.id.numero_wrapper)).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        type(status, R.id.numero_wrapper, "5533333333");
        status.findViewById(R.id.entrar_button).performClick();
        // No port was requested in this test, so the lookup for a valid number answers with a
        // toast and the result panel stays hidden.
        waitForToast("No hay una portabilidad para el número 525533333333");
        assertEquals(View.GONE, status.findViewById(R.id.linear_result).getVisibility());
    }

    @Test
    public void theDataSwitchChangesOnlyAfterConfirming() throws Exception {
        main = signIn("ana", "flash123");
        main.showSwitchDatos();
        View screen = top();
        SwitchCompat saldo = screen.findViewById(R.id.op1_switch);
        SwitchCompat megas = screen.findViewById(R.id.op2_switch);
        SwitchCompat social = screen.findViewById(R.id.op3_switch);
        // The switch state loads after the screen opens; for ana the megas option starts on and
        // saldo off.
        waitFor(megas::isChecked);
        assertFalse(saldo.isChecked());

        // A tap only opens a confirmation dialog: the switch does not flip, and cancelling leaves
        // the earlier choice in place.
        social.performClick();
        assertFalse(social.isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelar_button).performClick();
        assertTrue(megas.isChecked());

        saldo.performClick();
        // Accepting turns the tapped option on once the answer arrives and turns the other two
        // off, so the options are exclusive.
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar_button).performClick();
        waitFor(saldo::isChecked);
        assertFalse(megas.isChecked());
        assertFalse(social.isChecked());

        // The policy text starts an activity whose data is the politica_switch string.
        screen.findViewById(R.id.politica_switch_text).performClick();
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.politica_switch), policy.getData().toString());
    }

    /**
     * Opens the transfer screen as ana and waits until the min and max limits have loaded. It then
     * fills both number fields with the same value and submits the given amount.
     */
    private View transferForm(String number, String amount) throws Exception {
        main = signIn("ana", "flash123");
        main.showTransferirSaldo();
        View form = top();
        waitFor(() -> text(form, R.id.limite_text).equals("(min 10 - max 500)"));
        type(form, R.id.numero_wrapper, number);
        type(form, R.id.confirma_numero_wrapper, number);
        ((EditText) form.findViewById(R.id.cantidad_text)).setText(amount);
        form.findViewById(R.id.entrar_button).performClick();
        return form;
    }

    /**
     * Signs in again as the given user and waits until the balance screen shows exactly the
     * expected text, such as "$145.00".
     */
    private void assertSaldo(String username, String password, String balance) throws Exception {
        main = signIn(username, password);
        main.showSaldo();
        View saldo = top();
        waitFor(() -> text(saldo, R.id.cantidad_text).equals(balance));
    }

    @Test
    public void aTransferMovesTheBalanceBetweenTheLines() throws Exception {
        View form = transferForm("5522222222", "100");

        waitForToast(main.getString(R.string.proceso_realizado_correctamente));
        // A successful transfer clears the number field.
        assertEquals("", text(form, R.id.numero_wrapper));
        // After 100 moves from ana to luis, ana's balance reads $145.00 and luis's $140.00.
        assertSaldo("ana", "flash123", "$145.00");
        assertSaldo("luis", "flash456", "$140.00");
    }

    @Test
    public void transfersOutsideTheRulesOrToABlockedLineAreRefused() throws Exception {
        View form = transferForm("5522222222", "600");
        // 600 exceeds the max of 500 shown in the limits, so the amount is refused at once with a
        // toast and no wait.
        assertEquals(main.getString(R.string.introduce_cantidad_valida), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.cantidad_text)).setText("3000000000");
        // 3000000000 is larger than a Java int can hold, and it gets the same immediate refusal.
        form.findViewById(R.id.entrar_button).performClick();
        assertEquals(main.getString(R.string.introduce_cantidad_valida), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.cantidad_text)).setText("240");
        form.findViewById(R.id.entrar_button).performClick();
        // 240 lies inside 10 to 500, so it passes the form check, and the server refuses it
        // because ana would keep less than $20.
        waitForToast("Debes conservar al menos $20 de saldo");

        // Sending to an inactive line is refused by the server, which names the line with 52 in
        // front.
        type(form, R.id.numero_wrapper, "5544444444");
        type(form, R.id.confirma_numero_wrapper, "5544444444");
        form.findViewById(R.id.entrar_button).performClick();
        waitForToast("La línea 525544444444 no está activa");
    }
}
