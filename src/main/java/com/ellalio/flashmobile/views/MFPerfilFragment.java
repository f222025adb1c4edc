/*
 * Shows a profile form that either registers a new account (when the "from_registro" argument is
 * true) or edits the stored user's data. onCreateView binds the fields, fills them from the stored
 * user and attaches listeners. Saving validates the form, then either checks the username and
 * registers, or sends a profile update. Network calls go through MFRoute with this fragment as the
 * MFDelegate, and result() hands each response to a handler chosen by its operation name. A
 * zipcode lookup fills the city field and the colony spinner, and its shared state
 * (locationActual, coloniaSelected, cpSearched) feeds the payload that saving builds. The avatar
 * goes from a choice dialog through a permission request and the gallery or camera to UCrop, then
 * is resized and saved to a file whose path MiFlashApp keeps.
 */
package com.ellalio.flashmobile.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ellalio.flashmobile.MiFlashApp;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.models.MFUser;
import com.ellalio.flashmobile.parsers.MFUserParser;
import com.ellalio.flashmobile.parsers.MFUserResponse;
import com.ellalio.flashmobile.utils.MFLocation;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MFPerfilFragment extends Fragment implements View.OnClickListener, MFDelegate {
    private View view;
    /**
     * Set from getActivity() in onCreateView, but the rest of the class calls getActivity()
     * directly.
     */
    private Activity context;
    private CircleImageView avatarImage;
    /**
     * Resized avatar produced by procesarImagen; saveImageToFile writes this field, so it must be
     * assigned before that call.
     */
    private Bitmap createdBitmap = null;
    /**
     * Output URI of the last crop that succeeded, as returned by UCrop.getOutput in
     * handleCropResult.
     */
    private Uri imageCaptureUri = null;
    private TextInputLayout nombreWrapper;
    private TextInputLayout apellidosWrapper;
    private TextInputLayout emailWrapper;
    private TextInputLayout telefonoWrapper;
    private TextInputLayout direccionWrapper;
    private TextInputLayout referenciaWrapper;

    /**
     * Free-text colony field inside relativeOtros. It is used as the district whenever no concrete
     * spinner entry is selected, and it is prefilled with the stored colony when a lookup does not
     * contain that colony.
     */
    private TextInputLayout coloniaOtherWrapper;
    private TextInputLayout cpWrapper;
    private TextInputLayout cityWrapper;
    /**
     * The username and both password fields are only checked and sent while registering; their
     * container is hidden when a stored user is being edited.
     */
    private TextInputLayout userWrapper;
    private TextInputLayout passWrapper;
    private TextInputLayout pass2Wrapper;

    private Spinner coloniaDesplegable;

    /**
     * Location from the last zipcode lookup that returned one. callRegister reads its state when
     * user is null, so a registration needs a successful lookup before saving.
     */
    private MFLocation locationActual = null;

    /**
     * Null while registering. validateForm, callRegister and onClick test this field, not
     * fromRegistro, to tell the two modes apart.
     */
    private MFUser user;
    private boolean fromRegistro = false;

    /**
     * Values copied from the stored user by loadContent and compared with the field texts on save
     * to detect a change; they stay "" while registering.
     */
    private String name = "";
    private String surname = "";
    private String email = "";
    private String telefono = "";
    private String direccion = "";
    private String referencia = "";
    private String cp = "";
    private String colonia = "";
    private String ciudad = "";

    private String usuario = "";

    private Button guardarButton;

    private ArrayAdapter<String> adapter;

    private RelativeLayout relativeOtros;
    /**
     * Text of the spinner entry chosen last; it stays "" until the spinner reports a selection.
     */
    private String coloniaSelected = "";
    /**
     * Zipcode whose lookup last reached processCitiesColonies. A spinner touch only starts a new
     * lookup when the zipcode field differs from it, so the same zipcode is not fetched again on
     * every touch.
     */
    private String cpSearched = "";

    /**
     * Request codes compared in onActivityResult, next to UCrop.REQUEST_CROP for the crop step.
     */
    private static final int REQUEST_SELECT_PICTURE = 1;
    private static final int REQUEST_CAMERA_PICTURE = 2;

    /**
     * Options shown by showDialogMedia; index 0 is handled as the gallery and index 1 as the
     * camera.
     */
    private CharSequence[] mediaElements;
    /**
     * One flag per option in mediaElements. It is rebuilt on every tap in the dialog, so at most
     * one flag is true.
     */
    private boolean[] mediaSelected;

    private ImageView imageEdit;

    private ScrollView scrollView;

    private LinearLayout linearUserPass;

    /**
     * Taken from the fragment arguments and used only in the registration payload built by
     * callRegister.
     */
    private String msisdn = "";
    private String otp = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        this.view = inflater.inflate(R.layout.activity_perfil, container, false);
        this.context = getActivity();

        Bundle arguments = getArguments();
        // Without arguments the fragment keeps its defaults: editing mode, with empty msisdn and
        // otp.
        if (arguments != null) {
            fromRegistro = arguments.getBoolean("from_registro");
            msisdn = arguments.getString("msisdn");
            otp = arguments.getString("otp");
        }

        linearUserPass = view.findViewById(R.id.linear_username_pass);
        imageEdit = view.findViewById(R.id.image_edit_image);

        scrollView = view.findViewById(R.id.scrollview);

        avatarImage = view.findViewById(R.id.image_profile);

        nombreWrapper = view.findViewById(R.id.nombre_wrapper);
        apellidosWrapper = view.findViewById(R.id.apellidos_wrapper);
        emailWrapper = view.findViewById(R.id.email_wrapper);
        telefonoWrapper = view.findViewById(R.id.telefono_wrapper);
        direccionWrapper = view.findViewById(R.id.direccion_wrapper);
        referenciaWrapper = view.findViewById(R.id.referencia_wrapper);
        coloniaOtherWrapper = view.findViewById(R.id.colonia_others_wrapper);
        cpWrapper = view.findViewById(R.id.cp_wrapper);
        cityWrapper = view.findViewById(R.id.city_wrapper);
        userWrapper = view.findViewById(R.id.nombreuser_wrapper);
        passWrapper = view.findViewById(R.id.contrasena_wrapper);
        pass2Wrapper = view.findViewById(R.id.contrasena2_wrapper);

        relativeOtros = view.findViewById(R.id.relative_otros);
        // Stays hidden until the spinner selects the "others" entry or the stored colony is
        // missing from a lookup.
        relativeOtros.setVisibility(View.GONE);

        coloniaDesplegable = view.findViewById(R.id.colonia_desplegable);

        // In editing mode the user comes from MiFlashApp and the account fields are hidden; while
        // registering, user stays null.
        if (!fromRegistro) {
            user = MiFlashApp.getInstance().getCurrentUser();
            linearUserPass.setVisibility(View.GONE);
        }

        // Only the clickable flag of these EditTexts changes here; their focus and key input are
        // not touched.
        setEditable(false);

        /**
         * Listener botones
         */
        guardarButton = view.findViewById(R.id.entrar_button);
        guardarButton.setOnClickListener(this);

        imageEdit.setOnClickListener(this);

        // mediaSelected is sized from the option list, so the two arrays always have the same
        // length.
        mediaElements = getResources().getStringArray(R.array.tipo_media);
        mediaSelected = new boolean[mediaElements.length];

        // loadContent fills the fields before listeners() attaches the TextWatchers, so the
        // initial fill does not pass through them. In editing mode it also starts the colony check
        // lookup.
        loadContent();

        listeners();

        showImageSaved();

        return view;
    }

    private void showImageSaved() {
        // Shows the last avatar written by saveImageToFile, whose path MiFlashApp stores. Nothing
        // changes when the file is gone.
        File file = new File(MiFlashApp.getInstance().getFileImage());
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            avatarImage.setImageBitmap(bitmap);
        }
    }

    private void listeners() {
        // On ACTION_DOWN this starts a new lookup only for a non-empty zipcode that differs from
        // cpSearched. Returning false lets the spinner still handle the touch and open.
        coloniaDesplegable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!cpWrapper.getEditText().getText().toString().isEmpty()) {
                        if (!cpWrapper.getEditText().getText().toString().equals(cpSearched)) {
                            callSearchCitiesColonies();
                        }
                    }
                }
                return false;
            }
        });

        coloniaDesplegable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every adapter set in this class holds Strings, so the cast always holds.
                coloniaSelected = (String) parent.getItemAtPosition(position);
                // The "others" entry reveals the free-text colony field and focuses it. Any other
                // entry hides the field and clears it, so the hidden field keeps no stale text.
                if (coloniaSelected.equals(getString(R.string.others))) {
                    relativeOtros.setVisibility(View.VISIBLE);
                    coloniaOtherWrapper.getEditText().requestFocus();
                } else {
                    relativeOtros.setVisibility(View.GONE);
                    coloniaOtherWrapper.getEditText().setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Gaining focus resets the spinner to "-" and "others", so colonies of the old zipcode
        // cannot be picked while the zipcode is being edited. Losing focus always looks up a
        // non-empty zipcode, even one equal to cpSearched, unlike the touch path.
        cpWrapper.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String[] element = new String[] {
                            "-",
                            getString(R.string.others)
                    };

                    adapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_selectable_list_item,
                            element);
                    coloniaDesplegable.setAdapter(adapter);
                } else {
                    if (!cpWrapper.getEditText().getText().toString().isEmpty()) {
                        callSearchCitiesColonies();
                    }
                }
            }
        });

        // Each field's watcher turns off the error that validateForm set as soon as the user types
        // in that field.
        nombreWrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nombreWrapper.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        apellidosWrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                apellidosWrapper.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        telefonoWrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                telefonoWrapper.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        emailWrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailWrapper.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        direccionWrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                direccionWrapper.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        referenciaWrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                referenciaWrapper.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pass2Wrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pass2Wrapper.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passWrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passWrapper.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cpWrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cpWrapper.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        userWrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userWrapper.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // With no key listener the user cannot type a city; the field is filled only from a lookup
        // result in processCitiesColonies, and its watcher does nothing.
        cityWrapper.getEditText().setKeyListener(null);
        cityWrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Looks up the zipcode as currently typed, with the flag false; the answer arrives through
     * result(). Any exception is only logged.
     */
    private void callSearchCitiesColonies() {
        try {
            MFRoute.callCitiesColoniesByZipcode(this, getActivity(), cpWrapper.getEditText().getText().toString(), false);
        } catch (Exception exc) {
            MFLog.e("Error callSearchCitiesColonies: " + exc.toString());
        }
    }

    /**
     * Sets only the clickable flag of the editable fields; the city and account fields are left
     * out.
     */
    private void setEditable(boolean turn) {
        nombreWrapper.getEditText().setClickable(turn);
        apellidosWrapper.getEditText().setClickable(turn);
        emailWrapper.getEditText().setClickable(turn);
        telefonoWrapper.getEditText().setClickable(turn);
        direccionWrapper.getEditText().setClickable(turn);
        referenciaWrapper.getEditText().setClickable(turn);
        cpWrapper.getEditText().setClickable(turn);
    }

    /**
     * Runs only in editing mode. Each stored value goes both into its comparison string and into
     * its field. The colony has no plain text field, so it is placed later, in the spinner or the
     * others field, when the check lookup answers.
     */
    private void loadContent() {
        if (!fromRegistro) {
            name = user.getName();
            surname = user.getSurname();
            email = user.getEmail();
            telefono = user.getTelefono();
            direccion = user.getAddress1();
            referencia = user.getAddress2();
            cp = user.getPostalCode();
            ciudad= user.getCity();
            colonia = user.getDistrict();

            usuario = user.getPortalAccount();

            nombreWrapper.getEditText().setText(name);
            apellidosWrapper.getEditText().setText(surname);
            emailWrapper.getEditText().setText(email);
            telefonoWrapper.getEditText().setText(telefono);
            direccionWrapper.getEditText().setText(direccion);
            referenciaWrapper.getEditText().setText(referencia);
            cpWrapper.getEditText().setText(cp);
            cityWrapper.getEditText().setText(ciudad);
            checkTypeColonia();
        }
    }

    /**
     * Uses the stored zipcode in cp, not the field text, with the flag true. Both are equal right
     * after loadContent.
     */
    private void checkTypeColonia() {
        try {
            MFRoute.callCitiesColoniesByZipcode(this, getActivity(), cp, true);
        } catch (Exception exc) {
            MFLog.e("Error checkTypeColonia: " + exc.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Registration (user null) always validates. Editing validates only when some compared
        // field differs from its loaded value; otherwise the tap does nothing. For example, a
        // phone changed from "5512" to "5513" sets cambioInfo and saving goes on. The colony is
        // not among the compared values, so changing only the colony leaves cambioInfo false.
        if(v == guardarButton){
            boolean cambioInfo = false;

            if (!name.equals(nombreWrapper.getEditText().getText().toString())) {
                cambioInfo = true;
            }
            if (!surname.equals(apellidosWrapper.getEditText().getText().toString())) {
                cambioInfo = true;
            }
            if (!email.equals(emailWrapper.getEditText().getText().toString())) {
                cambioInfo = true;
            }
            if (!telefono.equals(telefonoWrapper.getEditText().getText().toString())) {
                cambioInfo = true;
            }
            if (!direccion.equals(direccionWrapper.getEditText().getText().toString())) {
                cambioInfo = true;
            }
            if (!referencia.equals(referenciaWrapper.getEditText().getText().toString())) {
                cambioInfo = true;
            }
            if (!cp.equals(cpWrapper.getEditText().getText().toString())) {
                cambioInfo = true;
            }
            if (!ciudad.equals(cityWrapper.getEditText().getText().toString())) {
                cambioInfo = true;
            }

            // The username is compared only when a stored user exists.
            if (user != null) {
                if (!usuario.equals(userWrapper.getEditText().getText().toString())) {
                    cambioInfo = true;
                }
            }

            if (user == null) {
                validateForm();
            } else if (cambioInfo) {
                validateForm();
            }
        }
        else if (v == imageEdit) {
            showDialogMedia();
        }
    }

    /* UTILS FOR VALIDATING */
    private boolean checkIsEmpty(TextInputLayout wrapper){
        if(wrapper.getEditText().getText().toString().isEmpty()){
            wrapper.setError(getString(R.string.campo_vacio));
            wrapper.setErrorEnabled(true);
            wrapper.getEditText().requestFocus();
            focusOnView(wrapper);
            return false;
        }
        return true;
    }

    /**
     * Fails only when both fields are empty, and then marks both. For example, an empty
     * others-colony field with the city "Puebla" passes.
     */
    private boolean checkIsEmpty(TextInputLayout wrapper1, TextInputLayout wrapper2){
        if(wrapper1.getEditText().getText().toString().isEmpty() && wrapper2.getEditText().getText().toString().isEmpty()){
            wrapper1.setError(getString(R.string.campo_vacio));
            wrapper1.setErrorEnabled(true);
            wrapper2.setError(getString(R.string.campo_vacio));
            wrapper2.setErrorEnabled(true);
            wrapper1.getEditText().requestFocus();
            focusOnView(wrapper1);
            return false;
        }
        return true;
    }

    /** VALIDATING FORM **/
    private void validateForm() {
        // Hides the keyboard through the name field's window token. Every view in the window
        // shares that token, so this works whichever field has focus.
        View focusedView = nombreWrapper.getEditText();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

        // The checks stop at the first empty field, so one field error shows at a time, in form
        // order. An empty reference field also blocks saving.
        if(!checkIsEmpty(nombreWrapper)) {
            return;
        }

        if(!checkIsEmpty(apellidosWrapper)) {
            return;
        }

        if(!checkIsEmpty(emailWrapper)) {
            return;
        }

        if(!checkIsEmpty(telefonoWrapper)) {
            return;
        }

        if(!checkIsEmpty(direccionWrapper)) {
            return;
        }

        if(!checkIsEmpty(referenciaWrapper)) {
            return;
        }

        if(!checkIsEmpty(cpWrapper)) {
            return;
        }

        // This pair passes when either the typed colony or the city has text.
        if(!checkIsEmpty(coloniaOtherWrapper, cityWrapper)) {
            return;
        }

        // These checks run only while registering: username, both passwords, then whether the
        // passwords match. A mismatch marks both password fields but does not move the focus.
        if (user == null) {
            if (!checkIsEmpty(userWrapper)) {
                return;
            }

            if (!checkIsEmpty(passWrapper)) {
                return;
            }

            if (!checkIsEmpty(pass2Wrapper)) {
                return;
            }

            if (!passWrapper.getEditText().getText().toString().equals(pass2Wrapper.getEditText().getText().toString())) {
                passWrapper.setError(getString(R.string.pass_no_equals));
                passWrapper.setErrorEnabled(true);
                pass2Wrapper.setError(getString(R.string.pass_no_equals));
                pass2Wrapper.setErrorEnabled(true);
                return;
            }
        }

        if (!MFUtils.isValidEmail(emailWrapper.getEditText().getText().toString())) {
            emailWrapper.setError(getString(R.string.email_no_valido));
            emailWrapper.setErrorEnabled(true);
            focusOnView(emailWrapper);
            return;
        }

        // Registration first asks whether the username is free; processCheckUsername then calls
        // callRegister. Editing sends the update directly.
        if (user == null) {
            checkNameAvailable();
        } else {
            callUpdateProfile();
        }
    }

    /**
     * post() delays the scroll until after the pending layout pass, so getBottom() reads the
     * laid-out position. The ScrollView then moves to the wrapper's bottom edge, measured in the
     * wrapper's parent.
     */
    private final void focusOnView(final TextInputLayout wrapper) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, wrapper.getBottom());
            }
        });
    }

    /**
     * The answer comes back through result() as CHECK_USERNAME. An exception is only logged, and
     * registration stops there.
     */
    private void checkNameAvailable() {
        try {
            MFRoute.callCheckUsername(this, getActivity(), userWrapper.getEditText().getText().toString());
        } catch (Exception exc) {
            MFLog.e("Error checkNameAvailable: " + exc.toString());
        }
    }

    /**
     * Builds {type, familyName, givenName, email, contacts{portalAccount, phone}, address{line1,
     * line2, city, postcode, state, district, country}}. The district is the spinner choice unless
     * it is empty or "others", in which case the typed text is used: spinner "Centro" gives
     * "Centro", while "others" with "Lomas" typed gives "Lomas". portalAccount and state always
     * come from the stored user, not the form.
     */
    private void callUpdateProfile() {
        try {
            JSONObject parent = new JSONObject();

            String coloniaFinal = "";

            if (!coloniaSelected.isEmpty() && !coloniaSelected.equals(getString(R.string.others))) {
                coloniaFinal = coloniaSelected;
            } else {
                coloniaFinal = coloniaOtherWrapper.getEditText().getText().toString();
            }

            JSONObject contacts = new JSONObject();
            contacts.put("portalAccount", user.getPortalAccount());
            contacts.put("phone", telefonoWrapper.getEditText().getText().toString());

            parent.put("type", "RESIDENTIAL");
            parent.put("familyName", apellidosWrapper.getEditText().getText().toString());
            parent.put("givenName", nombreWrapper.getEditText().getText().toString());
            parent.put("email", emailWrapper.getEditText().getText().toString());
            parent.put("contacts", contacts);
            JSONObject address = new JSONObject();
            address.put("line1", direccionWrapper.getEditText().getText().toString());
            address.put("line2", referenciaWrapper.getEditText().getText().toString());
            address.put("city", cityWrapper.getEditText().getText().toString());
            address.put("postcode", cpWrapper.getEditText().getText().toString());
            address.put("state", user.getState());
            address.put("district", coloniaFinal);
            address.put("country", "MX");
            parent.put("address", address);

            MFRoute.callUpdatePerfil(this, getActivity(), parent);
        } catch (Exception exc) {
            MFLog.e("Error callUpdatePerfil: " + exc.toString());
        }
    }

    /**
     * Only called from processCheckUsername. It sends the same profile fields as
     * callUpdateProfile, nested under "details", with otp, password and msisdn at the top level.
     */
    private void callRegister() {
        try {
            JSONObject parent = new JSONObject();
            JSONObject details = new JSONObject();

            String coloniaFinal = "";

            if (!coloniaSelected.isEmpty() && !coloniaSelected.equals(getString(R.string.others))) {
                coloniaFinal = coloniaSelected;
            } else {
                coloniaFinal = coloniaOtherWrapper.getEditText().getText().toString();
            }

            JSONObject contacts = new JSONObject();
            if (user == null) {
                parent.put("otp", otp);
                parent.put("password", passWrapper.getEditText().getText().toString());
                // The literal "52" is prepended to the msisdn taken from the arguments.
                parent.put("msisdn", "52" + msisdn);
                contacts.put("portalAccount", userWrapper.getEditText().getText().toString());
            } else {
                contacts.put("portalAccount", user.getPortalAccount());
            }
            contacts.put("phone", telefonoWrapper.getEditText().getText().toString());

            details.put("type", "RESIDENTIAL");
            details.put("familyName", apellidosWrapper.getEditText().getText().toString());
            details.put("givenName", nombreWrapper.getEditText().getText().toString());
            details.put("email", emailWrapper.getEditText().getText().toString());
            details.put("contacts", contacts);

            JSONObject address = new JSONObject();
            address.put("line1", direccionWrapper.getEditText().getText().toString());
            address.put("line2", referenciaWrapper.getEditText().getText().toString());
            address.put("city", cityWrapper.getEditText().getText().toString());
            address.put("postcode", cpWrapper.getEditText().getText().toString());
            if (user == null) {
                // Reads the state from the last zipcode lookup. If no lookup has set
                // locationActual, the NullPointerException is caught below and only logged, and
                // nothing is sent.
                address.put("state", locationActual.getState());
            } else {
                address.put("state", user.getState());
            }
            address.put("district", coloniaFinal);
            address.put("country", "MX");
            details.put("address", address);

            parent.put("details", details);

            MFRoute.callRealRegister(this, getActivity(), parent);
        } catch (Exception exc) {
            MFLog.e("Error callRegister: " + exc.toString());
        }
    }

    /**
     * Picks the handler from the response's operation string; an unknown operation is ignored.
     */
    @Override
    public void result(MFResponse response) {
        if (response.getOperation().equals("EDIT_PERFIL")) {
            procesarResult(response);
        } else if (response.getOperation().equals("REGISTER_REAL")) {
            procesarRegisterResult(response);
        } else if (response.getOperation().equals("CITIES_COLONIES")) {
            processCitiesColonies(response);
        } else if (response.getOperation().equals("CITIES_COLONIES_CHECK")) {
            processCitiesColoniesCheck(response);
        } else if (response.getOperation().equals("CHECK_USERNAME")) {
            processCheckUsername(response);
        }
    }

    /**
     * An error of 0 counts as success. NEW_TASK together with CLEAR_TASK drops the current task's
     * activities, so the user cannot go back to the registration form after landing on the login
     * screen.
     */
    private void procesarRegisterResult(MFResponse response) {
        MFUserResponse userResponse = MFUserParser.procesarRealRegister(response);
        if (userResponse.getError() == 0) {
            MFUtils.showMessage(getActivity(), getString(R.string.registro_ok));

            Intent intent = new Intent(getActivity(), MFLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            MFUtils.showMessage(getActivity(), userResponse.getMessage());
        }
    }

    /**
     * A taken username shows an error on the username field, focuses it and scrolls to it. A free
     * username goes on to the registration request.
     */
    private void processCheckUsername(MFResponse response) {
        boolean isAvailable = MFUserParser.processCheckUsername(response);
        if (!isAvailable) {
            userWrapper.setError(getString(R.string.nombre_usuario_no_available));
            userWrapper.setErrorEnabled(true);
            userWrapper.getEditText().requestFocus();
            focusOnView(userWrapper);
        } else {
            callRegister();
        }
    }

    /**
     * Handles the check lookup started from loadContent, which searches the result for the stored
     * colony. For example, stored "Centro" with colonies ["Centro", "Norte"] gives the spinner
     * ["Centro", others] and hides the free-text field. If the colony is missing, or the location
     * is null, the spinner shows only "others" and the free-text field opens prefilled with the
     * stored colony.
     */
    private void processCitiesColoniesCheck(MFResponse response) {
        MFLocation location = MFUserParser.processCitiesColonies(response, cpWrapper.getEditText().getText().toString(), getActivity(), false);
        boolean isThere = false;
        if (location != null) {
            locationActual = location;
            if (locationActual.getColonies().size() > 0) {
                for (int i = 0; i < locationActual.getColonies().size(); i++) {
                    if (locationActual.getColonies().get(i).equals(colonia)) {
                        isThere = true;
                        break;
                    }
                }
            }
        }

        if (isThere) {
            String[] element = new String[]{
                    colonia,
                    getString(R.string.others)
            };

            adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_selectable_list_item,
                    element);
            coloniaDesplegable.setAdapter(adapter);
            relativeOtros.setVisibility(View.GONE);
        } else {
            String[] element = new String[]{
                    getString(R.string.others)
            };

            adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_selectable_list_item,
                    element);
            coloniaDesplegable.setAdapter(adapter);
            coloniaOtherWrapper.getEditText().setText(colonia);
            relativeOtros.setVisibility(View.VISIBLE);
        }
    }

    /**
     * cpSearched is set before parsing, so even a lookup that returns no location stops spinner
     * touches from refetching the same zipcode. A valid result fills the city and replaces the
     * spinner entries. An empty list keeps the previous adapter. More than two entries open the
     * dropdown; for example, three colonies open it, while two or fewer show the invalid zipcode
     * message.
     */
    private void processCitiesColonies(MFResponse response) {
        cpSearched = cpWrapper.getEditText().getText().toString();

        MFLocation location = MFUserParser.processCitiesColonies(response, cpWrapper.getEditText().getText().toString(), getActivity(), true);
        if (location != null) {
            locationActual = location;
            cityWrapper.getEditText().setText(locationActual.getCity());

            if (locationActual.getColonies().size() > 0) {
                String[] element = locationActual.getColonies().toArray(new String[locationActual.getColonies().size()]);

                adapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_selectable_list_item,
                        element);
                coloniaDesplegable.setAdapter(adapter);
            }

            if (locationActual.getColonies().size() > 2) {
                coloniaDesplegable.performClick();
            } else {
                MFUtils.showMessage(getActivity(), getString(R.string.invalid_zipcode));
            }
        }
    }

    /**
     * An errorCode of 0 counts as success. The cast means that in editing mode the fragment must
     * be hosted by MFMainActivity, whose loadMe() is then called.
     */
    private void procesarResult(MFResponse response) {
        if (response.getErrorCode() == 0) {
            MFUtils.showMessage(getActivity(), getString(R.string.profile_saved));
            ((MFMainActivity)getActivity()).loadMe();
        } else {
            MFUtils.showMessage(getActivity(), response.getErrorMessage());
        }
    }

    /**
     * Gallery results go to cropping with the picked URI, a taken camera picture crops the file
     * that callCamera stored in fileUri, and crop results go to handleCropResult. With a null intent
     * the gallery branch lands in the catch and only logs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_PICTURE) {
            try {
                if (data.getData() != null) {
                    startCropActivity(data.getData());
                } else {
                    MFLog.e("TODO ERROR");
                }
            } catch (Exception e) {
                MFLog.e("TODO ERROR");
            }
        } else if (requestCode == REQUEST_CAMERA_PICTURE && resultCode == Activity.RESULT_OK) {
            try {
                startCropActivity(fileUri);
            } catch (Exception e) {
                MFLog.e("TODO ERROR");
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        }
    }

    /**
     * getPath() works because the crop output is a file URI built with Uri.fromFile in
     * startCropActivity. The bitmap is resized and saved before it is shown; any failure is logged
     * and the avatar stays as it was.
     */
    public void procesarImagen(Uri filePath) {
        try {
            createdBitmap = resizeBitmap(filePath.getPath(), 200, 200);
            saveImageToFile();
            avatarImage.setImageBitmap(createdBitmap);
            avatarImage.invalidate();
        } catch (Exception e) {
            MFLog.e("Error al procesar la imagen.: " + e.toString());
        }
    }

    /**
     * Each call writes a new file in the public Pictures directory. createTempFile adds a unique
     * part after the prefix, so names do not collide, and earlier files are not deleted here. The
     * path goes to MiFlashApp before compress runs, and the stream is closed in finally whether or
     * not writing succeeded.
     */
    private void saveImageToFile() {
        FileOutputStream fos = null;

        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "miflash_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            fos = new FileOutputStream(imageFile);

            MiFlashApp.getInstance().setFileImage(imageFile.getAbsolutePath());

            createdBitmap.compress(Bitmap.CompressFormat.PNG, 10, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The first decode only reads the dimensions, without allocating pixels. The sample size is
     * the smaller integer ratio. For example, an 800x600 image with a 200x200 target gives min(4,
     * 3) = 3; the decoder rounds it down to the power of two 2 and returns 400x300. An image
     * smaller than the target gives 0, which decodes at full size.
     */
    public Bitmap resizeBitmap(String photoPath, int targetW, int targetH) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = 1;
        if (targetW > 0 || targetH > 0) {
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        }

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;

        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);
        return bitmap;
    }

    /**
     * A null result intent is ignored. A result without an output URI shows an "Error" toast.
     */
    private void handleCropResult(Intent result) {
        if (result != null) {
            imageCaptureUri = UCrop.getOutput(result);
            if (imageCaptureUri != null) {
                procesarImagen(imageCaptureUri);
            } else {
                Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each crop writes a new mf_tmp_<millis>.jpg file in the app cache directory, cropped at an
     * 800:600 (4:3) ratio. Passing this fragment to start() sends the result to this fragment's
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = "mf_tmp_";
        destinationFileName += System.currentTimeMillis();
        destinationFileName += ".jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getActivity().getCacheDir(), destinationFileName)))
                .withAspectRatio(800, 600);

        uCrop = advancedConfig(uCrop);
        uCrop.start(getActivity(), this, UCrop.REQUEST_CROP);
    }

    /**
     * The cropped image is saved as JPEG at quality 60, with the toolbar title and colors taken
     * from app resources.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setToolbarTitle(getString(R.string.edit_image));
        options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.violeta));
        options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setActiveWidgetColor(ContextCompat.getColor(getActivity(), R.color.violeta));
        options.setCompressionQuality(60);

        return uCrop.withOptions(options);
    }

    /**
     * Code 10 comes from requestCamera and code 20 from requestGallery. Both ask for two
     * permissions, so success needs exactly two results, both PERMISSION_GRANTED. An empty
     * array or any denial shows the matching permission message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    callCamera();
                } else {
                    MFUtils.showMessage(getActivity(), getString(R.string.permisos_camara));
                }
            } else {
                MFUtils.showMessage(getActivity(), getString(R.string.permisos_camara));
            }
        } else if (requestCode == 20) {
            if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    callGallery();
                } else {
                    MFUtils.showMessage(getActivity(), getString(R.string.permisos_gallery));
                }
            } else {
                MFUtils.showMessage(getActivity(), getString(R.string.permisos_gallery));
            }
        }
    }

    /**
     * The dialog only records a choice when an item is tapped; the positive button then acts on
     * it. For example, choosing item 1 gives [false, true], so requestCamera runs. Pressing the
     * button with nothing chosen does nothing.
     */
    public void showDialogMedia() {
        final AlertDialog.Builder dialogMedia = new AlertDialog.Builder(getActivity());

        dialogMedia.setTitle(getResources().getString(R.string.nueva_imagen));

        //reinicia la selección; ninguna opción queda marcada
        mediaSelected = new boolean[mediaElements.length];

        dialogMedia.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mediaSelected[0]) {
                    //Llamar galeria
                    requestGallery();

                } else if (mediaSelected[1]) {
                    //Llamar camara
                    requestCamera();
                }
            }
        });


        dialogMedia.setSingleChoiceItems(mediaElements, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A new array on every tap clears the earlier choice, so only the item
                        // tapped last counts.
                        mediaSelected = new boolean[mediaElements.length];
                        mediaSelected[which] = true;
                    }
                }
        );

        dialogMedia.show();

    }

    public void callGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.nueva_imagen)), REQUEST_SELECT_PICTURE);
    }

    /**
     * The gallery opens only when both read and write storage are granted. Otherwise both are
     * requested with code 20, and onRequestPermissionsResult decides whether to open it.
     */
    public void requestGallery() {
        int read = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int write = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (read != PackageManager.PERMISSION_GRANTED
                || write != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 20);
		} else {
            callGallery();
        }
    }

    /**
     * The camera opens only when both camera and write storage are granted. Otherwise both are
     * requested with code 10.
     */
    public void requestCamera() {
        int cam = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA);
        int wri = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cam != PackageManager.PERMISSION_GRANTED
                || wri != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 10);
		} else {
            callCamera();
        }
    }

    /**
     * Content URI of the file the camera writes to. callCamera sets it and the camera branch of
     * onActivityResult reads it.
     */
    private Uri fileUri;

    /**
     * Uses the same naming scheme as saveImageToFile. createTempFile creates the empty file at
     * once and throws IOException when the directory cannot be used.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "miflash_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    /**
     * The FileProvider authority is the package name plus ".provider", so a provider with that
     * authority must be declared for the app. The camera writes its picture to fileUri. Any
     * failure, including when the file cannot be created, is only logged, and the camera is not
     * launched.
     */
    public void callCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File photo = createImageFile();

            fileUri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".provider",
                    photo);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.putExtra("return data", true);
            startActivityForResult(intent, REQUEST_CAMERA_PICTURE);
        } catch (Exception e) {
            MFLog.e("Error call camera: " + e.toString());
        }
    }
}
