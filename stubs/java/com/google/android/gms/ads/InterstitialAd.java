// Stand-in for the ads SDK's interstitial ad (com.google.android.gms.ads): a plain stand-in with
// no network and nothing to display, letting the app's loading and showing run.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private static final String TAG = "InterstitialAd";

	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i(TAG, "Loaded ad " + adUnitId + " (stand-in)");
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** An ad shows once; the next needs a new load. */
	public void show() {
		if (!loaded) {
			Log.i(TAG, "Ad " + adUnitId + " not loaded; nothing shown");
			return;
		}
		loaded = false;
		Log.i(TAG, "Showing ad " + adUnitId + " (stand-in, nothing to display)");
	}
}
