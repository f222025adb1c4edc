/*
 * Shows the subscriber's balance screen and drives its chain of network calls. onCreateView binds
 * the views and calls loadSuscription, and result() routes each response by its operation name. A
 * successful GET_SUSCRIPTION is parsed into MFSuscriptionManager and then triggers
 * SUSCRIPTION_TARIFF, whose parsed plan feeds prepareContent to fill the texts and the account
 * list. Blocking the SIM and cancelling the plan each go through a confirmation dialog first. A
 * successful lock shows a result popup, and a successful cancel reruns the whole subscription
 * chain.
 */
package com.ellalio.flashmobile.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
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
import com.ellalio.flashmobile.components.MFAccountView;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.managers.MFSuscriptionManager;
import com.ellalio.flashmobile.models.MFAccount;
import com.ellalio.flashmobile.models.MFPlan;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.models.MFSuscription;
import com.ellalio.flashmobile.models.MFUser;
import com.ellalio.flashmobile.parsers.MFOperationsParser;
import com.ellalio.flashmobile.parsers.MFPlanesPaquetesParser;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class MFSaldoFragment extends Fragment implements View.OnClickListener, MFDelegate {


	private View view;

	private Button recargaButton;
	private Button cancelarPlan;
	private CircleImageView avatarImage;
	private ImageView bloquearImage;

	private TextView bloquearSimText;
	private TextView nameText;
	private TextView numeroText;
	private TextView planActivoText;
	private TextView vigenciaText;
	private TextView cantidadText;

	private LinearLayout linearBloquearSim;
	private LinearLayout linearPaqueteMasMegas;
	private LinearLayout linearAccounts;

	/**
	 * Copied from MFSuscriptionManager in prepareContent. It stays null until a tariff response
	 * arrives, and cancelPlan reads its tariff id.
	 */
	private MFSuscription suscription = null;
	private MFUser user = null;

	private Activity context;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_saldo, container, false);

		linearBloquearSim = view.findViewById(R.id.linear_bloquear_sim);
		linearPaqueteMasMegas = view.findViewById(R.id.linear_paquete_mas_megas);
		linearAccounts = view.findViewById(R.id.linear_accounts);


		recargaButton = view.findViewById(R.id.recarga_button);
		cancelarPlan = view.findViewById(R.id.cancelar_plan_button);
		bloquearSimText = view.findViewById(R.id.bloquear_sim_text);
		nameText = view.findViewById(R.id.name_text);
		numeroText = view.findViewById(R.id.numero_text);
		planActivoText = view.findViewById(R.id.plan_activo_text);
		vigenciaText = view.findViewById(R.id.vigencia_text);
		cantidadText = view.findViewById(R.id.cantidad_text);

		avatarImage = view.findViewById(R.id.image_avatar);
		bloquearImage = view.findViewById(R.id.bloquear_image);

		recargaButton.setOnClickListener(this);
		cancelarPlan.setOnClickListener(this);
		linearPaqueteMasMegas.setOnClickListener(this);
		linearBloquearSim.setOnClickListener(this);

		// Views are bound before loadSuscription runs, because the responses it triggers write
		// straight into them.
		context = this.getActivity();

		customFonts();

		showImageSaved();

		// Se cargan datos usuario
		loadSuscription();

		return view;
	}


	@SuppressWarnings("ConstantConditions")
	private void prepareContent(MFPlan plan) {

		// Rereads the shared subscription state that processSuscriptions stored through the parser
		// before it requested the tariff.
		suscription = MFSuscriptionManager.getInstance().getSuscription();

		user = MiFlashApp.getInstance().getCurrentUser();

		// If no subscription was parsed, the screen is left exactly as inflated.
		if(suscription != null) {
			nameText.setText(getString(R.string.hola_user, user.getName()));
			numeroText.setText(user.getMSISDN());

			planActivoText.setText(Html.fromHtml(getString(R.string.plan_activo, suscription.getTariffName())));

			// A default tariff has no renewal date, so the validity text is hidden. Otherwise the
			// next renewal timestamp is parsed with a UTC ISO pattern and formatted for display.
			if(plan.getCategory().equals("DEFAULT_TARIFF")){
				vigenciaText.setVisibility(View.INVISIBLE);
			} else {
				String date = MFUtils.getDateToForm(MFUtils.processDate(plan.getNextReNewalDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), getActivity());
				vigenciaText.setText(getString(R.string.vigencia, date));
			}

			MFAccount mainAccount = MFSuscriptionManager.getInstance().getMainAccount();
			String saldo = "";
			if(mainAccount != null){
				// Uses the default locale, so a balance of 12.5 shows as "12.50", with a comma as
				// separator under some locales.
				saldo = String.format("%.2f", mainAccount.getBalance());
			} else {
				// With no main account the amount shows as "$0".
				saldo = "0";
			}
			cantidadText.setText("$" + saldo);

			// A default account overrides what was set above: the plan text becomes the
			// no-active-plan text and validity is hidden, even for a non-default tariff.
			if(MFSuscriptionManager.getInstance().getDefaultAccount() != null){
				vigenciaText.setVisibility(View.INVISIBLE);
				planActivoText.setText(getString(R.string.no_plan_activo));
			}

			// Once blocked, the label changes, the icon goes, and the click listener is removed so
			// the lock confirmation can't be opened again.
			if(suscription.getState().equals("BLOCKED")){
				bloquearSimText.setText(getString(R.string.sim_bloqueada));
				bloquearImage.setVisibility(View.GONE);
				linearBloquearSim.setOnClickListener(null);
			}

			loadAccounts();

		}
	}

	/**
	 * Clearing first keeps repeated loads, such as the reload after a cancel, from stacking
	 * duplicate rows.
	 */
	private void loadAccounts() {
		linearAccounts.removeAllViews();
		ArrayList<MFAccount> accounts = MFSuscriptionManager.getInstance().getActiveAccounts();

		for(int i = 0; i < accounts.size(); i++){
			MFAccount account = accounts.get(i);
			// The MAIN account is skipped because its balance is already shown in the amount text.
			if(!account.getCategory().equals("MAIN")) {
				double utilizado;
				if (account.isUnlimited()) {
					// -1 marks an unlimited account instead of a used amount.
					utilizado = -1;
				} else {
					// Used amount is initial minus remaining; for example, 1000 initial with 250
					// left gives 750.
					utilizado = account.getInitialBalance() - account.getBalance();
				}

				long diasRenovacion = MFUtils.getDaysLeft(account.getExpiryDate());

				MFAccountView accountView = new MFAccountView(getActivity());
				accountView.setContent(account.getName(), account.getBalance(), utilizado, diasRenovacion);
				linearAccounts.addView(accountView);
			}
		}
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	private void showImageSaved() {
		File file = new File(MiFlashApp.getInstance().getFileImage());
		// Without a saved file the avatar keeps the layout's default image.
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			avatarImage.setImageBitmap(bitmap);
		}
	}

	// Se cargan los datos del usuario
	private void loadSuscription() {
		// Starts the load chain; a failure is only logged and the screen stays as inflated.
		try {
			JSONObject parameters = new JSONObject();	
			MFRoute.callGetSuscription(this, this.getActivity(), parameters);
		} catch (Exception e) {
			MFLog.e("Error loadSuscription: " + e.toString());
		}
	}



	// Fonts
	private void customFonts() {
	}

	
	/*---------------------------*/
	/*---------- Actions --------*/
	/*---------------------------*/
	@Override
	public void onClick(View v) {

		// The cancel-plan button opens the confirmation in plan mode (false), the SIM row opens it
		// in lock mode (true), and the other two controls hand off to the host activity.
		if(v==cancelarPlan){
			showAsk(false);
		} else if(v==linearBloquearSim){
			showAsk(true);
		} else if(v==linearPaqueteMasMegas){
			solicitarPaquete();
		} else if(v==recargaButton){
			((MFMainActivity) this.getActivity()).showRecarga();
		}
	}

	/*---------------------------*/
	/*---------- Popups ---------*/
	/*---------------------------*/
	public void showAsk(final boolean lockSIM){

		// Reuses the shared popup layout with swapped roles: cancelar_button carries the
		// confirming action, while aceptar_button is relabelled with the cancel text and only
		// dismisses.
		final Dialog pop = new Dialog(getActivity(), R.style.theme_blanco);
		pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pop.setContentView(R.layout.popup);
		pop.setCancelable(true);

		Button cancelar = pop.findViewById(R.id.cancelar_button);
		Button aceptar = pop.findViewById(R.id.aceptar_button);
		aceptar.setText(getString(R.string.cancelar).toUpperCase());

		TextView texto = pop.findViewById(R.id.texto_popup);

		if(lockSIM){
			cancelar.setText(getString(R.string.bloquear).toUpperCase());
			texto.setText(getString(R.string.bloquear_sim_ask));
		} else {
			cancelar.setText(getString(R.string.confirmar).toUpperCase());
			texto.setText(getString(R.string.cancelar_plan_ask));
		}

		cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is only sent here; its outcome arrives later through result().
				if (lockSIM)
					bloquearSIM();
				else
					cancelPlan();

				pop.dismiss();
			}
		});

		aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		pop.show();

	}

	/**
	 * Shown after a successful lock. The second button is hidden, and continuing switches the
	 * screen to its blocked state.
	 */
	public void showResult(){
		final Dialog pop = new Dialog(getActivity(), R.style.theme_blanco);
		pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pop.setContentView(R.layout.popup);
		pop.setCancelable(true);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Starts from the window's current attributes and widens them to full width. The new
		// values are applied only after pop.show() at the end of this method.
		params.copyFrom(pop.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		ImageView imagen = pop.findViewById(R.id.imagen_popup);
		imagen.setVisibility(View.VISIBLE);

		TextView texto = pop.findViewById(R.id.texto_popup);
		texto.setText(Html.fromHtml(getString(R.string.bloquear_sim_result)));

		Button cancelar = pop.findViewById(R.id.cancelar_button);
		cancelar.setVisibility(View.GONE);

		Button aceptar = pop.findViewById(R.id.aceptar_button);
		aceptar.setText(getString(R.string.continuar));

		aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Matches the blocked-state handling in prepareContent, so the row stops reacting
				// without waiting for a reload.
				bloquearSimText.setText(getString(R.string.sim_bloqueada));
				bloquearImage.setVisibility(View.GONE);
				linearBloquearSim.setOnClickListener(null);
				pop.dismiss();
			}
		});

		pop.show();

		pop.getWindow().setAttributes(params);
	}

	private void solicitarPaquete() {
		((MFMainActivity) this.getActivity()).showPlanesPaquetes();
	}

	/**
	 * Sends an empty parameter object; the response comes back as LOCK_SIM.
	 */
	private void bloquearSIM() {
		try {
			JSONObject parameters = new JSONObject();
			MFRoute.callBloquearSIM(this, this.getActivity(), parameters);
		} catch (Exception e) {
			MFLog.e("Error bloquearSIM: " + e.toString());
		}
	}

	/*------------------------------*/
	/*----------Servicios-----------*/
	/*------------------------------*/

	private void cancelPlan() {
		try {
			JSONObject parameters = new JSONObject();
			// Uses the tariff id from the subscription loaded by prepareContent. Any exception
			// here is logged and shown to the user as a generic error.
			parameters.put("tariffplan",  suscription.getTariffId());
			MFRoute.callCancelPlan(this, this.getActivity(), parameters);
		} catch (Exception e) {
			MFLog.e("Error cancelPlan: " + e.toString());
			MFUtils.showMessage(getActivity(), getString(R.string.error_al_procesar_la_operacion));
		}
	}
	/**
	 * Dispatches on the response's operation name; names that match no branch are ignored.
	 */
	@Override
	public void result(MFResponse response) {
		if(response.getOperation().equals("LOCK_SIM")){
			procesarLockSIM(response);
		} else if(response.getOperation().equals("CANCEL_PLAN")){
			procesarCancelPlan(response);
		} else if(response.getOperation().equals("GET_SUSCRIPTION")){
			processSuscriptions(response);
		} else if(response.getOperation().equals("SUSCRIPTION_TARIFF")){
			processSuscriptionTariff(response);
		}
	}

	private void processSuscriptionTariff(MFResponse response) {
		MFPlan plan = MFPlanesPaquetesParser.processActualPlan(response);

		// A null plan leaves the screen untouched.
		if(plan != null){
			prepareContent(plan);
		}
	}

	private void processSuscriptions(MFResponse response) {
		// Only error code 0 continues the chain; any other code stops it with nothing shown.
		if(response.getErrorCode() == 0){
			MFOperationsParser.processSuscriptions(response);

			// The tariff is requested only after the parser has stored the subscription, because
			// prepareContent reads it back from the manager.
			requestSuscriptionTariff();

		}
	}

	private void requestSuscriptionTariff() {
		try {
			MFRoute.callGetSuscriptionTariff(this, this.getActivity());
		} catch (Exception e) {
			MFLog.e("Error callGetSuscriptionTariff: " + e.toString());
		}

	}

	private void procesarLockSIM(MFResponse response) {
		String mensaje = MFOperationsParser.processLockSim(response);
		// An empty message means success; any other text is the message to show.
		if(mensaje.isEmpty()){
			showResult();
		} else {
			MFUtils.showMessage(getActivity(), mensaje);
		}
	}
	private void procesarCancelPlan(MFResponse response) {
		String mensaje = MFOperationsParser.processCancelPlan(response);
		// On success the whole chain reruns, so balance, plan and accounts are refreshed.
		if(mensaje.isEmpty()){
			MFUtils.showMessage(getActivity(), getString(R.string.plan_cancelado));
			loadSuscription();
		} else {
			MFUtils.showMessage(getActivity(), mensaje);
		}
	}


}
