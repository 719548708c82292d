/*
 * Screen that only inflates privacy_policy_layout when created; it keeps no state and reads no
 * intent extras.
 */
package com.melvolio.zaldenia_admob;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy_layout);
	}
}
