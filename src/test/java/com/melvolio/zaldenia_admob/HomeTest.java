/*
 * Launches HomeActivity through Robolectric to check what it does from the state stored in
 * preferences. On a first run it asks for the language and restarts. Credit rewards appear as
 * tagged fragments, the button labels follow the stored language, and the cards render in their
 * colours. setUp pins the static SettingsActivity.LANGUAGE_CODE before each test. returningUser
 * writes the preferences that make Home skip its first-run steps. home builds the activity and
 * flushes fragment transactions, so the reward fragments can be looked up by tag right away.
 */
package com.melvolio.zaldenia_admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.utils.SharedPrefUtils;
import com.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** First launch, welcome and daily rewards, and Home's German labels and rendering. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Static field that other code can change; it is set back to English before every test.
		SettingsActivity.LANGUAGE_CODE = "en";
	}

	private HomeActivity home(Intent intent) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// Reward dialogs are added as fragments; without executing the pending transactions,
		// findFragmentByTag could still return null right after setup.
		home.getFragmentManager().executePendingTransactions();
		return home;
	}

	/**
	 * Clears both first-run flags, so Home skips the language prompt and the first-time reward,
	 * and stores the language its labels should use.
	 */
	private void returningUser(String language) {
		SharedPrefUtils.putBoolean(app, "language_setting_first_time", false);
		SharedPrefUtils.putBoolean(app, "key_is_first_time", false);
		SharedPrefUtils.putString(app, "language", language);
	}

	/** First launch asks the language, OK stores it and restarts Home, which welcomes with 10 credits. */
	@Test
	public void firstLaunchAsksLanguageThenWelcomes() {
		// A null intent with no first-run flags stored makes this a first launch, so the language
		// dialog is the latest dialog.
		HomeActivity first = home(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.es_language).performClick();
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals("es", SharedPrefUtils.getString(app, "language", ""));
		assertTrue(first.isFinishing());
		// Home finishes itself and starts a fresh HomeActivity. That intent is built into a new
		// activity below, as the system would do.
		Intent restart = shadowOf(first).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());

		HomeActivity next = home(restart);
		// The Spanish label shows that the restarted Home applied the stored "es".
		assertEquals("Cuestionarios", ((Button) next.findViewById(R.id.quiz_button)).getText().toString());
		assertNotNull(next.getFragmentManager().findFragmentByTag("TAG_FIRST_TIME_REWARD"));
		assertNull(next.getFragmentManager().findFragmentByTag("TAG_DAILY_REWARD"));
		// Only the first-time reward fragment is present, not the daily one, and it grants 10
		// credits.
		assertEquals(10, SharedPrefUtils.getInt(app, "key_current_credit", -1));
	}

	/** A credit date late yesterday gives +2 once, and the stored date becomes today's midnight. */
	@Test
	public void dailyRewardOncePerDay() {
		returningUser("en");
		// 23:59 on the previous day is less than 24 hours ago but on an earlier date. The reward
		// must therefore follow the calendar date, not the time elapsed.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 23);
		yesterday.set(Calendar.MINUTE, 59);
		SharedPrefUtils.putCalendar(app, "key_previous_credit_date", yesterday);
		SharedPrefUtils.putInt(app, "key_current_credit", 5);

		HomeActivity home = home(null);
		assertNotNull(home.getFragmentManager().findFragmentByTag("TAG_DAILY_REWARD"));
		// The stored 5 credits plus the daily 2 give 7.
		assertEquals(7, SharedPrefUtils.getInt(app, "key_current_credit", -1));
		Calendar stored = SharedPrefUtils.getCalendar(app, "key_previous_credit_date", 0);
		// The stored date must equal today's date with its time cleared, as Utils.getDateOnly
		// gives it; the hour check confirms midnight.
		assertEquals(Utils.getDateOnly(System.currentTimeMillis()).getTimeInMillis(), stored.getTimeInMillis());
		assertEquals(0, stored.get(Calendar.HOUR_OF_DAY));

		// A second launch on the same day finds today stored, so there is no reward fragment and
		// the credit stays at 7.
		HomeActivity again = home(null);
		assertNull(again.getFragmentManager().findFragmentByTag("TAG_DAILY_REWARD"));
		assertEquals(7, SharedPrefUtils.getInt(app, "key_current_credit", -1));
	}

	/** With the language stored as "de", Home shows its three labels in German. */
	@Test
	public void homeLabelsInGerman() {
		returningUser("de");
		HomeActivity home = home(null);
		assertEquals("Quizspiele", ((Button) home.findViewById(R.id.quiz_button)).getText().toString());
		assertEquals("Punktest\u00e4nde", ((Button) home.findViewById(R.id.score_button)).getText().toString());
		assertEquals("Einstellungen", ((Button) home.findViewById(R.id.settings_button)).getText().toString());
	}

	/** Home drawn to a bitmap shows its three cards over the screen background. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeRendersItsCards() {
		returningUser("en");
		Activity home = home(null);
		// Two seconds of looper time let posted work and animations run before the screen is
		// drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		View decor = home.getWindow().getDecorView();
		// Measuring and laying out at an exact 480x800 gives the decor view a known size, so
		// window coordinates map directly onto bitmap pixels.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));

		int card = home.getColor(R.color.blue_air_force);
		int background = home.getColor(R.color.app_background);
		int[] loc = new int[2];
		for (int id : new int[] {R.id.quiz_button_cardview, R.id.score_cardview, R.id.settings_cardview}) {
			View view = home.findViewById(id);
			view.getLocationInWindow(loc);
			// A point 20 px in from the left edge at mid-height lies inside the card. A point 4 px
			// below its bottom edge must show the screen background, which proves the card ends
			// there.
			assertEquals(card, bitmap.getPixel(loc[0] + 20, loc[1] + view.getHeight() / 2));
			assertEquals(background, bitmap.getPixel(loc[0] + 20, loc[1] + view.getHeight() + 4));
		}
	}
}
