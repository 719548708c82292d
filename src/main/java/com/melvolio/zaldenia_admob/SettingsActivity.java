/*
 * Settings screen that shows the stored credit count and offers buttons to change the app
 * language, open the privacy policy, buy credit, list other apps, send feedback and rate the app.
 * onCreate reads the credit from shared preferences, sets fonts, starts staggered entrance
 * animations and wires each button to one helper method. onDestroy writes the credit field back
 * under the same key. The language dialog keeps the chosen code in the static LANGUAGE_CODE field;
 * its OK button saves that code, applies it to the resources' locale and restarts this activity.
 * Credit purchase and rating first check connectivity through Utils and show a warning dialog when
 * the device is offline.
 */
package com.melvolio.zaldenia_admob;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.AnimationUtil;
import com.pelvavik.WarningDialogFragment;
import com.utils.SharedPrefUtils;
import com.utils.Utils;

import java.util.Locale;

public class SettingsActivity extends Activity {

    static SharedPreferences spf;
    /**
     * Static, so the value outlives this instance: the activity restarted after a language change,
     * and any later dialog, start from the last code picked in this process. It starts as "en".
     */
    public static String LANGUAGE_CODE = "en";

    private AnimationUtil animationUtil;
    private CardView changeLanguageCardView, moreApplicationsCardView, showPrivacyPolicyCardView, rateUsCardView,
            purchaseCreditCardView, sendFeedBaclCardView;
    private Button rateUsButton, sendFeedBackButton, changeTheLanguageButton, moreApplicationsButton,
            showPrivacyPolicyButton, purchaseCreditButton, purchaseAdFreeButton;
    private TextView creditTextview;
    private ImageView hintImageView;
    String url = "http://studio.example/gallerybeta/#thumbs_container";

    Typeface fontRobotoRegular, fontRobotoThin;
    int myPreferredLanguagePosition = 0;
    /**
     * Credit loaded from preferences in onCreate; -1 is the fallback when the key is missing.
     * onDestroy stores it back.
     */
    private int credit = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.settings_layout);
        animationUtil = new AnimationUtil();
        // The key "key_current_credit" must match the one used in onDestroy, or the value would
        // not round-trip.
        credit = SharedPrefUtils.getInt(getApplicationContext(), "key_current_credit", -1);
        fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        fontRobotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        creditTextview = (TextView) findViewById(R.id.credit_textview);
        hintImageView = (ImageView) findViewById(R.id.hint_image);
        creditTextview.setTypeface(fontRobotoThin);
        // The current_credit string resource is a format string that takes the credit as its
        // argument, so a missing key shows -1.
        creditTextview.setText(String.format(getResources().getString(R.string.current_credit), credit));
        moreApplicationsButton = (Button)findViewById(R.id.more_apps_button);
        sendFeedBackButton = (Button)findViewById(R.id.feedback_button);
        showPrivacyPolicyButton = (Button)findViewById(R.id.privacy_policy_button);
        rateUsButton = (Button)findViewById(R.id.rate_this_button);
        purchaseCreditButton = (Button)findViewById(R.id.purchase_credit_button);
        changeTheLanguageButton = (Button)findViewById(R.id.change_the_language);
        changeLanguageCardView = (CardView) findViewById(R.id.change_the_language_cardview);
        moreApplicationsCardView = (CardView) findViewById(R.id.more_apps_cardview);
        showPrivacyPolicyCardView = (CardView) findViewById(R.id.privacy_policy_cardview);
        purchaseCreditCardView = (CardView) findViewById(R.id.purchase_credit_cardview);
        sendFeedBaclCardView = (CardView) findViewById(R.id.feedback_cardview);
        rateUsCardView = (CardView) findViewById(R.id.rate_this_cardview);
        moreApplicationsButton.setTypeface(fontRobotoRegular);
        sendFeedBackButton.setTypeface(fontRobotoRegular);
        rateUsButton.setTypeface(fontRobotoRegular);
        purchaseCreditButton.setTypeface(fontRobotoRegular);
        changeTheLanguageButton.setTypeface(fontRobotoRegular);
        // Entrance delays are staggered in steps of 200 ms, so the cards appear top to bottom from
        // 200 ms to 1200 ms. The hint image starts at 300 ms.
        animationUtil.incomingScale(hintImageView, 300);
        animationUtil.incomingScale(changeLanguageCardView, 200);
        animationUtil.incomingScale(showPrivacyPolicyCardView, 400);
        animationUtil.incomingScale(purchaseCreditCardView, 600);
        animationUtil.incomingScale(moreApplicationsCardView, 800);
        animationUtil.incomingScale(sendFeedBaclCardView, 1000);
        animationUtil.incomingScale(rateUsCardView, 1200);

        // The credit text drops 50 px into place while it fades in.
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(creditTextview, "translationY", -50, 0);
        // Runs together with the translation above, so the text fades in while it slides down.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(creditTextview, "alpha", 0.0f, 1.0f);

        final AnimatorSet creditAnimatorSet = new AnimatorSet();
        // The 700 ms delay lets the credit text appear after the first cards have begun scaling
        // in. The 300 ms duration covers both the slide and the fade.
        creditAnimatorSet.setDuration(300).setStartDelay(700);
        creditAnimatorSet.setInterpolator(new DecelerateInterpolator());
        // play(...).with(...) starts both animators at the same moment, and the shared
        // decelerating interpolator makes them settle together.
        creditAnimatorSet.play(translateYAnimator).with(alphaAnimator);
        creditAnimatorSet.start();

        changeTheLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageSettings();
            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     rateUs();
                 }
             });

        showPrivacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacyPolicy();
            }
        });
        moreApplicationsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogMore();


                }
            });

        sendFeedBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFeedBack();
                }
            });
        purchaseCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Purchasing needs a connection. When offline, the purchase screen is not opened
                // and a blocking alert is shown instead.
                if (Utils.isDeviceOnline(SettingsActivity.this)) {
                    startActivity(new Intent(SettingsActivity.this, PurchaseActivity.class));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                    builder.setTitle("Internet Connection Unavailable.");
                    builder.setMessage("Please activate your internet connectoin.");
                    // Not cancelable, so the alert closes only through the OK button below.
                    builder.setCancelable(false);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Persists whatever credit holds when the activity is torn down. Nothing in this class
        // changes it after onCreate.
        SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", credit);
        super.onDestroy();
    }

    private void sendFeedBack() {
        String[] recipients = {"info@studio.example", "dev@studio.example"};
        // setType below clears the mailto data set here, so the chooser matches apps by the
        // message/rfc822 MIME type. The recipients travel in EXTRA_EMAIL.
        Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, recipients);
        email.putExtra(Intent.EXTRA_SUBJECT, "Regarding Logo Quiz.");
        try {
            // The chooser lists every installed app that accepts the intent.
            startActivity(Intent.createChooser(email, "Choose client"));
        } catch (Exception e) {
            // Any failure to start the chooser ends here, and the user sees a toast instead of a
            // crash.
            Toast.makeText(this, "No email client installed.", Toast.LENGTH_LONG).show();
        }
    }

    private void showPrivacyPolicy() {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    private void rateUs()
    {
        // The store is only tried when Utils reports the device online. Otherwise a
        // WarningDialogFragment tagged TAG_ERROR_NETWORK is shown.
        if(Utils.isDeviceOnline(this)){

            try {
                // Tries the market: scheme first, which opens the installed store app on this
                // app's package page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                // Reached only when no activity handles the market: URI. The same package page
                // then opens over https-less http in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName())));
            }
        }else{
            (new WarningDialogFragment(null, "Please check your internet connection.", false)).show(getFragmentManager(), "TAG_ERROR_NETWORK");
        }
    }

    /**
     * Builds and shows the language dialog each time it is called. The radio group updates
     * LANGUAGE_CODE as soon as a choice is made, and nothing is saved or applied until OK is
     * pressed.
     */
    protected void showLanguageSettings(){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.language_settings_dialog);
        dialog.setTitle("Select Language");

        Button dialogButton;
        dialogButton = (Button)dialog.findViewById(R.id.dialogButtonOK);

        RadioGroup languageChangeRadioGroup = (RadioGroup)dialog.findViewById(R.id.selectLanguageOptions);

        languageChangeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to a two-letter language code. For example, checking
                // es_language sets "es".
                switch (checkedId)
                {
                    case R.id.en_language : { LANGUAGE_CODE = "en"; break; }
                    case R.id.fr_language : { LANGUAGE_CODE = "fr"; break; }
                    case R.id.de_language : { LANGUAGE_CODE = "de"; break; }
                    case R.id.es_language : { LANGUAGE_CODE = "es"; break; }
                    // Any other id, including -1 when the group's check is cleared, falls back to
                    // "en".
                    default: LANGUAGE_CODE = "en";
                }
            }
        });

        // on OK: store the language, apply the locale and restart this screen
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stored under "language" so other code reading that key can reapply the choice.
                SharedPrefUtils.putString(getApplicationContext(), "language", LANGUAGE_CODE);
                Log.d("TEST", "onClick: "+LANGUAGE_CODE);
                Locale myLocale = new Locale(LANGUAGE_CODE);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // Replaces the locale in the resources' configuration. updateConfiguration then
                // makes later string and layout lookups resolve against it, e.g. "fr" picks the
                // French resources when they exist.
                conf.locale = myLocale;
                res.updateConfiguration(conf, dm);
                // The screen already on display keeps its old text, so it is closed and a new
                // instance started; the new instance inflates its layout under the new locale.
                finish();
                Intent refresh = new Intent(SettingsActivity.this, SettingsActivity.class);
                startActivity(refresh);
            }
        });

        dialog.show();
    }

    /**
     * Shows a borderless, undimmed dialog listing other apps. Tapping a row closes it and passes
     * that row's package name to Utils.gotoLink.
     */
    protected void dialogMore(){
        final Dialog dialog = new Dialog(this);

        // Window features must be requested before content is set, which is why this precedes
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the custom layout's own shape and colours show
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_custom_row);

        // Zero dim leaves the screen behind the dialog at full brightness.
        dialog.getWindow().getAttributes().dimAmount = 0.0f;

        // Back press or an outside tap can close the dialog.
        dialog.setCancelable(true);

        LinearLayout layout_contact_backup = (LinearLayout) dialog.findViewById(R.id.layout_contact_backup);
        LinearLayout layout_guess_my_age = (LinearLayout) dialog.findViewById(R.id.layout_guess_my_age);
        LinearLayout layout_duplicate_contact = (LinearLayout) dialog.findViewById(R.id.layout_duplicate_contact);
        LinearLayout layout_sms_backup = (LinearLayout) dialog.findViewById(R.id.layout_sms_backup);
        LinearLayout layout_bug_saver = (LinearLayout) dialog.findViewById(R.id.layout_bug_saver);
        LinearLayout layout_kids_learn_alphabet = (LinearLayout) dialog.findViewById(R.id.layout_kids_learn_alphabet);


        //-- 1st
        layout_contact_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses the dialog before leaving, so it is not left open when
                // the user returns.
                dialog.dismiss();
                Utils.gotoLink(SettingsActivity.this ,"com.melvolio.contact");
            }
        });
        //-- 2nd
        layout_guess_my_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(SettingsActivity.this ,"tos.com.guessmyage");
            }
        });
        //-- 3rd
        layout_duplicate_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(SettingsActivity.this ,"com.melvolio.contact_duplicacy");
            }
        });
        //-- 4th
        layout_sms_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(SettingsActivity.this ,"com.melvolio.sms");
            }
        });
        //-- 5th
        layout_bug_saver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(SettingsActivity.this ,"com.melvolio.bugsaver");
            }
        });
        //-- 6th
        layout_kids_learn_alphabet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(SettingsActivity.this ,"com.melvolio.alphabet");
            }
        });

        // The dialog is created earlier in this same call and has not been shown yet, so show() is
        // the branch that runs.
        if (dialog.isShowing())
            dialog.dismiss();

        else
        {
            dialog.show();
        }
    }
}
