/*
 * Reaches PurchaseActivity as a user would, through the settings screen's purchase button, with 20
 * credits stored. The tests then call the activity's public mPurchaseFinishedListener directly
 * with IabResult and Purchase values built in the test. Each check reads both the credit text on
 * screen and the stored count, so the display and the preference must agree. setUp runs before
 * each test, so both tests start from the same 20 credits.
 */
package com.melvolio.zaldenia_admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.utils.Constants;
import com.utils.SharedPrefUtils;
import com.zaldenia_admob.inappbilling.utils.IabResult;
import com.zaldenia_admob.inappbilling.utils.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Buying credits through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private Context app;
	private PurchaseActivity purchase;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SettingsActivity.LANGUAGE_CODE = "en";
		// Clearing both first-run flags keeps the first-launch flow from running while settings
		// opens.
		SharedPrefUtils.putBoolean(app, "language_setting_first_time", false);
		SharedPrefUtils.putBoolean(app, "key_is_first_time", false);
		SharedPrefUtils.putInt(app, "key_current_credit", 20);
		SettingsActivity settings = SettingsTest.openSettings();
		settings.findViewById(R.id.purchase_credit_button).performClick();
		// The intent the button started is built into the activity under test, carrying whatever
		// extras settings added.
		Intent next = shadowOf(settings).getNextStartedActivity();
		purchase = Robolectric.buildActivity(PurchaseActivity.class, next).setup().get();
	}

	private String credits() {
		return ((TextView) purchase.findViewById(R.id.credit_textview)).getText().toString();
	}

	/** The stand-in answers unpaid: a pack adds nothing; a test-made paid answer adds 50. */
	@Test
	public void onlyAPaidAnswerAddsCredits() {
		assertEquals(purchase.getString(R.string.current_credit, 20), credits());
		// Tapping the first pack runs the billing flow, which comes back unpaid. The main screen
		// stays shown, the wait screen stays gone, and the credit stays at 20.
		purchase.findViewById(R.id.item_one).performClick();
		assertEquals(View.VISIBLE, purchase.findViewById(R.id.screen_main).getVisibility());
		assertEquals(View.GONE, purchase.findViewById(R.id.screen_wait).getVisibility());
		assertEquals(purchase.getString(R.string.current_credit, 20), credits());
		assertEquals(20, SharedPrefUtils.getInt(app, "key_current_credit", -1));

		// A Purchase for "50coins" passed with a success result (response 0) must add 50: 20 + 50
		// = 70, both on screen and in preferences.
		Purchase paid = new Purchase("50coins", "ShouldChangeAndMakeItRandomLogoQuiz");
		purchase.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), paid);
		assertEquals(purchase.getString(R.string.current_credit, 70), credits());
		assertEquals(70, SharedPrefUtils.getInt(app, "key_current_credit", -1));
	}

	/** A billing error (-1005) goes to FeedbackSender: log file written and mail chooser opened. */
	@Test
	public void billingErrorSendsFeedback() throws Exception {
		File log = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA, "zaldenia_feedback_log.txt");
		// Deleting the log first means its existence afterwards proves this call wrote it.
		log.delete();
		// Response -1005 with a null purchase must route to feedback, not to crediting; the count
		// stays at 20.
		purchase.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(-1005, "User cancelled"), null);
		Intent chooser = shadowOf(purchase).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// message/rfc822 marks the ACTION_SEND as an email, wrapped in a chooser.
		assertEquals("message/rfc822", mail.getType());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The text must lack "Cannot Write", which shows the log file was written.
		assertTrue(text.contains("Error purchasing") && !text.contains("Cannot Write"));
		assertTrue(new String(Files.readAllBytes(log.toPath())).startsWith("Error purchasing"));
		assertEquals(20, SharedPrefUtils.getInt(app, "key_current_credit", -1));
	}
}
