/*
 * Runs the home menu: it applies the stored language, animates the title and three button cards
 * in, and loads an interstitial ad. It also runs the first-launch steps and grants credits kept in
 * shared preferences. On the very first launch it shows only the language dialog, which saves the
 * choice and restarts this activity. The restarted instance then gives the 10-credit welcome
 * reward. Once the stored date is earlier than today, 2 credits are added and the date advances.
 * Each menu button and the back key scale all three cards out with staggered delays, and a Handler
 * then starts the next screen or finishes this one.
 */
package com.melvolio.zaldenia_admob;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvavik.AnimationUtil;
import com.pelvavik.ExtractTask;
import com.pelvavik.WarningDialogFragment;
import com.utils.AdUtils;
import com.utils.SharedPrefUtils;
import com.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

public class HomeActivity extends Activity implements ExtractTask.DownloadCallback{

	/**
	 * True from onCreate until onDestroy of the last home activity alive.
	 */
	public static boolean isHomeAlive = false ;
	/**
	 * Counts instances between onCreate and onDestroy so that isHomeAlive stays true while an
	 * older and a newer home overlap.
	 */
	private static int homeInstances = 0;
	private Button quizButton, scoreButton, settingssButton;
	private Typeface fontRobotoRegular, fontRobotoBold;
	private AnimatorSet mAnimationSet;
	private CardView quizCardview, scoreCardview, settingsCardview;
	private AnimationUtil animationUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isHomeAlive = true;
		homeInstances++;
		setContentView(R.layout.home_layout);
		TextView titleTextview = (TextView) findViewById(R.id.logo_title_textview);
		// The title animation below waits 200 ms before it starts, so the title is placed away
		// from its resting spot for that wait.
		titleTextview.setY(300);
		fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		fontRobotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
		//initiating initial lang
		SettingsActivity.LANGUAGE_CODE = SharedPrefUtils.getString(getApplicationContext(), "language", "").trim();
		if(!SettingsActivity.LANGUAGE_CODE.equals(""))
		{
			Locale myLocale = new Locale(SettingsActivity.LANGUAGE_CODE);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = myLocale;
			// The layout was inflated before this update, so its texts may still be in the old
			// language; onResume sets the button labels again from the updated resources.
			res.updateConfiguration(conf, dm);
		}
		
		quizButton = (Button)findViewById(R.id.quiz_button);
		scoreButton = (Button) findViewById(R.id.score_button);
		settingssButton = (Button) findViewById(R.id.settings_button);
		quizCardview = (CardView) findViewById(R.id.quiz_button_cardview);
		scoreCardview = (CardView) findViewById(R.id.score_cardview);
		settingsCardview = (CardView) findViewById(R.id.settings_cardview);
		animationUtil = new AnimationUtil();
		

		mAnimationSet = new AnimatorSet();
		mAnimationSet.setInterpolator(new DecelerateInterpolator(3.f));

		// The cards stay invisible until their incoming animations, which are staggered at 600,
		// 800 and 1000 ms, bring them in.
		quizCardview.setAlpha(0);
		scoreCardview.setAlpha(0);
		settingsCardview.setAlpha(0);
		ObjectAnimator translateY = ObjectAnimator.ofFloat(titleTextview, "translationY", 300, 0);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(titleTextview, "scaleX", 1.2f, 1);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(titleTextview, "scaleY", 1.2f, 1);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(600);
		animatorSet.setStartDelay(200);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.play(translateY).with(scaleX).with(scaleY);
		animatorSet.start();
		
		animationUtil.incomingScale(quizCardview, 600);
		animationUtil.incomingScale(scoreCardview, 800);
		animationUtil.incomingScale(settingsCardview, 1000);
		
		AdUtils.loadInterstialAd(getApplicationContext());
		
		if(SharedPrefUtils.getBoolean(getApplicationContext(), "language_setting_first_time", true)) //first time app opening
		{
			Log.d("TEST", "onCreate: Language Settings" );
			SharedPrefUtils.putBoolean(getApplicationContext(), "language_setting_first_time", false);
			// This instance skips the welcome reward; the dialog's OK button restarts the
			// activity, and in that new onCreate this flag is false, so the else branch runs.
			showLanguageSettings();
		}
		else
		{
			if(SharedPrefUtils.getBoolean(getApplicationContext(), "key_is_first_time", true)) //first time opening game!
			{
				new WarningDialogFragment(getResources().getString(R.string.good_news), getResources().getString(R.string.on_installtion_text), false).show(getFragmentManager(), "TAG_FIRST_TIME_REWARD");
				// The balance is set to 10, not added to.
				SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", 10);
				SharedPrefUtils.putBoolean(getApplicationContext(), "key_is_first_time", false);
				Calendar calendar = Utils.getDateOnly(System.currentTimeMillis());
				// Storing today's date here makes the daily check below compare equal values on
				// the same day, so no daily reward is given on the install day.
				SharedPrefUtils.putCalendar(getApplicationContext(), "key_previous_credit_date",calendar);
			}
		}
		Calendar currentCalendar = Utils.getDateOnly(System.currentTimeMillis()), previousCalendar = SharedPrefUtils.getCalendar(getApplicationContext(), "key_previous_credit_date", System.currentTimeMillis());
		
		// check the daily reward at the other instance
		if(currentCalendar.after(previousCalendar))
		{

			Log.i("TEST", "After");

			new WarningDialogFragment(getResources().getString(R.string.good_news), getResources().getString(R.string.on_daily_reward_text), false).show(getFragmentManager(), "TAG_DAILY_REWARD");
			SharedPrefUtils.putCalendar(getApplicationContext(), "key_previous_credit_date",currentCalendar);
			SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", (SharedPrefUtils.getInt(getApplicationContext(), "key_current_credit", 0)+2));
		}

		titleTextview.setTypeface(fontRobotoRegular);
		quizButton.setTypeface(fontRobotoRegular);
		quizButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The quiz card has the longest delay (800 against 500 and 200) and is the only
				// call given a Handler, whose handleMessage starts the game list screen. The other
				// two buttons below run the same three animations and differ only in the activity
				// they start.
				animationUtil.outGoingScale(quizCardview, 800, true, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						HomeActivity.this.startActivity(new Intent(HomeActivity.this, GameActivity.class));
					}
				});
				animationUtil.outGoingScale(scoreCardview, 500, false, null);
				animationUtil.outGoingScale(settingsCardview, 200, false, null);
			}
		});
		scoreButton.setTypeface(fontRobotoRegular);
		scoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animationUtil.outGoingScale(quizCardview, 800, true, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						HomeActivity.this.startActivity(new Intent(HomeActivity.this, ScoreActivity.class));
					}
				});
				animationUtil.outGoingScale(scoreCardview, 500, false, null);
				animationUtil.outGoingScale(settingsCardview, 200, false, null);
			}
		});
		settingssButton.setTypeface(fontRobotoRegular);
		settingssButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animationUtil.outGoingScale(quizCardview, 800, true, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						HomeActivity.this.startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
					}
				});
				animationUtil.outGoingScale(scoreCardview, 500, false, null);
				animationUtil.outGoingScale(settingsCardview, 200, false, null);
			}
		});
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void onRestart() {
		
		// Inserting card views
		animationUtil.incomingScale(quizCardview, 200);
		animationUtil.incomingScale(scoreCardview, 500);
		animationUtil.incomingScale(settingsCardview, 800);
		
		super.onRestart();
	}
	



	protected void showLanguageSettings() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.language_settings_dialog);
		dialog.setTitle("Select Language");
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		final RadioGroup languageChangeRadioGroup = (RadioGroup) dialog.findViewById(R.id.selectLanguageOptions);
		// LANGUAGE_CODE changes only when an option is checked; if none ever is, OK saves whatever
		// value it already held, and an unmatched id falls back to "en".
		languageChangeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.en_language:
					SettingsActivity.LANGUAGE_CODE = "en";
					break;
				case R.id.de_language:
					SettingsActivity.LANGUAGE_CODE = "de";
					break;

				case R.id.es_language:
					SettingsActivity.LANGUAGE_CODE = "es";
					break;
				case R.id.fr_language:
					SettingsActivity.LANGUAGE_CODE = "fr";
					break;

				default:
					SettingsActivity.LANGUAGE_CODE = "en";
					break;
				}
			}
		});

		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				SharedPrefUtils.putString(getApplicationContext(), "language", SettingsActivity.LANGUAGE_CODE);
				Locale myLocale = new Locale(SettingsActivity.LANGUAGE_CODE);
				Resources res = getResources();
				DisplayMetrics dm = res.getDisplayMetrics();
				Configuration conf = res.getConfiguration();
				conf.locale = myLocale;
				res.updateConfiguration(conf, dm);
				// Finishing and starting a new home rebuilds every view under the new locale; the
				// new instance is created before this one's onDestroy.
				HomeActivity.this.finish();
				Intent refresh = new Intent(HomeActivity.this, HomeActivity.class);
				HomeActivity.this.startActivity(refresh);

			}
		});
		dialog.show();
	}
	@Override
	protected void onResume() {
		// Labels are reloaded from resources on every resume, so they pick up a locale changed
		// after the layout was inflated.
		quizButton.setText(R.string.quizes);
		scoreButton.setText(R.string.scores);
		settingssButton.setText(R.string.settings);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// A language change starts the new home before this one is destroyed.
		isHomeAlive = --homeInstances > 0;
		super.onDestroy();
	}

	static class HomeActivityFinishHandler extends Handler {
		/**
		 * Holding the activity weakly lets it be collected while a message is still pending;
		 * handleMessage then does nothing.
		 */
		WeakReference<HomeActivity> mAct;

		HomeActivityFinishHandler(HomeActivity aAct)
		{
			mAct = new WeakReference<HomeActivity>(aAct);
		}

		@Override
		public void handleMessage(Message message) {

			HomeActivity theAct = mAct.get();
			if (theAct != null) {
				theAct.finish();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The same stagger as the menu buttons, with the quiz card's Handler finishing the
		// activity instead of starting another.
		animationUtil.outGoingScale(quizCardview, 800, true, new HomeActivityFinishHandler(this));
		animationUtil.outGoingScale(scoreCardview, 500, false, null);
		animationUtil.outGoingScale(settingsCardview, 200, false, null);

		//not animated properly! cz activity finishing time! ^^^
		super.onBackPressed();
	}
	
	@Override
	public void nextDownload(int taskWhat) {
		Log.i("TEST", "In Update UI");
	}
}
