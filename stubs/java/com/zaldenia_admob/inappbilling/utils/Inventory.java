// Stand-in for the in-app billing helper's inventory (com.zaldenia_admob.inappbilling.utils); see
// IabHelper, a plain stand-in that answers unpaid: the inventory owns nothing.
package com.zaldenia_admob.inappbilling.utils;

public class Inventory {

	Inventory() {
	}

	/** Nothing is ever owned. */
	public Purchase getPurchase(String sku) {
		return null;
	}
}
