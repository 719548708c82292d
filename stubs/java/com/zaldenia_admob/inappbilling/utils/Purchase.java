// Stand-in for the in-app billing helper's purchase (com.zaldenia_admob.inappbilling.utils); see
// IabHelper, a plain stand-in that answers unpaid and never makes one of these itself.
package com.zaldenia_admob.inappbilling.utils;

public class Purchase {

	private final String sku;
	private final String developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase(sku: " + sku + ", payload: " + developerPayload + ")";
	}
}
