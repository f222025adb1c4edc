package com.ellalio.flashmobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellalio.flashmobile.conns.MFConnector;
import com.ellalio.flashmobile.managers.MFSuscriptionManager;
import com.ellalio.flashmobile.views.MFLoginActivity;
import com.ellalio.flashmobile.views.MFMainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.BackendStandIn;

/**
 * Base of the tests: starts the backend stand-in, points the app's server setting at it, and waits
 * for the app's AsyncTasks by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MFStandInTest {

    protected BackendStandIn backend;
    protected MFMainActivity main;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn();
        MFConnector.server = backend.url();
        MFSuscriptionManager.getInstance().clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** Waits until the latest toast shows the text. */
    protected void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(View root, int wrapperId, String text) {
        ((TextInputLayout) root.findViewById(wrapperId)).getEditText().setText(text);
    }

    /** Text of a TextView, or of the field inside a TextInputLayout. */
    protected static String text(View root, int id) {
        View view = root.findViewById(id);
        TextView textView = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (TextView) view;
        return textView.getText().toString();
    }

    /** Signs in through the login screen and returns the main screen once its start chain stored the subscription. */
    protected MFMainActivity signIn(String username, String password) throws Exception {
        MFLoginActivity login = Robolectric.buildActivity(MFLoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.usuario_wrapper, username);
        type(root, R.id.contrasena_wrapper, password);
        root.findViewById(R.id.entrar_button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        MFMainActivity main = Robolectric.buildActivity(MFMainActivity.class, next).setup().get();
        waitFor(() -> !text(root(main), R.id.name_text).isEmpty() && MFSuscriptionManager.getInstance().getSuscription() != null);
        return main;
    }

    /** Types the value into the latest AlertDialog's field and accepts it. */
    protected static void answerDialog(String value) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Waits for a dialog with the button, other than the one shown before, then taps the button. */
    protected void tapNewDialog(Dialog before, int buttonId) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(buttonId) != null);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** View of the screen on top of the main activity's content. */
    protected View top() {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
