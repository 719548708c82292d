// Stand-in for the ads SDK's ad request (com.google.android.gms.ads): a plain stand-in with no
// network; see InterstitialAd.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
