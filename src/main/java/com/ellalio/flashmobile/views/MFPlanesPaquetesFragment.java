/*
 * Shows the subscriber's header (number, active plan, renewal date, saved avatar) and lists
 * purchasable plans and bundles as MFPlanPaqueteView cards, letting the user buy or reactivate one
 * through a confirm dialog. onCreateView fills the header, then requests the subscription tariff;
 * each server reply arrives in result(), which dispatches on the operation name. The subscription
 * reply sets planActual and chains requests for the plan list and for that plan's bundles. The
 * click listeners, the dialogs and the activation replies share the selection fields, so the card
 * tapped last is the one marked active when an activation succeeds.
 */
package com.ellalio.flashmobile.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellalio.flashmobile.MiFlashApp;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.components.MFPlanPaqueteView;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.managers.MFSuscriptionManager;
import com.ellalio.flashmobile.models.MFBundle;
import com.ellalio.flashmobile.models.MFPlan;
import com.ellalio.flashmobile.models.MFPlansBundleResponse;
import com.ellalio.flashmobile.models.MFQuota;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.models.MFSuscription;
import com.ellalio.flashmobile.models.MFUser;
import com.ellalio.flashmobile.parsers.MFPlanesPaquetesParser;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class MFPlanesPaquetesFragment extends Fragment implements View.OnClickListener, MFDelegate {

    private Activity context;
    private View view;

    private CircleImageView avatarImage;
    private TextView numeroText;
    private TextView planActivoText;
    private TextView vigenciaText;

    private LinearLayout linearPlanesContent;
    private LinearLayout linearPaquetesContent;
    /**
     * Read once in prepareContent from MFSuscriptionManager; null leaves the header texts as
     * inflated.
     */
    private MFSuscription suscription;
    private MFUser user;
    /**
     * Selection state written by card click listeners and read by the confirm dialogs and the
     * activation reply handlers, so each click overwrites the previous choice.
     */
    private MFPlan planSelected;
    private MFBundle bundleSelected;
    /**
     * Card that was tapped before the last activation request; processActivateTariff and
     * processActivateBundle mark this card active on success.
     */
    private MFPlanPaqueteView planPaqueteViewSelected;

    /**
     * Set only by processSuscription; showPlans compares every plan against it to find the card to
     * mark active.
     */
    private MFPlan planActual = null;
    private ArrayList<MFPlan> planes = null;
    private ArrayList<MFBundle> bundles = null;
    /**
     * Tariff id sent in the last activation request, kept so a successful reply can reload bundles
     * for the new plan.
     */
    private int idPlanActivo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_planes_paquetes, container, false);
        context = getActivity();

        avatarImage = view.findViewById(R.id.image_avatar);
        numeroText = view.findViewById(R.id.numero_text);
        planActivoText = view.findViewById(R.id.plan_activo_text);
        vigenciaText = view.findViewById(R.id.vigencia_text);
        linearPlanesContent = view.findViewById(R.id.linear_planes_content);
        linearPaquetesContent = view.findViewById(R.id.linear_paquetes_content);

        // The header is filled from cached state before any request is sent; loadContent then
        // starts the chain of server calls whose replies come back through result().
        prepareContent();
        showImageSaved();
        loadContent();

        return view;
    }



    private void showImageSaved() {
        // The path comes from MiFlashApp; when no file exists there the avatar keeps its layout
        // image.
        File imgFile = new  File(MiFlashApp.getInstance().getFileImage());
        if(imgFile.exists()){

            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            avatarImage.setImageBitmap(myBitmap);

        }
    }


    private void prepareContent() {
        suscription = MFSuscriptionManager.getInstance().getSuscription();
        user = MiFlashApp.getInstance().getCurrentUser();

        if (suscription != null){
            numeroText.setText(user.getMSISDN());
            planActivoText.setText(suscription.getTariffName());
            // A default account overrides both texts set above with the no-plan and no-validity
            // strings.
            if (MFSuscriptionManager.getInstance().getDefaultAccount() != null){
                vigenciaText.setText(getString(R.string.no_vigencia));
                planActivoText.setText(getString(R.string.no_plan_activo));
            }

        }
    }

    private void showPlans() {
        if (planes != null){
            for (int i=0;i<planes.size();i++){
                final MFPlanPaqueteView planPaqueteView = new MFPlanPaqueteView(getActivity());
                MFPlan plan = planes.get(i);
                String quotasText = "";

                // Builds one summary line per plan by joining each quota with " + ", so the
                // finished text ends with a trailing " + ".
                for (int j = 0; j<plan.getQuotas().size() ; j++) {
                    MFQuota quota = plan.getQuotas().get(j);

                    String amount = "" +quota.getAmount();
                    // Trim the amount to three decimals
                    try {
                        // Keeps at most three fractional digits: parts "1" and "23456" give
                        // "1.234". A fractional part shorter than three characters makes substring
                        // throw, and the empty catch keeps the untrimmed amount.
                        String split[] = MFUtils.split("" +quota.getAmount(), ".");
                        if(split.length>1){
                            amount= ""+split[0] + "."+split[1].substring(0,3);
                        }
                    } catch (Exception e) {

                    }

                    if(quota.isUnlimited()) {
                        amount = "<font color=#9B2AB8>" +getString(R.string.unlimited)+"</font>";
                    }

                    String nombreQuota = quota.getName();
                    // Any quota name containing "Social" is wrapped in the same colour tag.
                    if (nombreQuota.indexOf("Social") != -1){
                        nombreQuota = "<font color=#9B2AB8>" +nombreQuota+"</font>";
                    }

                    String str = quota.isUnlimited()?(nombreQuota + " " + amount):(amount + " " + nombreQuota);
                    str+= " + ";
                    quotasText+=str;
                }

                // The validity label combines the interval count with a unit string that the plan
                // resolves from the context.
                String vigencia = plan.getExpiryInterval() + " " + plan.getExpiryUnit(context);

                planPaqueteView.setContent(plan.getName(), plan.getCost() + "",quotasText,vigencia);
                // Plan cards are keyed by plan id; getPlanSelected looks the plan up by that id
                // when the card is tapped.
                planPaqueteView.setReference(plan.getId());
                planPaqueteView.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        // A tap on an inactive card opens the purchase dialog only when the id
                        // matches a loaded plan; a tap on the active card opens the reactivation
                        // text instead.
                        if (!planPaqueteView.isActive()) {
                            planSelected = getPlanSelected(planPaqueteView.getReference());
                            planPaqueteViewSelected = planPaqueteView;
                            if (planSelected != null){
                                showCompraPlan(false);
                            }
                        }else{
                            planSelected = getPlanSelected(planPaqueteView.getReference());
                            planPaqueteViewSelected = planPaqueteView;
                            showCompraPlan(true);
                        } 
                    }
                });

                // The current plan comes from the SUSCRIPTION_TARIFF reply, which triggers
                // GET_TARIFF, so it is parsed before the plans are drawn.
                if (planActual.getId() == plan.getId()){
                    planPaqueteView.activate();
                }

                linearPlanesContent.addView(planPaqueteView);

            }
        }
    }

    /**
     * Linear search over the loaded plans; returns null when no plan has the id.
     */
    private MFPlan getPlanSelected(int id) {
        for (int i=0;i<planes.size();i++){
            if (planes.get(i).getId() == id){
                return planes.get(i);
            }
        }
        return null;
    }

    private void showBundles() {
        if (bundles != null){
            for (int i=0;i<bundles.size();i++){
                final MFPlanPaqueteView planPaqueteView = new MFPlanPaqueteView(getActivity());
                MFBundle bundle = bundles.get(i);
                String quotasText = "";

                // Bundle quotas are separated with "<br>" rather than " + ", and unlimited quotas
                // get the plain localized word with no colour tag.
                for (int j = 0; j<bundle.getQuotas().size() ; j++) {
                    MFQuota quota = bundle.getQuotas().get(j);

                    String amount = "" +quota.getAmount();
                    // Trim the amount to three decimals
                    try {
                        String split[] = MFUtils.split("" +quota.getAmount(), ".");
                        if(split.length>1){
                            amount= ""+split[0] + "."+split[1].substring(0,3);
                        }
                    } catch (Exception e) {

                    }

                    if(quota.isUnlimited()) {
                        amount = getString(R.string.unlimited);
                    }

                    String str = amount + " " + quota.getName();
                    str+="<br>";
                    quotasText+=str;
                }

                String vigencia = bundle.getExpiryInterval() + " " + bundle.getExpiryUnit(context);

                planPaqueteView.setContent(bundle.getName(), bundle.getCost() + "",quotasText,vigencia);
                // Bundle cards are keyed by bundle code, the value getBundleSelected compares and
                // activateBundle sends.
                planPaqueteView.setReference(bundle.getBundleCode());
                planPaqueteView.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        // Tapping a bundle card that is already active does nothing.
                        if (!planPaqueteView.isActive()) {
                            bundleSelected = getBundleSelected(planPaqueteView.getReference());
                            planPaqueteViewSelected = planPaqueteView;
                            if (bundleSelected != null){
                                showCompraBundle();
                            }
                        }
                    }
                });

                linearPaquetesContent.addView(planPaqueteView);

            }
        }
    }

    /**
     * Linear search by bundle code; returns null when nothing matches.
     */
    private MFBundle getBundleSelected(int id) {
        for (int i=0;i<bundles.size();i++){
            if (bundles.get(i).getBundleCode() == id){
                return bundles.get(i);
            }
        }
        return null;
    }

    /**
     * Deactivates every plan card so that only the card activated afterwards stays highlighted;
     * the cast holds because showPlans adds only MFPlanPaqueteView children.
     */
    public void cleanPlansSelected(){
        int count = linearPlanesContent.getChildCount();
        for (int i = 0; i < count; i++) {
            final MFPlanPaqueteView child = (MFPlanPaqueteView) linearPlanesContent.getChildAt(i);
            child.deactivate();
        }
    }

    /**
     * Same as cleanPlansSelected for the bundle list.
     */
    public void cleanBundlesSelected(){
        int count = linearPaquetesContent.getChildCount();
        for (int i = 0; i < count; i++) {
            final MFPlanPaqueteView child = (MFPlanPaqueteView) linearPaquetesContent.getChildAt(i);
            child.deactivate();
        }
    }

    /**
     * isReactivar only picks the dialog text; both cases send the same activation request for
     * planSelected on accept.
     */
    public void showCompraPlan(boolean isReactivar){


        final Dialog pop = new Dialog(getActivity(), R.style.theme_blanco);
        pop.requestWindowFeature( Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.popup);
        pop.setCancelable(true);

        TextView textoPopup = pop.findViewById(R.id.texto_popup);
        if (!isReactivar){
            textoPopup.setText(getString(R.string.comprar_plan, planSelected.getName()));
        }else {
            textoPopup.setText(getString(R.string.reactivar_plan));
        }

        Button cancelarButton = pop.findViewById(R.id.cancelar_button);
        Button aceptarButton = pop.findViewById(R.id.aceptar_button);

        cancelarButton.setText(getString(R.string.cancelar));
        aceptarButton.setText(getString(R.string.aceptar));

        cancelarButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        aceptarButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // The request is sent before the dialog closes; the outcome arrives later in
                // result() as ACTIVATE_TARIFF.
                activateTariff(planSelected.getId());
                pop.dismiss();
            }
        });


        pop.show();
    }

    /**
     * Confirm dialog for buying bundleSelected; accepting sends the activation and the reply is
     * handled by processActivateBundle.
     */
    public void showCompraBundle(){


        final Dialog pop = new Dialog(getActivity(), R.style.theme_blanco);
        pop.requestWindowFeature( Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.popup);
        pop.setCancelable(true);

        TextView textoPopup = pop.findViewById(R.id.texto_popup);
        textoPopup.setText(getString(R.string.comprar_paquete, bundleSelected.getName()));

        Button cancelarButton = pop.findViewById(R.id.cancelar_button);
        Button aceptarButton = pop.findViewById(R.id.aceptar_button);

        aceptarButton.setText(getString(R.string.aceptar));
        cancelarButton.setText(getString(R.string.cancelar));

        cancelarButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        aceptarButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                activateBundle(bundleSelected.getBundleCode());

                pop.dismiss();
            }
        });


        pop.show();
    }

    /**
     * Starts the request chain; a failure while sending is only logged, so the lists stay empty.
     */
    private void loadContent() {
        try {
            MFRoute.callGetSuscriptionTariff(this, getActivity());
        }catch (Exception e){
            MFLog.e("Error callGetSuscriptionTariff: "+e.toString());
        }
    }

    private void loadTariff() {
        try {
            MFRoute.callGetTariff(this, getActivity());
        }catch (Exception e){
            MFLog.e("Error callGetTariff: "+e.toString());
        }
    }

    /**
     * The id is stored before the call so that processActivateTariff can reload the bundles for
     * the plan just bought.
     */
    private void activateTariff(int id) {
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("tariffplan", id);
            idPlanActivo = id;

            MFRoute.callActivateTariff(this, getActivity(), jsonParams);
        }catch (Exception e){
            MFLog.e("Error callActivateTariff: "+e.toString());
        }
    }

    private void loadBundles(int id) {
        try {

            MFRoute.callGetBundles(this, getActivity(), id);
        }catch (Exception e){
            MFLog.e("Error callGetTariff: "+e.toString());
        }
    }

    /**
     * Sends the bundle code with commit set to true; a thrown error while building or sending is
     * only logged.
     */
    private void activateBundle(int id) {
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("bundleid", id);
            jsonParams.put("commit", true);

            MFRoute.callActivateBundle(this, getActivity(), jsonParams);
        }catch (Exception e){
            MFLog.e("Error activateBundle: "+e.toString());
        }
    }

    /**
     * Dispatches on the operation name in the reply; operations not listed here are ignored.
     */
    @Override
    public void result(MFResponse response) {
        if (response.getOperation().equals("SUSCRIPTION_TARIFF")){
            // The plan list request is sent before the current plan is parsed, and
            // processSuscription then also requests the bundles for that plan.
            loadTariff();
            processSuscription(response);
        }else if (response.getOperation().equals("GET_TARIFF")){
            processTariff(response);
        }else if (response.getOperation().equals("ACTIVATE_TARIFF")){
            processActivateTariff(response);
        }else if (response.getOperation().equals("GET_BUNDLE")){
            // Bundles can be reloaded after a tariff change, so the old cards are removed before
            // the new list is drawn; plan cards are not cleared here.
            linearPaquetesContent.removeAllViews();
            processBundles(response);
        }else if (response.getOperation().equals("ACTIVATE_BUNDLE")){
            processActivateBundle(response);
        }
    }

    private void processBundles(MFResponse response) {
        bundles = MFPlanesPaquetesParser.processBundles(response);
        showBundles();
    }

    /**
     * On success every bundle card is deactivated, the tapped one is activated and the activity
     * refreshes the balance; otherwise the localized error text is shown.
     */
    private void processActivateBundle(MFResponse response) {
        MFPlansBundleResponse plansBundleResponse = MFPlanesPaquetesParser.processActivateBundle(response);
        if (plansBundleResponse.getError().isEmpty()){
            cleanBundlesSelected();
            planPaqueteViewSelected.activate();
            ((MFMainActivity)getActivity()).showSaldo();
        }else{
            MFUtils.showMessage(getActivity(), plansBundleResponse.getErrorLocalizedDescription());
        }
    }

    private void processActivateTariff(MFResponse response) {
        // Tariff activation replies are parsed with the same parser method used for bundle
        // activation.
        MFPlansBundleResponse plansBundleResponse = MFPlanesPaquetesParser.processActivateBundle(response);
        if (plansBundleResponse.getError().isEmpty()){
            cleanPlansSelected();
            planPaqueteViewSelected.activate();
            // After a successful plan change the bundles for the new plan are requested, which
            // replaces the bundle cards via GET_BUNDLE.
            loadBundles(idPlanActivo);
        }else {
            // Only the "InsufficientFunds" description gets the dialog that leads to top-up; every
            // other error is shown as a plain message.
            if (plansBundleResponse.getErrorDescription().equals("InsufficientFunds")){
                showNoFunds(plansBundleResponse.getErrorLocalizedDescription());
            }else {
                MFUtils.showMessage(getActivity(), plansBundleResponse.getErrorLocalizedDescription());
            }
        }
    }

    /**
     * Single-button dialog: the image and cancel button are hidden and accepting opens the top-up
     * screen.
     */
    private void showNoFunds(String mensaje) {
        final Dialog pop = new Dialog(getActivity(), R.style.theme_blanco);
        pop.requestWindowFeature( Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.popup);
        pop.setCancelable(true);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(pop.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        ImageView imagenPopup = pop.findViewById(R.id.imagen_popup);
        imagenPopup.setVisibility(View.GONE);
        TextView textoPopup = pop.findViewById(R.id.texto_popup);
        textoPopup.setText(mensaje);
        Button cancelarButton = pop.findViewById(R.id.cancelar_button);
        cancelarButton.setVisibility(View.GONE);
        Button aceptarButton = pop.findViewById(R.id.aceptar_button);
        aceptarButton.setText(getString(R.string.continuar));
        aceptarButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                gotoRecarga();

                pop.dismiss();

            }
        });

        pop.show();
        pop.getWindow().setAttributes(layoutParams);
    }

    /**
     * Delegates to the hosting MFMainActivity, so this fragment assumes that activity as its host.
     */
    private void gotoRecarga() {
        ((MFMainActivity)getActivity()).showRecarga();
    }

    /**
     * Replaces the plan list with the parsed reply and adds one card per plan.
     */
    private void processTariff(MFResponse response) {
        planes = MFPlanesPaquetesParser.processPlans(response);
        showPlans();
    }

    private void processSuscription(MFResponse response) {
        planActual = MFPlanesPaquetesParser.processActualPlan(response);
        // For DEFAULT_TARIFF the validity text is made INVISIBLE, which keeps its space in the
        // layout; other plans show the renewal date.
        if (planActual.getCategory().equals("DEFAULT_TARIFF")){
            vigenciaText.setVisibility(View.INVISIBLE);
        }else {
            // The renewal date is parsed with an ISO-8601 UTC pattern including milliseconds, then
            // formatted for display.
            String newDate = MFUtils.getDateToForm(MFUtils.processDate(planActual.getNextReNewalDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), getActivity());
            vigenciaText.setText(getString(R.string.vigencia, newDate));
        }

        // Bundles are requested for the current plan's id; later plan changes request them again
        // from processActivateTariff.
        loadBundles(planActual.getId());
    }

    @Override
    public void onClick(View view) {

    }
}
