package com.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdUtils {

	private static InterstitialAd interstitialAd;

	/**
	 * Loads an interstitial ad, to be shown later by showInterstitalAd.
	 */
	public static void loadInterstialAd(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Shows the loaded interstitial ad, if there is one, and loads the next.
	 */
	public static void showInterstitalAd(Context context) {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
			loadInterstialAd(context);
		}
	}
}
