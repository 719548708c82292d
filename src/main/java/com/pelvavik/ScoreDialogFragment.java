/*
 * Shows a non-cancelable dialog with the score from the arguments and a field for the player's
 * name. Submitting a non-empty name stores the score through DatabaseAccessor, and also updates
 * the game's high score when the arguments flag one. It then sends the score through
 * SwarmLeaderboard. Cancel, and Submit without a high score, finish the host activity. onStart
 * rewires the Submit button so an empty name shows a toast and leaves the dialog open. The
 * fragment needs arguments key_game_id, key_has_high_score and key_score; a missing key reads as 0
 * or false.
 */
package com.pelvavik;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenia.db.DatabaseAccessor;
import com.swarmconnect.SwarmLeaderboard;
import com.melvolio.zaldenia_admob.R;

/**
 * The lint warning is suppressed because the layout below is inflated with a null root, and the
 * dialog builder then hosts it.
 */
@SuppressLint("InflateParams")
public class ScoreDialogFragment extends DialogFragment {

    /**
     * Opened only in the submit handler and closed and nulled there. onDestroy closes it if it is
     * still set.
     */
    private DatabaseAccessor dbAccessor;

    private TextView scoreTV;
    private int score;

    private EditText entryET;

    private int gameId;

    /**
     * Cleared after the high score is written.
     */
    private boolean hasHighScore = false;

    /**
     * Kept in a field so the replacement button handler installed in onStart can call the same
     * logic.
     */
    private DialogInterface.OnClickListener submitListener;

    private Typeface fontRobotoRegular;
    private Typeface fontRobotoThin;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        fontRobotoRegular = Typeface.createFromAsset(getActivity()
                        .getResources().getAssets(), "fonts/Roboto-Regular.ttf"
        );
        fontRobotoThin = Typeface.createFromAsset(
                getActivity().getResources().getAssets(),
                "fonts/Roboto-Thin.ttf");

        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View promptView = factory
                .inflate(R.layout.score_dialog_layout, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
        alertDialogBuilder.setView(promptView);

        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);

        // Set on the builder, so back and outside touches do not close the dialog; only the two
        // buttons do.
        alertDialogBuilder.setCancelable(false);

        scoreTV = (TextView) promptView
                .findViewById(R.id.dialog_score_textview);
        entryET = (EditText) promptView
                .findViewById(R.id.dialog_entry_edittext);

        entryET.setBackgroundResource(R.drawable.score_edittext_background);

        // get data from arguments
        gameId = getArguments().getInt("key_game_id");
        hasHighScore = getArguments().getBoolean("key_has_high_score");
        score = getArguments().getInt("key_score");

        scoreTV.setTextSize(30);
        scoreTV.setTypeface(fontRobotoThin, Typeface.BOLD);
        scoreTV.setGravity(Gravity.CENTER_HORIZONTAL);

        scoreTV.setText("Score: " + score);
        scoreTV.setTextColor(getActivity().getResources().getColor(
                R.color.blue));
        entryET.setTypeface(fontRobotoRegular);
        entryET.setHint(getResources().getString(R.string.enter_your_name_here));

        // setup a dialog window
        alertDialogBuilder
                .setPositiveButton(
                        getActivity().getResources().getString(R.string.submit),
                        submitListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                // check if there is any text in "entryET"

                                if (entryET.getText().toString().isEmpty()) {
                                    Toast.makeText(
                                            getActivity(),
                                            getActivity().getResources()
                                                    .getString(
                                                            R.string.please_enter_a_name),
                                            Toast.LENGTH_SHORT).show();
                                    // Returns before any database write or leaderboard call. The
                                    // dialog stays open because Submit no longer dismisses on its
                                    // own.
                                    return;

                                } else {

                                    dbAccessor = new DatabaseAccessor(
                                            getActivity());
                                    // Each submission adds a row with the typed name and score and
                                    // the fixed strings "CAT" and "EASY".
                                    dbAccessor
                                            .addScore(
                                                    entryET.getText().toString(),
                                                    score, "CAT", "EASY");

                                    // The high-score path keeps the activity alive, dismisses this
                                    // dialog and shows a WarningDialogFragment through the
                                    // activity's framework fragment manager. The other path
                                    // finishes the activity.
                                    if (hasHighScore) {
                                        dbAccessor.updateHighScore(gameId,
                                                score);

                                        new WarningDialogFragment(
                                                getActivity()
                                                        .getResources()
                                                        .getString(
                                                                R.string.new_high_score),
                                                getActivity()
                                                        .getResources()
                                                        .getString(
                                                                R.string.congratulations_you_have_posted_new_high_score),
                                                true).show(getActivity()
                                                .getFragmentManager(),
                                                "TAG_NEW_HIGH_SCORE");

                                        hasHighScore = false;
                                        dbAccessor.closeDB();
                                        // Nulled after closing so that onDestroy does not close
                                        // the accessor a second time.
                                        dbAccessor = null;

                                        dialog.dismiss();
                                    } else {
                                        dbAccessor.closeDB();
                                        dbAccessor = null;
                                        getActivity().finish();
                                    }
                                }
                                // Submit score to SWARM
                                SwarmLeaderboard.submitScoreAndShowLeaderboard(
                                        18185, score);

                            }
                        })
                .setNegativeButton(
                        getActivity().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // The negative button keeps the builder's default behaviour and
                                // also ends the host activity.
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }
                );

        return alertDialogBuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Submit calls its listener without the dialog's own dismiss, so an empty name keeps the dialog open
        final AlertDialog dialog = (AlertDialog) getDialog();
        // This must follow super.onStart, because the dialog is shown there and getButton returns
        // the button only once the dialog is showing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The accessor is non-null here only if a submit opened it and did not reach one of its
        // closeDB calls.
        if (dbAccessor != null) {
            dbAccessor.closeDB();
        }
        super.onDestroy();
    }
}
