/*
 * Drives the top-up screens of the main activity against the backend that the base class starts,
 * with a fresh sign-in for each scenario. One-time top-ups go through openRecarga, which fills the
 * form, and then pay. pay takes the payment-page intent, runs MFWebViewActivity with it, makes its
 * WebView load a chosen result URL and hands the activity's result back to main. Recurring top-ups
 * go through openRecurrente and setAutotopup. Results are polled with waitFor and waitForToast,
 * because the screens change only as the main looper is idled. The field main is set by each
 * opening helper and read by pay and top.
 */
package com.ellalio.flashmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.ellalio.flashmobile.views.MFMainActivity;
import com.ellalio.flashmobile.views.MFRecargaOkFragment;
import com.ellalio.flashmobile.views.MFSaldoFragment;
import com.ellalio.flashmobile.views.MFWebViewActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * One-time top-up through the payment page, and the recurring top-up.
 */
public class MFRecargaTest extends MFStandInTest {

    /**
     * Leaves main holding the signed-in activity, which pay and top read. The two numbers go
     * through their TextInputLayout wrappers. The amount is set on cantidad_text directly, as a
     * plain EditText.
     */
    private View openRecarga(String number, String confirm, String amount) throws Exception {
        main = signIn("ana", "flash123");
        main.showRecarga();
        View form = top();
        type(form, R.id.numero_wrapper, number);
        type(form, R.id.confirma_numero_wrapper, confirm);
        ((EditText) form.findViewById(R.id.cantidad_text)).setText(amount);
        return form;
    }

    /** Pays on the provider's page: the page ends by loading the result URL. */
    private MFWebViewActivity pay(String resultUrl) throws Exception {
        // The page may be started only after queued work runs, so this polls until main has
        // started an activity rather than reading it at once.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        // The number typed as 5522222222 must reach the page as 525522222222, with 52 in front.
        // Amount 150 and provider VISA come from the form of each test that calls pay.
        assertTrue(page.getStringExtra("url").contains("msisdn=525522222222&amount=150&provider=VISA"));
        MFWebViewActivity web = Robolectric.buildActivity(MFWebViewActivity.class, page).setup().get();
        WebView webView = root(web).findViewById(R.id.webview);
        // Simulates the page's last navigation by handing resultUrl straight to the
        // WebViewClient's override hook. The next line requires MFWebViewActivity to finish on any
        // URL used here.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, resultUrl);
        assertTrue(web.isFinishing());
        // The two activities were built apart, so the page's result code and data are handed to
        // main by hand as the answer to the intent main started. Pending fragment changes are then
        // applied before callers read R.id.content.
        shadowOf(main).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        main.getSupportFragmentManager().executePendingTransactions();
        return web;
    }

    @Test
    public void paymentDoneShowsTheReceiptToShareAndContinue() throws Exception {
        View form = openRecarga("5522222222", "5522222222", "150");
        // layout_visa is clicked here and radio_visa in the next test; either choice must lead to
        // the VISA provider that pay asserts.
        form.findViewById(R.id.layout_visa).performClick();
        form.findViewById(R.id.entrar_button).performClick();

        // The values in this URL are what the receipt shows below. For example, transactionId T-77
        // and amount 150 become "T-77" and "Cargo total: $150".
        pay("app://payment-done?transactionId=T-77&amount=150&msisdn=525522222222");

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MFRecargaOkFragment);
        View receipt = top();
        assertEquals("525522222222", text(receipt, R.id.numero_flash_text));
        assertEquals("T-77", text(receipt, R.id.transaccion_text));
        assertEquals("Cargo total: $150", text(receipt, R.id.cargo_total_text));

        // Sharing starts an ACTION_SEND intent whose text joins the amount, number and transaction
        // taken from the same result URL.
        receipt.findViewById(R.id.compartir_button).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Recargué $150 al número 525522222222. Transacción: T-77", share.getStringExtra(Intent.EXTRA_TEXT));

        // Continuing from the receipt must replace it with the balance screen in R.id.content.
        receipt.findViewById(R.id.entrar_button).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MFSaldoFragment);
    }

    @Test
    public void anyOtherResultShowsThePaymentErrorAndAFailedPageClosesWithoutOne() throws Exception {
        View form = openRecarga("5522222222", "5522222222", "150");
        form.findViewById(R.id.radio_visa).performClick();
        form.findViewById(R.id.entrar_button).performClick();
        pay("app://payment-error?transactionId=T-78&amount=150&msisdn=525522222222");
        // A result URL other than payment-done, here payment-error, gives the error_pago_recarga
        // toast instead of a receipt, and the form stays usable for the next try.
        assertEquals(main.getString(R.string.error_pago_recarga), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.entrar_button).performClick();
        // pay's isFinishing check shows the page also closes on this https URL, and the line below
        // requires its result code to be RESULT_CANCELED.
        MFWebViewActivity web = pay("https://pay.example/payment-failed");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
    }

    @Test
    public void formChecksStopTheRequest() throws Exception {
        // The checks run in order: empty fields, then a number below the minimum length (5 digits
        // fails, 10 passes), then matching numbers. All three errors land on numero_wrapper.
        View form = openRecarga("", "", "");
        TextInputLayout numero = form.findViewById(R.id.numero_wrapper);
        form.findViewById(R.id.entrar_button).performClick();
        assertEquals(main.getString(R.string.campo_vacio), numero.getError().toString());

        type(form, R.id.numero_wrapper, "55222");
        form.findViewById(R.id.entrar_button).performClick();
        assertEquals(main.getString(R.string.longitud_minima), numero.getError().toString());

        type(form, R.id.numero_wrapper, "5522222222");
        type(form, R.id.confirma_numero_wrapper, "5522222223");
        ((EditText) form.findViewById(R.id.cantidad_text)).setText("150");
        form.findViewById(R.id.entrar_button).performClick();
        // The mismatch is reported on the first number's wrapper, not on the confirmation field.
        assertEquals(main.getString(R.string.no_equals), numero.getError().toString());

        type(form, R.id.confirma_numero_wrapper, "5522222222");
        ((EditText) form.findViewById(R.id.cantidad_text)).setText("99");
        form.findViewById(R.id.entrar_button).performClick();
        // An amount of 99 is refused with a toast rather than a field error. With 3000 the amount
        // check passes and the next check, the payment provider, fails.
        assertEquals(main.getString(R.string.introduce_cantidad_validad_recarga), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.cantidad_text)).setText("3000");
        form.findViewById(R.id.entrar_button).performClick();
        assertEquals(main.getString(R.string.selecciona_forma_pago), ShadowToast.getTextOfLatestToast());
        // No provider was chosen in this test, so no payment page may have been started.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /**
     * The amount field's left padding must grow past its prefix while top and right stay at the
     * defaults of a plain field.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAmountStartsAfterItsPrefixAndKeepsTheOtherPaddings() throws Exception {
        View form = openRecarga("", "", "150");
        EditText cantidad = form.findViewById(R.id.cantidad_text);
        // A freshly built AppCompatEditText supplies the default paddings to compare against.
        EditText plain = new AppCompatEditText(main);
        // Advances the main looper by one second so work posted for the field has run before the
        // paddings are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(cantidad.getPaddingLeft() > plain.getPaddingLeft());
        assertEquals(plain.getPaddingTop(), cantidad.getPaddingTop());
        assertEquals(plain.getPaddingRight(), cantidad.getPaddingRight());
    }

    @Test
    public void anUnknownNumberIsRefusedByTheServer() throws Exception {
        // 5599999999 is unknown to the backend. The server's refusal names it with the 52 prefix,
        // 525599999999, and no payment page opens.
        View form = openRecarga("5599999999", "5599999999", "150");
        // PayPal is chosen so every form check passes and the request actually reaches the server.
        form.findViewById(R.id.layout_paypal).performClick();
        form.findViewById(R.id.entrar_button).performClick();

        waitForToast("El número 525599999999 no es de Flash");
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /**
     * The wait ends once estado_text has text. The card view is waited for on its own in the tests
     * that need it.
     */
    private View openRecurrente(String username, String password) throws Exception {
        main = signIn(username, password);
        main.showRecargaRecurrente();
        View screen = top();
        waitFor(() -> !text(screen, R.id.estado_text).isEmpty());
        return screen;
    }

    /**
     * No wait follows the click, so callers wait for the toast they expect.
     */
    private void setAutotopup(View screen, String amount, String day) {
        ((EditText) screen.findViewById(R.id.cantidad_text)).setText(amount);
        type(screen, R.id.dia_wrapper, day);
        screen.findViewById(R.id.entrar_button).performClick();
    }

    @Test
    public void recurringTopUpIsSetShownAndCancelledAndTheCardRemoved() throws Exception {
        View screen = openRecurrente("ana", "flash123");
        assertEquals(main.getString(R.string.recarga_automatica_inactiva), text(screen, R.id.estado_text));
        waitFor(() -> screen.findViewById(R.id.tarjeta_view).getVisibility() == View.VISIBLE);
        // The stored card is shown masked, with only its last four digits readable.
        assertEquals("************1111", text(screen.findViewById(R.id.tarjeta_view), R.id.name_text));

        // An empty amount is refused at once with a campo_vacio toast, with no wait needed.
        setAutotopup(screen, "", "15");
        assertEquals(main.getString(R.string.campo_vacio), ShadowToast.getTextOfLatestToast());

        setAutotopup(screen, "200", "15");
        waitForToast(main.getString(R.string.recarga_automatica_guardada));
        // The status starts with amount, period and day, for example $200, MONTHLY and day 15.
        // startsWith leaves room for more text after them.
        waitFor(() -> text(screen, R.id.estado_text).startsWith("Recarga automática de $200, MONTHLY, el día 15"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cancelar_recarga_button).getVisibility());

        screen.findViewById(R.id.cancelar_recarga_button).performClick();
        waitForToast(main.getString(R.string.recarga_automatica_cancelada));
        waitFor(() -> text(screen, R.id.estado_text).equals(main.getString(R.string.recarga_automatica_inactiva)));

        // Tapping the card opens a confirmation dialog; accepting it deletes the card, and
        // sin_tarjeta_text then shows.
        screen.findViewById(R.id.tarjeta_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aceptar_button).performClick();
        waitForToast(main.getString(R.string.tarjeta_eliminada));
        waitFor(() -> screen.findViewById(R.id.sin_tarjeta_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingWithoutACardShowsTheServersMessage() throws Exception {
        View screen = openRecurrente("luis", "flash456");
        waitFor(() -> screen.findViewById(R.id.sin_tarjeta_text).getVisibility() == View.VISIBLE);

        setAutotopup(screen, "200", "15");
        waitForToast("Registra una tarjeta para la recarga automática");
    }
}
