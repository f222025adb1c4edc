/*
 * Hosts the profile form during registration. On first creation it builds an MFPerfilFragment
 * whose arguments carry a registration flag plus the msisdn and otp extras from the launching
 * intent, and places it in the content container. Permission results that reach the activity are
 * passed on to each attached fragment.
 */
package com.ellalio.flashmobile.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ellalio.flashmobile.R;

import java.util.List;

public class MFRegistroFormActivity extends AppCompatActivity {

	public FragmentManager fragmentManager;
	private MFPerfilFragment profileFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crear_perfil);
		getSupportActionBar().hide();

		fragmentManager = getSupportFragmentManager();

		Bundle params = getIntent().getExtras();


		// The fragment is built only on first creation. After recreation the fragment manager
		// restores the fragment and its arguments, and replacing it here would swap the restored
		// one for a fresh copy.
		if(savedInstanceState == null){
			profileFragment = new MFPerfilFragment();

			Bundle fragmentArguments = new Bundle();
			fragmentArguments.putBoolean("from_registro", true);
			fragmentArguments.putString("msisdn", params.getString("msisdn"));
			fragmentArguments.putString("otp", params.getString("otp"));

			profileFragment.setArguments(fragmentArguments);

			fragmentManager.beginTransaction().replace(R.id.content, profileFragment).commit();
		}

	}


	/**
	 * The result is sent to every attached fragment, so a fragment whose permission request went
	 * through the activity still receives the outcome.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}


}
