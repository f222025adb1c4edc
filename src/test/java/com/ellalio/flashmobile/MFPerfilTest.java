/*
 * Tests the profile screen opened from the drawer header: saving edits, the zip code lookup that
 * fills city and districts, email validation, and picking, cropping and saving an avatar.
 * openPerfil stores the profile fragment's view in perfil, which each test then reads and types
 * into. Native graphics mode lets the avatar test write, crop and decode real bitmaps and read
 * their pixels. Saved values are checked on MiFlashApp's current user, which a successful save
 * updates.
 */
package com.ellalio.flashmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ellalio.flashmobile.views.MFMainActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.yalantis.ucrop.UCropActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Profile edit from the drawer header, and the avatar.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MFPerfilTest extends MFStandInTest {

    private View perfil;

    /**
     * Clicking the header replaces the content with the profile, and executePendingTransactions
     * makes the fragment present at once. The district spinner gets its adapter once the profile
     * data has loaded, so that is the sign the form is filled.
     */
    private void openPerfil() throws Exception {
        main = signIn("ana", "flash123");
        root(main).findViewById(R.id.head_linear).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        perfil = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        Spinner colonias = perfil.findViewById(R.id.colonia_desplegable);
        waitFor(() -> colonias.getAdapter() != null);
    }

    /**
     * Types a zip code and calls the field's focus listener with hasFocus false, as leaving the
     * field would; that is what starts the lookup.
     */
    private void leaveZipcode(String zipcode) {
        type(perfil, R.id.cp_wrapper, zipcode);
        EditText cp = ((TextInputLayout) perfil.findViewById(R.id.cp_wrapper)).getEditText();
        cp.getOnFocusChangeListener().onFocusChange(cp, false);
    }

    @Test
    public void anEditIsSavedAndComesBackInThePerfil() throws Exception {
        openPerfil();
        assertEquals("Ana", text(perfil, R.id.nombre_wrapper));
        // ana starts with the Centro district, so the free-text district row stays hidden.
        assertEquals("Centro", ((Spinner) perfil.findViewById(R.id.colonia_desplegable)).getSelectedItem());
        assertEquals(View.GONE, perfil.findViewById(R.id.relative_otros).getVisibility());

        type(perfil, R.id.nombre_wrapper, "Anita");
        type(perfil, R.id.telefono_wrapper, "5559998888");
        perfil.findViewById(R.id.entrar_button).performClick();

        waitForToast(main.getString(R.string.profile_saved));
        // The header joins the saved first name with the surname, so Anita gives "Anita López".
        waitFor(() -> text(root(main), R.id.name_text).equals("Anita López"));
        assertEquals("5559998888", MiFlashApp.getInstance().getCurrentUser().getTelefono());
        // The edit does not touch the district, which keeps Centro.
        assertEquals("Centro", MiFlashApp.getInstance().getCurrentUser().getDistrict());
    }

    @Test
    public void aZipcodeLookupFillsTheCityAndOffersOthers() throws Exception {
        openPerfil();
        // 99999 is refused with invalid_zipcode.
        leaveZipcode("99999");
        waitForToast(main.getString(R.string.invalid_zipcode));

        leaveZipcode("72000");
        Spinner colonias = perfil.findViewById(R.id.colonia_desplegable);
        waitFor(() -> text(perfil, R.id.city_wrapper).equals("Puebla"));
        // 72000 gives Puebla and five spinner entries with Seleccione first; choosing the last
        // one, index 4, shows the free-text district row.
        assertEquals(5, colonias.getCount());
        assertEquals("Seleccione", colonias.getItemAtPosition(0));
        colonias.setSelection(4);
        waitFor(() -> perfil.findViewById(R.id.relative_otros).getVisibility() == View.VISIBLE);
        type(perfil, R.id.colonia_others_wrapper, "Nueva");
        perfil.findViewById(R.id.entrar_button).performClick();

        // The saved district is the typed text Nueva rather than the spinner entry, stored along
        // with the looked-up city and the zip code.
        waitFor(() -> "Puebla".equals(MiFlashApp.getInstance().getCurrentUser().getCity()));
        assertEquals("Nueva", MiFlashApp.getInstance().getCurrentUser().getDistrict());
        assertEquals("72000", MiFlashApp.getInstance().getCurrentUser().getPostalCode());
    }

    @Test
    public void anInvalidEmailStopsTheSave() throws Exception {
        openPerfil();
        type(perfil, R.id.email_wrapper, "ana@");
        perfil.findViewById(R.id.entrar_button).performClick();

        TextInputLayout email = perfil.findViewById(R.id.email_wrapper);
        assertEquals(main.getString(R.string.email_no_valido), email.getError().toString());
        // The pause and idle give any save that did start time to show its toast, so the check
        // that profile_saved is absent means something.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(main.getString(R.string.profile_saved), ShadowToast.getTextOfLatestToast());
        // The stored email keeps its earlier value.
        assertEquals("ana@correo.example", MiFlashApp.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void aPickedImageIsCroppedSavedAndShown() throws Exception {
        openPerfil();
        perfil.findViewById(R.id.image_edit_image).performClick();
        AlertDialog media = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first source in the media dialog and confirms it, which leads to a permission
        // request.
        shadowOf(media).clickOnItem(0);
        media.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        // The requested permissions are granted on the application and the result delivered by
        // hand; 0 is PackageManager.PERMISSION_GRANTED for each of the two entries.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});

        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        // An 800×400 solid blue PNG written to the cache directory is returned as the gallery's
        // pick.
        File picked = new File(main.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(main).getNextStartedActivity();
        // The cropper is only created, not resumed; its result code and intent are passed back to
        // main as the crop's result.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        File saved = new File(MiFlashApp.getInstance().getFileImage());
        assertTrue(saved.exists());
        Bitmap avatar = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // The 2:1 source comes back at 4:3 within 0.02, so the crop has changed its shape; a pixel
        // near the corner must still be nearly pure blue, allowing for encoding drift.
        assertEquals(4 / 3f, avatar.getWidth() / (float) avatar.getHeight(), 0.02);
        int pixel = avatar.getPixel(10, 10);
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16);
        CircleImageView shown = perfil.findViewById(R.id.image_profile);
        // The profile image shows a bitmap as wide as the saved file, and the avatar on the
        // balance screen is checked the same way below.
        assertEquals(avatar.getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        main.showSaldo();
        main.getSupportFragmentManager().executePendingTransactions();
        View saldo = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        CircleImageView saldoAvatar = saldo.findViewById(R.id.image_avatar);
        assertEquals(avatar.getWidth(), ((BitmapDrawable) saldoAvatar.getDrawable()).getBitmap().getWidth());
    }
}
