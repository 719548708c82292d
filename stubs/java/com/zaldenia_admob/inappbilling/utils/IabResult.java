// Stand-in for the in-app billing helper's result (com.zaldenia_admob.inappbilling.utils); see
// IabHelper, a plain stand-in that answers unpaid.
package com.zaldenia_admob.inappbilling.utils;

public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public int getResponse() {
		return response;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
