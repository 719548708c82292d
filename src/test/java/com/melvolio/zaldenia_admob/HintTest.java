/*
 * Checks hint handling at two levels: a full multiple-choice round in Robolectric, and the
 * HintHelper class on its own, fed Logo models directly. In the round test, each hint tap shows a
 * toast and may spend a credit. The credit count is seeded in default SharedPreferences before the
 * activity is built, so setup reads it. It is read back after the activity is destroyed. The
 * helper test reuses one HintHelper for two logos, so reinitialize is what resets the hints left
 * for each logo.
 */
package com.melvolio.zaldenia_admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dorririx.HintHelper;
import com.zaldenia.model.Logo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Hints in a round, and HintHelper's five hints per logo. */
@RunWith(RobolectricTestRunner.class)
public class HintTest {

	/** MCQ round: 5 hints cost 1 credit each, the 6th is "no hint" and free, the next logo's takes the last credit, then "not enough"; saved on close. */
	@Test
	public void hintsCostCreditsInARound() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit() writes synchronously, so the 6 credits are stored before buildActivity runs
		// setup and the activity reads them.
		prefs.edit().putInt("key_current_credit", 6).commit();
		ActivityController<McqActivity> c = Robolectric.buildActivity(McqActivity.class, RoundsTest.roundIntent("MCQ")).setup();
		McqActivity a = c.get();
		// Dismisses the round's instructions alert; the round's clock only starts after this tap.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		View hint = a.findViewById(R.id.hint_button);
		TextView credit = a.findViewById(R.id.credit_textview);
		String none = a.getString(R.string.no_hint_available), sorry = a.getString(R.string.sorry_you_do_not_have_enough_credits);
		Set<String> shown = new HashSet<>();
		// With 6 credits, five paid hints bring the count down to 1. Collecting the toasts in a
		// set proves the five texts are distinct, since any repeat would leave fewer than 5.
		for (int i = 0; i < 5; i++) {
			hint.performClick();
			shown.add(ShadowToast.getTextOfLatestToast());
		}
		assertEquals(5, shown.size());
		assertFalse(shown.contains(none) || shown.contains(sorry));
		assertEquals(a.getString(R.string.current_credit, 1), credit.getText().toString());
		// A sixth tap on the same logo gets the no-hint toast and leaves the credit at 1, so an
		// exhausted logo costs nothing.
		hint.performClick();
		assertEquals(none, ShadowToast.getTextOfLatestToast());
		assertEquals(a.getString(R.string.current_credit, 1), credit.getText().toString());

		// 11 s of main-looper time outlasts the MCQ clock (shown as 100 tenths, so 10 s). The
		// first logo times out and the next one loads with its own five hints.
		RoundsTest.idle(11000);
		hint.performClick();
		String last = ShadowToast.getTextOfLatestToast();
		assertFalse(last.equals(none) || last.equals(sorry));
		assertEquals(a.getString(R.string.current_credit, 0), credit.getText().toString());
		hint.performClick();
		assertEquals(sorry, ShadowToast.getTextOfLatestToast());
		// Driving the lifecycle through destroy is what must store the remaining 0 credits. The -1
		// default makes a missing key fail the assertion.
		c.pause().stop().destroy();
		assertEquals(0, prefs.getInt("key_current_credit", -1));
	}

	/** Each of the five hints once per logo, in any order, then none; the next logo starts over. */
	@Test
	public void fiveHintsPerLogoThenNoneUntilTheNextLogo() {
		HintHelper helper = new HintHelper();
		// Each row holds name, category, expected first letter, expected last letter and expected
		// length. "Blue Narwhal" has 11 letters once its space is dropped, and "Murlo" has 5. Both
		// end letters are expected in upper case.
		String[][] logos = {{"Blue Narwhal", "Publishing", "B", "L", "11"}, {"Murlo", "Food", "M", "O", "5"}};
		for (String[] l : logos) {
			Logo logo = new Logo();
			logo.setName(l[0]);
			logo.setCategory(l[1]);
			helper.reinitialize(logo);
			Set<String> hints = new HashSet<>();
			// Five calls after reinitialize. Set equality ignores order, and a repeated hint would
			// leave the set one short of the five expected.
			for (int i = 0; i < 5; i++) hints.add(helper.getHint());
			assertEquals(new HashSet<>(Arrays.asList("Starts with '" + l[2] + "'", "Ends with '" + l[3] + "'",
					"'" + l[4] + "' letters looong", "Category: '" + l[1] + "'", "TAG_REMOVE_OPTIONS")), hints);
			// Two further calls both return the no-hint tag, so the helper stays exhausted rather
			// than cycling back through the hints.
			assertEquals("TAG_NO_HINT_AVAILABLE", helper.getHint());
			assertEquals("TAG_NO_HINT_AVAILABLE", helper.getHint());
		}
	}
}
