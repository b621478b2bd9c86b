package com.syvoria.chengdu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.syvoria.chengdu.dao.InitData;
import com.syvoria.chengdu.serices.BusstopManager;
import com.syvoria.chengdu.serices.PD;

/**
 * The launcher: installs the bundled database, then fills PD.list with every stop name while
 * PD.pd shows.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first because the stop query below reads the database file this installs.
		InitData.init(this);
		PD.pd = ProgressDialog.show(this, null, getString(R.string.loading_stops));
		// An empty prefix matches every stop name.
		PD.list = new BusstopManager(this).getStopsNameLikeNameStart("");
		PD.pd.dismiss();
	}
}
