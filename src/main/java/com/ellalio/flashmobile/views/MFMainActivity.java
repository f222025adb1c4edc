/*
 * Hosts the main screen: a left drawer built from the app-wide menu list, a custom title bar and a
 * content area where each screen is added as a fragment on the back stack. On creation it wires
 * the header and drawer clicks, opens the drawer and starts a chain of server calls in which
 * result moves from profile to subscriptions to push-token registration as each response arrives.
 * Drawer item clicks pop the whole stack before showing a screen, while submenu clicks add on top
 * of whatever is shown. Back presses pop one fragment and restore the title from the type of the
 * fragment left on top.
 */
package com.ellalio.flashmobile.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ellalio.flashmobile.MiFlashApp;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.adapters.MFMenuAdapter;
import com.ellalio.flashmobile.components.MFDrawerLayout;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.delegates.MFListenerOnClick;
import com.ellalio.flashmobile.models.MFMenu;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.parsers.MFOperationsParser;
import com.ellalio.flashmobile.parsers.MFUserParser;
import com.ellalio.flashmobile.parsers.MFUserResponse;
import com.ellalio.flashmobile.utils.MFLog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MFMainActivity extends AppCompatActivity implements View.OnClickListener, MFDelegate {

    /**
     * Locked closed in onCreate, so it cannot be swiped open; it opens only through the openDrawer
     * calls in onCreate, onClick and onBackPressed.
     */
    private MFDrawerLayout drawerLayout;
    private ListView drawer;

    private MFMenuAdapter adapter;
    private MFListenerOnClick listenerSubmenu;
    private ImageView menuImage;
    private LinearLayout headMenu;
    /**
     * terminosText, headMenu and menuImage are the three views whose clicks this activity handles
     * itself in onClick.
     */
    private TextView nameText, mailText, terminosText, titleSectionText;
    /**
     * Used only as a source of a window token when the menu icon hides the soft keyboard; any view
     * attached to this window yields the same token.
     */
    private EditText auxEdittext;

    /**
     * Static, so it is reassigned whenever an instance runs onCreate and then holds the manager of
     * the most recently created instance; popAllStack reaches it through the class name.
     */
    public static FragmentManager fragmentManager;
    private boolean subFragment;
    /**
     * Holds the fragment from the most recent showSaldo call; each call replaces it with a new
     * instance.
     */
    MFSaldoFragment saldoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is registered before the layout is inflated, so a crash in the setup steps
        // that follow is already captured.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);
        // The action bar is hidden and titles go to titleSectionText through setTitle and the show
        // methods instead.
        getSupportActionBar().hide();

        fragmentManager = getSupportFragmentManager();

        auxEdittext = findViewById(R.id.aux_edittext);

        titleSectionText = findViewById(R.id.title_section);

        terminosText = findViewById(R.id.terminos_text);
        terminosText.setOnClickListener(this);

        nameText = findViewById(R.id.name_text);
        mailText = findViewById(R.id.mail_text);

        headMenu = findViewById(R.id.head_linear);
        headMenu.setOnClickListener(this);

        menuImage = findViewById(R.id.menu_icon);
        menuImage.setOnClickListener(this);

        //ayuda y soporte es submenu, se define otro listener en ese caso
        listenerSubmenu = new MFListenerOnClick() {
            @Override
            public void onClick(MFMenu menu) {
                // Ids 21, 22, 41 and 42 open fragments, 91 and 92 open the web view activity with
                // a title, and any other id does nothing. Unlike drawer rows these picks do not
                // pop the stack first, so the new screen lands on top of the current one.
                if(menu.getId() == 21){
                    //ir a recarga unica
                    showRecarga();
                }else if (menu.getId() == 22){
                    //ir a recarga recurrente
                    showRecargaRecurrente();
                }else if (menu.getId() == 41){
                    //ir a nuevo porabilidad
                    showTraeNumero();
                }else if (menu.getId() == 42){
                    //ir a status portabilidad
                    showStatusPortabilidad();
                }else if (menu.getId() == 91){
                    //ir a chat
                    showWebview("https://www.mobile-app.example/app/chat", getString(R.string.ayuda_chat));
                }else if (menu.getId() == 92){
                    //ir a soporte
                    showWebview("https://support.mobile-app.example", getString(R.string.ayuda_soporte));
                }

            }
        };

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // selectItem later looks up the clicked row by position in the list returned by getMenu,
        // so it relies on the adapter's rows and that list lining up one to one.
        adapter = new MFMenuAdapter(this, MiFlashApp.getInstance().getMenu(), listenerSubmenu);
        drawer = findViewById(R.id.drawer);
        drawer.setAdapter(adapter);
        drawer.setOnItemClickListener(new DrawerItemClickListener());

        // Opened at start so the menu is shown first while the content area is still empty.
        drawerLayout.openDrawer(Gravity.LEFT);


        // Starts the profile, subscription and push chain; the later steps are triggered from
        // result, not from here.
        loadMe();


        // The token is kept on the app object; registerPush reads it back from there once the
        // subscription response arrives.
        String tokenPush = FirebaseInstanceId.getInstance().getToken();
        MiFlashApp.getInstance().setTokenPush(tokenPush);
    }

    /**
     * Passes the address and title under the "url" and "title" extras; the chat and support
     * submenu entries both come through here.
     */
    public void showWebview(String url, String title){

        Intent intent = new Intent(this, MFWebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The menu icon hides the keyboard before opening the drawer, the header clears the stack
        // and shows the profile, and the terms text opens the politica_general string as a URI in
        // whatever app handles ACTION_VIEW.
        if(view == menuImage){
            View focusedView = auxEdittext;
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
            drawerLayout.openDrawer(Gravity.LEFT);
        }else if(view == headMenu){
            popAllStack();
            showPerfil();
        }else if(view == terminosText){

            String url = getString(R.string.politica_general);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }


    /**
     * Metodo para borrar todo el stack de fragments, este es para navegar sobre el stack a componenetes diferentes
     */
    private void popAllStack(){

        // The count is read once because each popBackStackImmediate lowers it; re-reading it in
        // the loop condition while i rises would pop only half, for example 2 of 4 entries (i=0
        // count 4, i=1 count 3, i=2 count 2 stops).
        int count = MFMainActivity.fragmentManager.getBackStackEntryCount();
        for(int i = 0; i < count; ++i) {
            MFMainActivity.fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * An overload taking String, so calls with a String resolve here and write to the custom title
     * text, not the hidden action bar; "Saldo" shows as "SALDO".
     */
    public void setTitle(String title){
        titleSectionText.setText(title.toUpperCase());
    }

    /**
     * Inicia la pantalla de perfil
     */
    public void showPerfil(){
        MFPerfilFragment perfilFragment = new MFPerfilFragment();
        // Every show method follows this pattern: add rather than replace, so earlier fragments
        // stay attached underneath, plus a named back stack entry; commitAllowingStateLoss lets
        // the commit run after the state is saved instead of throwing, at the cost of the
        // transaction being dropped if that state is restored.
        fragmentManager.beginTransaction().add(R.id.content, perfilFragment).addToBackStack("profile").commitAllowingStateLoss();
        drawerLayout.closeDrawer(Gravity.LEFT);
        titleSectionText.setText(getString(R.string.mi_perfil).toUpperCase());
    }

    /**
     * Inicia la pantalla de saldo
     */
    public void showSaldo(){
        // Stored in the field as well as added, so the last saldo screen created stays reachable
        // through this activity.
        saldoFragment = new MFSaldoFragment();
        fragmentManager.beginTransaction().add(R.id.content, saldoFragment).addToBackStack("saldo").commitAllowingStateLoss();
        drawerLayout.closeDrawer(Gravity.LEFT);
        titleSectionText.setText(getString(R.string.saldo).toUpperCase());
    }

    /**
     * Inicia la pantalla de planes
     */
    public void showPlanesPaquetes(){
        MFPlanesPaquetesFragment planesFragment = new MFPlanesPaquetesFragment();
        fragmentManager.beginTransaction().add(R.id.content, planesFragment).addToBackStack("planes_paquetes").commitAllowingStateLoss();
        drawerLayout.closeDrawer(Gravity.LEFT);
        titleSectionText.setText(getString(R.string.planes).toUpperCase());

    }

    /**
     * Inicia la pantalla de recargas
     */
    public void showRecarga(){
        MFRecargaFragment recargaFragment = new MFRecargaFragment();
        fragmentManager.beginTransaction().add(R.id.content, recargaFragment).addToBackStack("recarga").commitAllowingStateLoss();
        drawerLayout.closeDrawer(Gravity.LEFT);
        titleSectionText.setText(getString(R.string.recargas_unica).toUpperCase());
    }

    /**
     * Inicia la pantalla de recargas recurrente
     */
    public void showRecargaRecurrente(){
        MFRecargaRecurrenteFragment recargaFragment = new MFRecargaRecurrenteFragment();
        fragmentManager.beginTransaction().add(R.id.content, recargaFragment).addToBackStack("recargarec").commitAllowingStateLoss();
        drawerLayout.closeDrawer(Gravity.LEFT);
        titleSectionText.setText(getString(R.string.recargas_recurrente).toUpperCase());
    }


    /**
     * Inicia la pantalla de Trae Tu Numero
     */
    public void showTraeNumero(){
        MFTraeNumeroFragment traenumeroFragment = new MFTraeNumeroFragment();
        fragmentManager.beginTransaction().add(R.id.content, traenumeroFragment).addToBackStack("traenumero").commitAllowingStateLoss();
        drawerLayout.closeDrawer(Gravity.LEFT);
        titleSectionText.setText(getString(R.string.trae_tu_numero).toUpperCase());
    }


    /**
     * Inicia la pantalla de status de Trae Tu Numero
     */
    public void showStatusPortabilidad(){
        MFTraeNumeroStatusFragment statusFragment = new MFTraeNumeroStatusFragment();
        fragmentManager.beginTransaction().add(R.id.content, statusFragment).addToBackStack("statustraenumero").commitAllowingStateLoss();
        drawerLayout.closeDrawer(Gravity.LEFT);
        // Shares the title resource with showTraeNumero, so both screens show the same bar text.
        titleSectionText.setText(getString(R.string.trae_tu_numero).toUpperCase());
    }



    /**
     * Inicia la pantalla de switch de datos
     */
    public void showSwitchDatos(){
        MFSwitchDatosFragment switchDatosFragment = new MFSwitchDatosFragment();
        fragmentManager.beginTransaction().add(R.id.content, switchDatosFragment).addToBackStack("switch").commitAllowingStateLoss();
        drawerLayout.closeDrawer(Gravity.LEFT);
        titleSectionText.setText(getString(R.string.switch_de_datos).toUpperCase());
    }

    /**
     * Inicia la pantalla de historial
     */
    public void showHistorial(){
        MFHistorialFragment historialFragment = new MFHistorialFragment();
        fragmentManager.beginTransaction().add(R.id.content, historialFragment).addToBackStack("historial").commitAllowingStateLoss();
        drawerLayout.closeDrawer(Gravity.LEFT);
        titleSectionText.setText(getString(R.string.historial).toUpperCase());
    }

    /**
     * Inicia la pantalla de transferir saldo
     */
    public void showTransferirSaldo(){
        MFTransferirDatosFragment transferirDatosFragment = new MFTransferirDatosFragment();
        fragmentManager.beginTransaction().add(R.id.content, transferirDatosFragment).addToBackStack("transf_saldo").commitAllowingStateLoss();
        drawerLayout.closeDrawer(Gravity.LEFT);
        titleSectionText.setText(getString(R.string.transferir_saldo).toUpperCase());
    }

    /**
     * Inicia la pantalla de historial de llamadas
     */
    public void showHistorialLlamadas(){
        // Unlike the drawer-driven screens this one leaves the drawer as it is. The fragment's own
        // "title" argument differs from the bar title set below.
        MFHistorialDetalle mfHistorialDetalle = new MFHistorialDetalle();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.llamadas));
        // MFHistorialDetalle serves the SMS, call, data, recharge and purchase histories, each
        // passed a different "origin" value: 1, 2, 3, 4 and 5 in this file.
        args.putInt("origin", 2);
        mfHistorialDetalle.setArguments(args);
        fragmentManager.beginTransaction().add(R.id.content, mfHistorialDetalle).addToBackStack("historial_llamadas").commitAllowingStateLoss();
        titleSectionText.setText(getString(R.string.historial_llamadas).toUpperCase());
    }


    /**
     * Inicia la pantalla de historial de datos
     */
    public void showHistoricalData(){
        MFHistorialDetalle mfHistorialDetalle = new MFHistorialDetalle();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.data));
        args.putInt("origin", 3);
        mfHistorialDetalle.setArguments(args);
        fragmentManager.beginTransaction().add(R.id.content, mfHistorialDetalle).addToBackStack("historial_data").commitAllowingStateLoss();
        titleSectionText.setText(getString(R.string.historial_datos).toUpperCase());
    }

    /**
     * Inicia la pantalla de recarga ok
     * @param bundle argumentos para el fragment
     */
    public void showRecargaOK(Bundle bundle){
        MFRecargaOkFragment recargaFragment = new MFRecargaOkFragment();
        // The caller's bundle is handed to the fragment as given; the bar shows the same title as
        // the one-time recharge screen.
        recargaFragment.setArguments(bundle);
        fragmentManager.beginTransaction().add(R.id.content, recargaFragment).addToBackStack("recarga_ok").commitAllowingStateLoss();
        titleSectionText.setText(getString(R.string.recargas_unica).toUpperCase());
    }

    /**
     * Inicia la pantalla de vex5
     */
    public void showVex5(){
        MFVex5Fragment vex5Fragment = new MFVex5Fragment();
        fragmentManager.beginTransaction().add(R.id.content, vex5Fragment).addToBackStack("vex5").commitAllowingStateLoss();
        drawerLayout.closeDrawer(Gravity.LEFT);
        titleSectionText.setText(getString(R.string.ve5x).toUpperCase());
    }

    /**
     * Inicia la pantalla de historial de SMS
     */
    public void showHistoricalSMS(){
        MFHistorialDetalle mfHistorialDetalle = new MFHistorialDetalle();
        Bundle args = new Bundle();
        // The only history screen whose argument title is a literal instead of a string resource.
        args.putString("title", "SMS");
        args.putInt("origin", 1);
        mfHistorialDetalle.setArguments(args);
        fragmentManager.beginTransaction().add(R.id.content, mfHistorialDetalle).addToBackStack("historial_sms").commitAllowingStateLoss();
        titleSectionText.setText(getString(R.string.historial_SMS).toUpperCase());
    }

    /**
     * Inicia la pantalla de historial de recargas
     */
    public void showHistoricalRecargas(){
        MFHistorialDetalle mfHistorialDetalle = new MFHistorialDetalle();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.recargas_transf));
        args.putInt("origin", 4);
        mfHistorialDetalle.setArguments(args);
        fragmentManager.beginTransaction().add(R.id.content, mfHistorialDetalle).addToBackStack("historial_recargas").commitAllowingStateLoss();
        titleSectionText.setText(getString(R.string.recargas_transf).toUpperCase());
    }

    /**
     * Inicia la pantalla de historial de compras
     */
    public void showHistoricalCompras(){
        MFHistorialDetalle mfHistorialDetalle = new MFHistorialDetalle();
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.compras_planes_sims));
        args.putInt("origin", 5);
        mfHistorialDetalle.setArguments(args);
        fragmentManager.beginTransaction().add(R.id.content, mfHistorialDetalle).addToBackStack("historial_compras").commitAllowingStateLoss();
        titleSectionText.setText(getString(R.string.compras_planes_sims).toUpperCase());
    }

    /**
     * Boton de atras, dependiedo si ya se encuentra el drawer abierto, si se muestra un fragment y que ese fragment
     * ya esta en el tope del stack, o si el fragment esta sobre un subfragment del stack
     */
    @Override
    public void onBackPressed() {


        // With an empty stack, a press while the drawer is open falls through to the default back
        // handling and leaves the activity, and a press while it is closed only opens it.
        if(fragmentManager.getBackStackEntryCount() == 0){
            if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
                super.onBackPressed();
            }else{
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        }else{
            // Because screens are added, findFragmentById returns the most recently added fragment
            // still in the container; after Saldo and then a one-time recharge from the submenu,
            // back pops the recharge and the title becomes the saldo string. Types not listed
            // here, such as history detail or vex5, leave the title unchanged.
            fragmentManager.popBackStackImmediate();
            Fragment fragment = fragmentManager.findFragmentById(R.id.content);
            if(fragment instanceof MFHistorialFragment) {
                setTitle(getString(R.string.historial));
            }else if(fragment instanceof MFPerfilFragment) {
                setTitle(getString(R.string.mi_perfil));
            }else if(fragment instanceof MFSaldoFragment) {
                setTitle(getString(R.string.saldo));
            }else if(fragment instanceof MFRecargaFragment) {
                setTitle(getString(R.string.recargas_unica));
            }else if(fragment instanceof MFRecargaRecurrenteFragment){
                setTitle(getString(R.string.recargas_recurrente));
            }else if(fragment instanceof MFPlanesPaquetesFragment){
                setTitle(getString(R.string.planes_title));
            }else if(fragment instanceof MFSwitchDatosFragment){
                setTitle(getString(R.string.switch_de_datos));
            }else if(fragment instanceof MFTraeNumeroFragment){
                setTitle(getString(R.string.trae_tu_numero));
            }else if(fragment instanceof MFTransferirDatosFragment) {
                setTitle(getString(R.string.transferir_saldo));
            }else if (fragment == null){
                // This press already popped the screen, so it only opens the drawer, or keeps it
                // open, and the next press leaves.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }


    /**
     * Every permission result goes to all attached fragments, as in MFRegistroFormActivity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // Since each fragment sees every result, each must compare requestCode with its own
        // request before acting on the grant array.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void result(MFResponse response) {
        // Dispatch is by operation name; any other operation is ignored. The subscription request
        // follows a PERFIL response even when that response carries an error, and push
        // registration follows a subscription response the same way.
        if (response.getOperation().equals("PERFIL")) {
            processResult(response);
            loadSuscription();
        }else if(response.getOperation().equals("GET_SUSCRIPTION")){
            processSuscriptions(response);
            registerPush();
        }else if(response.getOperation().equals("SET_TOKEN")){
            processPush(response);
        }

    }

    private void registerPush(){
        // Skipped when the stored token is empty. The body carries deviceId, the current user's
        // accessToken and platform "ANDROID", and any exception raised while building or sending
        // it, including one from a missing current user, is logged and not rethrown.
        if(!MiFlashApp.getInstance().getTokenPush().isEmpty()) {
            try {
                JSONObject object = new JSONObject();
                object.put("deviceId", MiFlashApp.getInstance().getTokenPush());
                object.put("accessToken", MiFlashApp.getInstance().getCurrentUser().getAccessToken());
                object.put("platform", "ANDROID");
                MFRoute.callSetPush(this, object);
            } catch (Exception e) {
                MFLog.e("Error registerPush: " + e.toString());
            }
        }
    }

    private void processSuscriptions(MFResponse response){
        // An error code of 0 means success; any other value drops the response without a message.
        if (response.getErrorCode() == 0) {
            MFOperationsParser.processSuscriptions(response);
        }
    }

    private void processResult(MFResponse response){
        // Two checks must pass: the response error code and the parser's own error, plus a
        // non-null user; only then is the user stored on the app and the header filled, the name
        // shown as name, a space and surname.
        if (response.getErrorCode() == 0){
            MFUserResponse resp = MFUserParser.processMe(response);
            if(resp.getError() == 0 && resp.getUser() != null){
                MiFlashApp.getInstance().setUser(resp.getUser());
                nameText.setText(resp.getUser().getName() + " " + resp.getUser().getSurname());
                mailText.setText(resp.getUser().getEmail());
            }
        }
    }


    /**
     * Sends an empty body with this activity as delegate, so the reply comes back through result
     * as "PERFIL"; calling it again repeats the whole chain, since result follows that reply with
     * the subscription and push calls.
     */
    public void loadMe(){
        try {
            JSONObject object = new JSONObject();
            MFRoute.callPerfil(this, object);
        } catch (Exception e) {
            MFLog.e("Error calllogin: "+e.toString());
        }
    }

    private void loadSuscription(){
        try{
            JSONObject object = new JSONObject();
            // The reply comes back through result as "GET_SUSCRIPTION", which then triggers
            // registerPush.
            MFRoute.callGetSuscription(this, object);
        }catch (Exception e){
            MFLog.e("Error loadSuscription: "+e.toString());
        }

    }

    private void processPush(MFResponse response) {
    }

    /**
     * Click sobre el menu
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
        }

        /**
         * Every row pops the whole stack first, so even rows 2, 4 and 9, which only toggle their
         * expanded flag, leave the content area empty; ids not listed only pop the stack.
         * notifyDataSetChanged then redraws the list so a toggled row's submenu shows or hides.
         */
        private void selectItem(int position) {
            ArrayList<MFMenu> menu = MiFlashApp.getInstance().getMenu();
            MFMenu menuSelected = menu.get(position);
            popAllStack();

            switch (menu.get(position).getId()) {
                case 1:
                    showSaldo();
                    break;
                case 2:
                    if(menuSelected.isExpanded()){
                        menuSelected.setExpanded(false);
                    }else{
                        menuSelected.setExpanded(true);
                    }
                    break;
                case 3:
                    showPlanesPaquetes();
                    break;
                case 4:
                    if(menuSelected.isExpanded()){
                        menuSelected.setExpanded(false);
                    }else{
                        menuSelected.setExpanded(true);
                    }
                    break;
                case 5:
                    showSwitchDatos();
                    break;
                case 6:
                    showHistorial();
                    break;
                case 7:
                    showTransferirSaldo();
                    break;
                case 8:
                    showVex5();
                    break;
                case 9:
                    if(menuSelected.isExpanded()){
                        menuSelected.setExpanded(false);
                    }else{
                        menuSelected.setExpanded(true);
                    }
                    break;
                case 10:
                    // App content is cleared before the login screen starts, and NEW_TASK with
                    // CLEAR_TASK removes this activity and the rest of the task, so back cannot
                    // return here.
                    MiFlashApp.getInstance().clearContent();
                    Intent intent = new Intent(MFMainActivity.this, MFLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
            }

            adapter.notifyDataSetChanged();
        }
    }

}
