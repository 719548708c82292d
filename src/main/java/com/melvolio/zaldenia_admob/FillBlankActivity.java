/*
 * Runs a timed fill-in-the-blank quiz over the questions passed in the launching intent. For each
 * question it shows an image, and the player spells the answer on a shuffled on-screen letter
 * grid. init reads the intent extras and the stored hint credit. setGame then loads one question
 * and starts its countdown. The grid adapter builds givenAns, and either a submit (through
 * quizComplete) or the countdown running out moves play to the next index. Past the last question,
 * a score dialog is shown and flags are set on LevelActivity. The remaining credit is written back
 * to shared preferences in onDestroy.
 */
package com.melvolio.zaldenia_admob;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.AnimationUtil;
import com.pelvavik.ScoreDialogFragment;
import com.github.florent37.viewanimator.ViewAnimator;
import com.dorririx.HintHelper;
import com.zaldenia.model.Level;
import com.zaldenia.model.Question;
import com.utils.AlertUtils;
import com.utils.Constants;
import com.utils.SharedPrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FillBlankActivity extends FragmentActivity {

    private Context mContext = this;

    private Typeface fontRobotoLight;
    private Typeface fontRobotoRegular;

    private ImageButton hintButton;
    private TextView creditText, timeText;
    private ImageView quizIV;
    private CardView quizImageCardView;
    private TextView scoreTV;
    private Button submitB;
    private EditText ansTV;

    private GridView kBoardGV;

    /**
     * Letters from the alphabet string resource, reshuffled every round. Grid position i shows
     * element i, and the two positions after the last letter are the space and backspace keys.
     */
    private List<Character> alphabetList;
    /**
     * Questions taken from the intent. currentGame indexes into this list, and an index at or past
     * its size ends the game.
     */
    private List<Question> currentList;

    private AlphabetGridAdapter adapter;
    private HintHelper hintHelper;

    private Level level;

    private RelativeLayout hintRelativeLayout;

    /**
     * Answers longer than this many characters switch the answer field to the smaller text size,
     * so typing the 15th character triggers the switch.
     */
    private int LONG_TEXT_LENGTH = 14;
    /**
     * Hint credits read from preferences. The value is -1 when nothing is stored, which the hint
     * button treats like zero. It is saved back in onDestroy.
     */
    private int credit = -1;
    /**
     * Index of the question in play. quizComplete advances it on submit, and the countdown's
     * onFinish advances it on time-out.
     */
    private int currentGame = 0;
    private int gameId;

    private int gameScore = 0;
    private int baseScore = 0;
    /**
     * Stays -1 when no unlock check applies. Otherwise it holds the number of correct answers
     * needed, computed in init.
     */
    private int levelThreshhold = -1;
    private int highScore = 0;

    private DialogFragment scoreDialog;
    private FragmentManager fragmentManager;

    /**
     * Set when an answer is graded and cleared by setGame. The grid adapter reads it to grey out
     * and disable its keys.
     */
    private boolean isSubmitted = false;
    private boolean isHighestLevel;
    /**
     * Set false in onDestroy so pending animation and timer callbacks stop loading further rounds.
     */
    private boolean isActive;

    /**
     * The answer as typed on the grid keys. ansTV only mirrors this string, and grading compares
     * this string, not the field's text.
     */
    private String givenAns = "";

    private AnimationUtil animationUtil;

    private CountDownTimer gameCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_blank_layout);
        Log.i("TEST","FillBlank Create");
        init();
        setGame(currentGame);
        // The button is disabled before grading, so a second tap cannot grade again and advance
        // currentGame twice.
        submitB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitB.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                submitB.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey));
                submitB.setEnabled(false);
                kBoardGV.setBackgroundResource(R.color.dark_grey);
                quizComplete(mContext);
            }
        });

        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toast is built with placeholder text, and each branch replaces the text
                // before showing it.
                Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_got_wrong), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER_HORIZONTAL, 0, -40);

                if (credit > 0) {

                    String hint = hintHelper.getHint();
                    if (!hint.equals("TAG_NO_HINT_AVAILABLE")) {
                        // A TAG_REMOVE_OPTIONS result shows nothing and costs nothing. Only a real
                        // hint text shows a toast and takes one credit.
                        if (!hint.equals("TAG_REMOVE_OPTIONS")) {
                            t.setText(hint);
                            t.show();
                            credit--;
                            creditText.setText(String.format(getResources().getString(R.string.current_credit), credit));
                        }
                    } else {
                        t.setText(getResources().getString(R.string.no_hint_available));
                        t.show();
                    }
                } else {
                    t.setText(getResources().getString(R.string.sorry_you_do_not_have_enough_credits));
                    t.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.i("TEST","FillBlank Destroy");
        // Persisting the credit here carries hints spent on this screen over to the next one.
        // isActive is cleared so any callback still pending does nothing.
        SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", credit);
        isActive = false;
        // The timer exists here because init sets isActive true before onCreate's first setGame
        // call builds it.
        gameCountDownTimer.cancel();
        super.onDestroy();
    }

    private void init() {

        isActive = true;
        // Keep the soft keyboard away; answers are typed on the in-app grid
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Falls back to -1 when no credit has been stored yet.
        credit = SharedPrefUtils.getInt(getApplicationContext(), "key_current_credit", -1);
        fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        fontRobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        hintHelper = new HintHelper();

        String alphabet = getResources().getString(R.string.alphabet);
        alphabetList = new ArrayList<Character>();
        currentList = new ArrayList<Question>();

        quizImageCardView = (CardView) findViewById(R.id.fillblank_image_cardview);
        quizIV = (ImageView) findViewById(R.id.fill_blank_IV);

        scoreTV = (TextView) findViewById(R.id.game_score_TV);
        timeText = (TextView) findViewById(R.id.game_time_TV);

        hintRelativeLayout = (RelativeLayout) findViewById(R.id.hint_relative_layout);
        hintButton = (ImageButton) findViewById(R.id.hint_button);
        creditText = (TextView) findViewById(R.id.credit_textview);

        ansTV = (EditText) findViewById(R.id.fill_blank_ET);
        submitB = (Button) findViewById(R.id.fillblank_submit_button);
        kBoardGV = (GridView) findViewById(R.id.alphabet_GV);
        animationUtil = new AnimationUtil();
        // The keyboard starts fully transparent, and its entry animation is handed to
        // AnimationUtil.
        kBoardGV.setAlpha(0F);
        animationUtil.incomingY(kBoardGV, 600F, 0F, 2000L, 500L);

        scoreTV.setTypeface(fontRobotoLight);
        creditText.setTypeface(fontRobotoLight);
        ansTV.setTypeface(fontRobotoLight);
        submitB.setTypeface(fontRobotoLight);

        // Adds one list entry per character of the alphabet resource.
        for (int i = 0; i < alphabet.length(); i++) {
            alphabetList.add(alphabet.charAt(i));
        }
        adapter = new AlphabetGridAdapter(this);

        scoreDialog = new ScoreDialogFragment();
        fragmentManager = getSupportFragmentManager();
        scoreDialog.setCancelable(false);

        // The intent must carry key_question and key_level. The level is dereferenced a few lines
        // below, and the list is dereferenced in setGame.
        currentList = getIntent().getParcelableArrayListExtra("key_question");
        level = getIntent().getParcelableExtra("key_level");
        isHighestLevel = getIntent().getBooleanExtra("key_is_highest_level", false);
        // Without the extras, the high score defaults to 10000 and the game id to -1.
        highScore = getIntent().getIntExtra("key_high_score", 10000);
        gameId = getIntent().getIntExtra("key_game_id", -1);

        ansTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.general_text_size));

        scoreTV.setText(String.format(getResources().getString(R.string.score), gameScore)
        );

        creditText.setText(
                String.format(getResources().getString(R.string.current_credit), credit)
        );

        // Points for each correct answer. For example, a level base score of 10 gives 13 per
        // correct answer.
        baseScore = level.getBaseScore() + 3;

        // The threshold is 70% of the question count using integer division, so 10 questions need
        // 7 correct and 5 questions need 3. setGame compares the score with threshold * baseScore,
        // which equals that many correct answers. With an empty list or no unlockable level, the
        // threshold stays -1.
        if (level.hasUnlockableLevel()) {
            if (currentList.size() != 0)
                levelThreshhold = (currentList.size() * 70) / 100;
        }
    }

    /**
     * Prepares round position: it resets the answer state, reshuffles the keys, loads the image
     * and starts a fresh countdown. If position is past the list, it ends the game instead. It is
     * called from onCreate, from time-out and after grading.
     */
    public void setGame(final int position) {

        // A screen closed during an answer's animation loads nothing more.
        if (!isActive)
            return;
        timeText.setText(
                String.format(getResources().getString(R.string.score), Constants.FILLER_TIME / 100)
        );

        timeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));

        // A new timer is built for every round and ticks every 100 ms. The time text shows
        // millisUntilFinished / 100, which is tenths of a second.
        gameCountDownTimer = new CountDownTimer(Constants.FILLER_TIME, 100L) {
            boolean showAnimation = true;
            int passedTime = 0;
            // Sets the tick count after which the warning starts, equal to 45% of the ticks in a
            // round (FILLER_TIME / 100 ticks times 0.45). For example, 20000 ms gives 20000 * 450
            // / 100000 = 90 of about 200 ticks.
            int hintAfter = Constants.FILLER_TIME * 45 * 10 / 100000;

            @Override
            public void onTick(long millisUntilFinished) {
                // Counts ticks, not milliseconds, to match hintAfter.
                passedTime++;
                if (passedTime > hintAfter) {
                    Log.d("TEST", "onTick: " + millisUntilFinished);
                    timeText.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    // The text turns red on every late tick, but the flag lets the hint area
                    // wobble only once per round.
                    if (showAnimation) {
                        showAnimation = false;
                        ViewAnimator.animate(hintRelativeLayout).wobble().duration(300L).repeatCount(3).start();
                    }
                }
                timeText.setText(String.format(getResources().getString(R.string.score), millisUntilFinished / 100L));
            }

            @Override
            public void onFinish() {
                // On time-out nothing is graded and the question scores nothing. The round just
                // slides out.
                if (isActive) {
                    timeText.setText(String.format(getResources().getString(R.string.score), 0));
                    timeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));
                    // A submit during the slide-out would advance the round a second time.
                    submitB.setEnabled(false);

                    animationUtil.translateY(kBoardGV, 0F, 800F, 600L, 100L).start();
                    animationUtil.outGoingScale(quizImageCardView, 300L, true, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // quizComplete, which normally advances the index, is not called on
                            // time-out, so the index is advanced here.
                            currentGame++;
                            setGame(currentGame);
                            scoreTV.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));
                            super.handleMessage(msg);

                        }
                    });


                }
            }
        };


        try {
            // Restores the keyboard background that the submit handler set to dark grey.
            kBoardGV.setBackgroundResource(R.color.common_text_color);

            animationUtil.incomingScale(quizImageCardView, 200L);
            ObjectAnimator keyBoardTranslateY = animationUtil.translateY(kBoardGV, 800F, 0F, 700L, 100L);

            keyBoardTranslateY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ansTV.setCursorVisible(true);
                }
            });

            ObjectAnimator vScaleX = ObjectAnimator.ofFloat(ansTV, "scaleX", 1.05f, 1f);

            ObjectAnimator vScaleY = ObjectAnimator.ofFloat(ansTV, "scaleY", 1.05f, 1f);

            // The set's 300 ms duration applies to all three animators it plays. The keyboard
            // slide-in and the answer field's shrink back from 1.05 therefore run together.
            AnimatorSet answerRestoreAnimatorSet = new AnimatorSet();
            answerRestoreAnimatorSet.setDuration(300L);
            answerRestoreAnimatorSet.setInterpolator(new AnticipateInterpolator());
            answerRestoreAnimatorSet.play(keyBoardTranslateY).with(vScaleX).with(vScaleY);
            answerRestoreAnimatorSet.start();

            // Re-enables submit and resets the answer field and state that the previous grading
            // changed.
            submitB.setEnabled(true);
            submitB.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_air_force));
            submitB.setTextColor(ContextCompat.getColor(mContext, R.color.common_reverse_text_color));
            ansTV.setBackgroundResource(R.drawable.answer_textview_background);
            ansTV.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));
            ansTV.setText("");
            givenAns = "";
            isSubmitted = false;

            // The shuffle happens before setAdapter, so the new key order is drawn. Key clicks
            // read alphabetList at click time, so they follow the new order.
            Collections.shuffle(alphabetList);

            // Past the last question the game ends. The dialog gets the game id, the score and the
            // high-score flag, and the same flag is copied to LevelActivity. The return skips
            // starting the new timer, so nothing advances further.
            if (position >= currentList.size()) {
                // Marks the level row updated only when a threshold exists, the score reaches
                // threshold * baseScore, and this is the highest level.
                if (levelThreshhold != -1 && gameScore >= (levelThreshhold * baseScore)) {
                    if (isHighestLevel) {
                        LevelActivity.HAS_UPDATED_ROW = true;
                    }
                }
                boolean hasNewHighScore;
                // The score must beat the high score strictly, so a tie is not a new high score.
                if (gameScore > highScore)
                    hasNewHighScore = true;
                else
                    hasNewHighScore = false;
                Bundle b = new Bundle();
                LevelActivity.HAS_NEW_HIGH_SCORE = hasNewHighScore;
                b.putBoolean("key_has_high_score", hasNewHighScore);
                b.putInt("key_game_id", gameId);
                b.putInt("key_score", gameScore);
                fragmentManager.beginTransaction().add(scoreDialog, "Score").commitAllowingStateLoss();
                scoreDialog.setArguments(b);
                return;
            }

            // The hint helper is reset to the current question's logo, so hints refer to this
            // round.
            hintHelper.reinitialize(currentList.get(position).getLogo());
            InputStream iStream;
            try {
                // Levels with id 1 or lower load bundled asset images. Later levels read
                // level_<id>/<imageName>.png under the external storage folder. A missing file
                // falls back to the bundled no_image.png.
                if (level.getId() <= 1) {
                    iStream = getAssets().open(currentList.get(position).getLogo().getImageName() + ".png");
                } else {
                    File file = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "level_" + level.getId() + "/" + currentList.get(position).getLogo().getImageName() + ".png");

                    iStream = new FileInputStream(file);
                }
            } catch (FileNotFoundException fnf) {
                iStream = getAssets().open("no_image.png");
            }
            // Any other IOException goes to the outer catch. The image and adapter are then left
            // unset for this round, but the timer below still starts.
            Drawable d = Drawable.createFromStream(iStream, null);
            iStream.close();
            quizIV.setImageDrawable(d);
            kBoardGV.setAdapter(adapter);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The first round waits for the alert's button before counting down. Later rounds start
        // the timer immediately.
        if (currentGame == 0) {
            AlertUtils.showAlertMessage(mContext, "For each guess you will be given 20 seconds. You will have to answer within this time. For assistance you can use hint.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            gameCountDownTimer.start();
                        }
                    });
        } else {
            gameCountDownTimer.start();
        }

    }

    /**
     * Grades givenAns against the current question, stops the countdown and animates the result.
     * It then schedules setGame for the next index. currentGame is advanced before any animation,
     * so the delayed callbacks already load the next question.
     */
    public void quizComplete(Context context) {

        gameCountDownTimer.cancel();
        isSubmitted = true;
        // Redraws the grid so getView sees isSubmitted and disables the keys.
        adapter.notifyDataSetChanged();
        ansTV.setCursorVisible(false);
        String currentAns = currentList.get(currentGame).getLogo().getName();
        currentGame++;
        // Matching ignores case, and the typed answer may also omit spaces. For "New York", both
        // "new york" and "NEWYORK" pass, but "New  York" with two spaces matches neither form.
        if (givenAns.equalsIgnoreCase(currentAns) || givenAns.equalsIgnoreCase(stringWithNoSpace(currentAns))) {
            // Constants.GAME_SCORE is a shared static count of correct answers, kept apart from
            // this game's point total.
            Constants.GAME_SCORE++;
            gameScore += baseScore;

            scoreTV.setTextColor(ContextCompat.getColor(context, R.color.dark_green));

            // Counts the displayed score up from the old total to the new one over 2 s. For
            // example, with a base of 13 it goes from 26 to 39.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(gameScore - baseScore, gameScore);
            valueAnimator.setDuration(2000L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    scoreTV.setText(String.format(getResources().getString(R.string.score), (int) valueAnimator.getAnimatedValue())
                    );
                }

            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // The next round is loaded only after the count-up ends. The keyboard slides
                    // out, and the image's scale-out handler then calls setGame.
                    animationUtil.translateY(kBoardGV, 0F, 800F, 600L, 100L).start();
                    animationUtil.outGoingScale(quizImageCardView, 300L, true, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            setGame(currentGame);
                            scoreTV.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));

                            super.handleMessage(msg);
                        }
                    });

                    super.onAnimationEnd(animation);
                }
            });

            scoreTV.setPivotX(0);
            scoreTV.setPivotY(0.5f);

            final ObjectAnimator scaleX = ObjectAnimator.ofFloat(scoreTV, "scaleX", 1f, 1.2f);
            scaleX.setDuration(500L);
            scaleX.setInterpolator(new AccelerateDecelerateInterpolator());

            final ObjectAnimator scaleY = ObjectAnimator.ofFloat(scoreTV, "scaleY", 1f, 1.2f);
            scaleY.setDuration(500L);
            scaleY.setInterpolator(new AccelerateDecelerateInterpolator());

            final ObjectAnimator revScaleX = ObjectAnimator.ofFloat(scoreTV, "scaleX", 1.2f, 1f);
            revScaleX.setDuration(500L);
            revScaleX.setStartDelay(1000L);
            revScaleX.setInterpolator(new AccelerateDecelerateInterpolator());

            final ObjectAnimator revScaleY = ObjectAnimator.ofFloat(scoreTV, "scaleY", 1.2f, 1f);
            revScaleY.setDuration(500L);
            revScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
            revScaleY.setStartDelay(1000L);

            ObjectAnimator vScaleX = ObjectAnimator.ofFloat(ansTV, "scaleX", 1f, 1.05f);
            vScaleX.setDuration(300L);
            vScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                }
            });
            vScaleX.setInterpolator(new OvershootInterpolator());

            ObjectAnimator vScaleY = ObjectAnimator.ofFloat(ansTV, "scaleY", 1f, 1.05f);
            vScaleY.setDuration(300L);
            vScaleY.setInterpolator(new OvershootInterpolator());

            final AnimatorSet animatorSet = new AnimatorSet();
            // Plays the answer field's pulse together with the score count-up. The count-up's end
            // listener drives the move to the next round.
            animatorSet.play(vScaleY).with(vScaleX).with(valueAnimator);

            ansTV.setBackgroundResource(R.drawable.color_correct_background);
            ansTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));


            animatorSet.start();

        } else {

            // A wrong answer turns the score red and adds no points.
            scoreTV.setTextColor(ContextCompat.getColor(context, R.color.red));

            ansTV.setBackgroundResource(R.drawable.color_incorrect_background);
            ansTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            // This one-second CountDownTimer serves as a delay, so the red answer stays visible
            // before the slide-out.
            new CountDownTimer(1000L, 1000L) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    animationUtil.translateY(kBoardGV, 0F, 800F, 500L, 100L).start();
                    animationUtil.outGoingScale(quizImageCardView, 100L, true, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            setGame(currentGame);
                            scoreTV.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));

                            super.handleMessage(msg);
                        }
                    });
                }
            }.start();

        }
    }

    /**
     * Supplies the key grid. Positions below alphabetList.size() are letters, the next position is
     * space, and the last is backspace. Each tap edits givenAns and refreshes the answer field.
     */
    public class AlphabetGridAdapter extends BaseAdapter {

        LayoutInflater gridInflater;
        Context context;

        AlphabetGridAdapter(Context context) {
            gridInflater = LayoutInflater.from(context);
            this.context = context;

        }

        // One key per letter plus a space key and a backspace key
        @Override
        public int getCount() {
            return alphabetList.size() + 2;
        }

        @Override
        public Object getItem(int i) {
            return alphabetList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        @Override
        public View getView(final int position, View gridView, ViewGroup viewGroup) {
            // Child views are cached as tags keyed by their own ids, so a recycled cell skips
            // findViewById.
            if (gridView == null) {

                gridView = gridInflater.inflate(R.layout.button_grid_container_layout, viewGroup, false);

                gridView.setTag(R.id.alphabet_button, gridView.findViewById(R.id.alphabet_button));
                gridView.setTag(R.id.alphabet_imagebutton, gridView.findViewById(R.id.alphabet_imagebutton));
                gridView.setTag(R.id.alphate_relative_layout, gridView.findViewById(R.id.alphate_relative_layout));
            }

            Button keyB = (Button) gridView.getTag(R.id.alphabet_button);
            ImageButton keyIB = (ImageButton) gridView.getTag(R.id.alphabet_imagebutton);
            RelativeLayout keyRL = (RelativeLayout) gridView.findViewById(R.id.alphate_relative_layout);

            keyIB.setColorFilter(ContextCompat.getColor(mContext, R.color.common_text_color));

            // After grading, every cell is greyed and its letter button disabled until setGame
            // clears isSubmitted and the grid is rebound.
            keyB.setEnabled(!isSubmitted);
            if (isSubmitted) {
                keyRL.setBackgroundResource(R.color.light_grey);
                keyB.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                keyIB.setColorFilter(ContextCompat.getColor(mContext, R.color.dark_grey));
            }
            if (position < alphabetList.size()) {
                keyB.setTypeface(fontRobotoRegular);
                keyB.setText(alphabetList.get(position).toString());
            } else if (position == alphabetList.size()) {
                keyB.setVisibility(View.INVISIBLE);
                keyIB.setVisibility(View.VISIBLE);
                keyIB.setImageResource(R.drawable.ic_space_bar_black_36dp);
            } else {
                keyB.setVisibility(View.INVISIBLE);
                keyIB.setVisibility(View.VISIBLE);
                keyIB.setImageResource(R.drawable.ic_backspace_black_36dp);
            }

            // A new listener is attached on each bind and captures the cell's position. It looks
            // up the letter when tapped, so it stays correct after a reshuffle.
            keyRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.i("TEST", "Pos: " + position);
                    if (position < alphabetList.size()) {
                        givenAns += alphabetList.get(position).toString();

                        if (givenAns.length() > LONG_TEXT_LENGTH) {

                            ansTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fillblank_long_textsize));
                        } else {
                            ansTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.general_text_size));
                        }

                    } else if (position == alphabetList.size()) {
                        givenAns += " ";
                    } else if (givenAns.length() > 0) {
                        // Backspace on an empty answer does nothing.
                        givenAns = givenAns.substring(0, givenAns.length() - 1);
                    }

                    // The size is chosen again after every edit, so deleting back to 14 characters
                    // or fewer restores the normal size.
                    if (givenAns.length() > LONG_TEXT_LENGTH) {

                        ansTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fillblank_long_textsize));
                    } else {
                        ansTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.general_text_size));
                    }

                    ansTV.setText(givenAns);
                    // Keeps the cursor at the end of the answer.
                    ansTV.setSelection(givenAns.length());

                }
            });

            return gridView;
        }
    }

    /**
     * Splits on single spaces and concatenates the pieces, so "New York" becomes "NewYork". Runs
     * of spaces yield empty pieces that add nothing.
     */
    public String stringWithNoSpace(String s) {
        String joined = "";
        for (String piece : s.split(" "))
            joined += piece;

        return joined;
    }
}
