/*
 * Lets the user choose one of three data-switch modes, BALANCE, MB or SOCIAL, shown as three
 * switches of which one is on at a time. On creation it requests the current mode, and result()
 * reflects it in the switches before installing change listeners. Toggling a switch never changes
 * the mode directly: the listener undoes the toggle and opens a confirmation dialog. Accepting
 * sends the chosen mode, and the update response redraws the switches with listeners detached.
 */
package com.ellalio.flashmobile.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.conns.MFRoute;
import com.ellalio.flashmobile.delegates.MFDelegate;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.parsers.MFOperationsParser;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;

import org.json.JSONObject;

public class MFSwitchDatosFragment extends Fragment implements View.OnClickListener, MFDelegate{

	private View view;

	private TextView op1Text;
	private TextView op2Text;
	private TextView op3Text;
	private TextView politicaText;

	private SwitchCompat op1Switch;
	private SwitchCompat op2Switch;
	private SwitchCompat op3Switch;

	/**
	 * Holds the mode last reported by the server or picked in the dialog, and is sent as "state".
	 * It is empty until the first response.
	 */
	private String switchActivo = "";

	private Activity context;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_switch_datos, container, false);
		context = this.getActivity();

		op1Text = view.findViewById(R.id.op1_text);
		op2Text = view.findViewById(R.id.op2_text);
		op3Text = view.findViewById(R.id.op3_text);
		politicaText = view.findViewById(R.id.politica_switch_text);

		op1Switch = view.findViewById(R.id.op1_switch);
		op2Switch = view.findViewById(R.id.op2_switch);
		op3Switch = view.findViewById(R.id.op3_switch);

		op2Text.setText(Html.fromHtml(getString(R.string.switch_datos_2)));
		politicaText.setText(Html.fromHtml(getString(R.string.switch_politica)));
		politicaText.setOnClickListener(this);

		// Listeners are not installed yet; result() adds them only once the current mode has been
		// drawn.
		loadSwitch();

		return view;
	}

	
	//Funciones de uso local
	private void loadSwitch(){
		try {
			MFRoute.callGetSwitchData(this, this.getActivity());	
		} catch (Exception e) {
			MFLog.e("Error callGetSwitchData: " + e.toString());
		}
	}
	private void updateSwitchData(){
		try {
			JSONObject parameters = new JSONObject();
			// Sends whatever switchActivo holds at call time, which the accept button sets just
			// beforehand.
			parameters.put("state", switchActivo);
			
			MFRoute.callUpdateSwitchData(this, this.getActivity(), parameters);	
		} catch (Exception e) {
			MFLog.e("Error updateSwitchData: " + e.toString());
		}
	}
	
	
	/*---------------------------*/
	/*---------- Actions --------*/
	/*---------------------------*/
	@Override
	public void onClick(View v) {
		
		if(v == politicaText){
			// Opens the policy address from a string resource in whatever app handles ACTION_VIEW.
			String url = getString(R.string.politica_switch);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	}	
	
	/*------------------------------*/
	/*----------Servicios-----------*/
	/*------------------------------*/
	@Override
	public void result(MFResponse response) {
		if(response.getOperation().equals("UPDATE_DATA_SWITCH")){
			// Listeners are detached while the server state is written into the switches, so those
			// setChecked calls don't open confirmation dialogs.
			deactivateListeners();
			processSwitchData(response);
			activateListeners();
		} else if(response.getOperation().equals("GET_DATA_SWITCH")){
			// On the first load no listeners exist yet; they are attached only after the switches
			// show the server state.
			processSwitchData(response);
			activateListeners();
		}
	}
	
	private void processSwitchData(MFResponse response) {
		// The parser returns either a mode name or a message to display.
		String activo = MFOperationsParser.processSwitch(response);
		if(activo.equals("BALANCE")){
			op1Switch.setChecked(true);
			op2Switch.setChecked(false);
			op3Switch.setChecked(false);
			
			switchActivo = "BALANCE";
			
		} else if(activo.equals("MB")){
			op1Switch.setChecked(false);
			op2Switch.setChecked(true);
			op3Switch.setChecked(false);
			
			switchActivo = "MB";
			
		} else if(activo.equals("SOCIAL")){
			op1Switch.setChecked(false);
			op2Switch.setChecked(false);
			op3Switch.setChecked(true);
			
			switchActivo = "SOCIAL";
		} else {
			// Any other value is shown as a message, and both the switches and switchActivo keep
			// their previous state.
			MFUtils.showMessage(this.getActivity(), activo);
		}
	}

	/*---------------------------*/
	/*---------- Popups ---------*/
	/*---------------------------*/
	public void showDialog(String mensaje, final String tipo){
		
		// The dialog itself changes nothing; only the accept button triggers the server request.
		final Dialog pop = new Dialog(this.getActivity(),R.style.theme_blanco);
		pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pop.setContentView(R.layout.popup);
        pop.setCancelable(true);
				
		TextView texto = pop.findViewById(R.id.texto_popup);
		texto.setText(mensaje);

		Button cancelar = pop.findViewById(R.id.cancelar_button);
		Button aceptar = pop.findViewById(R.id.aceptar_button);
		
		cancelar.setText(getString(R.string.cancelar));
		aceptar.setText(getString(R.string.aceptar));

		cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		aceptar.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				// Assigned before the request because updateSwitchData reads this field into the
				// "state" parameter.
				switchActivo = tipo;
				updateSwitchData();
				
				pop.dismiss();
			}
		});
		
		pop.show();
	}

	private void deactivateListeners(){
		op1Switch.setOnCheckedChangeListener(null);
		op2Switch.setOnCheckedChangeListener(null);
		op3Switch.setOnCheckedChangeListener(null);
	}
	/**
	 * Each listener undoes the user's toggle. Checking a switch opens the dialog and unchecks it
	 * again, so the screen keeps showing the server state until the update response redraws it.
	 * Unchecking is re-checked, so the mode can change only by choosing another option.
	 */
	private void activateListeners(){
		op1Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					showDialog(getString(R.string.switch_ask_1),"BALANCE");

					op1Switch.setChecked(false);
				} else {
					op1Switch.setChecked(true);
				}
			}
		});

		op2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					showDialog(getString(R.string.switch_ask_2),"MB");

					op2Switch.setChecked(false);
				} else {
					op2Switch.setChecked(true);
				}
			}
		});

		op3Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					showDialog(getString(R.string.switch_ask_3),"SOCIAL");

					op3Switch.setChecked(false);
				} else {
					op3Switch.setChecked(true);
				}
			}
		});
	}
}
