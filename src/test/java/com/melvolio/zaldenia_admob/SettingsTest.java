/*
 * Tests the settings screen reached from Home: switching the language, the credit line, and the
 * entries that start other activities or show dialogs. Every test builds Settings through
 * openSettings, so it goes through the same click, idle and intent path as a user tap, and then
 * acts on the live SettingsActivity. Started activities are read one at a time with next, which
 * consumes each intent. offline swaps in a disconnected network so the same buttons can also be
 * checked without a connection.
 */
package com.melvolio.zaldenia_admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Changing the language in Settings, and Settings' entries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A static field can keep its value from an earlier test run in the same class loader, so
		// it is set back to "en" before each test. The credit of 7 is the value
		// creditsPrivacyAndPurchase formats into its expected label.
		SettingsActivity.LANGUAGE_CODE = "en";
		SharedPrefUtils.putBoolean(app, "language_setting_first_time", false);
		SharedPrefUtils.putBoolean(app, "key_is_first_time", false);
		SharedPrefUtils.putInt(app, "key_current_credit", 7);
	}

	/** Home → Settings, as a user taps it. */
	static SettingsActivity openSettings() {
		// Package-private and static so other tests in this package can open Settings the same
		// way. The 1400 ms idle lets the activity started by the click be recorded before it is
		// read.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.settings_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
	}

	private static String label(SettingsActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	private static Intent next(SettingsActivity s) {
		// getNextStartedActivity removes the intent it returns, so each call sees only activities
		// started since the previous call, and null when none was.
		return shadowOf(s).getNextStartedActivity();
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a disconnected Wi-Fi one, so any connection check made later in
		// the same test sees no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Change language → Deutsch → OK restarts Settings with German labels. */
	@Test
	public void changeLanguageToGerman() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.change_the_language).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.de_language).performClick();
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		// The choice is stored under "language", and Settings finishes while starting a new
		// SettingsActivity. The new instance built from that intent is the one expected to show
		// German labels.
		assertEquals("de", SharedPrefUtils.getString(app, "language", ""));
		assertTrue(settings.isFinishing());
		Intent refresh = next(settings);
		assertEquals(SettingsActivity.class.getName(), refresh.getComponent().getClassName());

		SettingsActivity german = Robolectric.buildActivity(SettingsActivity.class, refresh).setup().get();
		assertEquals("Sprache \u00e4ndern", label(german, R.id.change_the_language));
		assertEquals("Datenschutzerkl\u00e4rung", label(german, R.id.privacy_policy_button));
		assertEquals("Credits kaufen", label(german, R.id.purchase_credit_button));
		assertEquals("Bewerte uns", label(german, R.id.rate_this_button));
	}

	/** Credits shown; privacy policy opens; purchase opens PurchaseActivity online, a dialog offline. */
	@Test
	public void creditsPrivacyAndPurchase() {
		SettingsActivity settings = openSettings();
		// current_credit is formatted with 7, the value stored in setUp, so the label is compared
		// with the resource string formatted for that credit.
		assertEquals(settings.getString(R.string.current_credit, 7), label(settings, R.id.credit_textview));

		settings.findViewById(R.id.privacy_policy_button).performClick();
		assertEquals(PrivacyPolicyActivity.class.getName(), next(settings).getComponent().getClassName());
		settings.findViewById(R.id.purchase_credit_button).performClick();
		assertEquals(PurchaseActivity.class.getName(), next(settings).getComponent().getClassName());

		// From here on there is no connection. The same purchase button must now show an alert
		// with that title and start nothing. The null from next proves this, because the two
		// earlier intents were already consumed.
		offline();
		settings.findViewById(R.id.purchase_credit_button).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Internet Connection Unavailable.", shadowOf(alert).getTitle().toString());
		assertNull(next(settings));
	}

	/** Each More-apps row opens its app's store page; feedback opens a mail chooser; rate us needs a connection. */
	@Test
	public void moreAppsFeedbackAndRateUs() {
		SettingsActivity settings = openSettings();
		int[] rows = {R.id.layout_contact_backup, R.id.layout_guess_my_age, R.id.layout_duplicate_contact,
				R.id.layout_sms_backup, R.id.layout_bug_saver, R.id.layout_kids_learn_alphabet};
		String[] names = {"Contact Backup", "Guess My Age", "Duplicate Contacts", "SMS Backup", "Bug Saver", "Kids Learn Alphabet"};
		String[] packages = {"com.melvolio.contact", "tos.com.guessmyage", "com.melvolio.contact_duplicacy",
				"com.melvolio.sms", "com.melvolio.bugsaver", "com.melvolio.alphabet"};
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(R.id.more_apps_button).performClick();
			LinearLayout row = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(rows[i]);
			assertEquals(names[i], ((TextView) row.getChildAt(0)).getText().toString());
			row.performClick();
			Intent store = next(settings);
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=" + packages[i], store.getDataString());
		}

		settings.findViewById(R.id.feedback_button).performClick();
		Intent chooser = next(settings);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent in EXTRA_INTENT. The action and the message/rfc822
		// type are checked on that inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());

		settings.findViewById(R.id.rate_this_button).performClick();
		assertEquals("market://details?id=com.melvolio.zaldenia_admob", next(settings).getDataString());
		offline();
		settings.findViewById(R.id.rate_this_button).performClick();
		// Fragment transactions are committed asynchronously, so pending ones are run here before
		// the error fragment is looked up by its tag.
		settings.getFragmentManager().executePendingTransactions();
		assertNotNull(settings.getFragmentManager().findFragmentByTag("TAG_ERROR_NETWORK"));
		assertNull(next(settings));
	}
}
