/*
 * Runs one timed round of a spell-the-name quiz for each question passed in through the Intent.
 * Each round shows an image, an answer grid of blank cells and a 7-column options grid holding the
 * answer's letters shuffled with random padding letters. Tapping an option moves its letter into
 * an answer cell, and tapping a filled answer cell puts the letter back in its original option
 * cell. A submit or the round timer ending slides both grids out and then calls setGame with the
 * next index. After the last question a score dialog is shown, and the hint credits are read from
 * shared preferences in init and written back in onDestroy.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.AnimationUtil;
import com.pelvavik.ScoreDialogFragment;
import com.github.florent37.viewanimator.ViewAnimator;
import com.dorririx.HintHelper;
import com.zaldenia.model.Letter;
import com.zaldenia.model.Level;
import com.zaldenia.model.Question;
import com.utils.AlertUtils;
import com.utils.Constants;
import com.utils.SharedPrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SelectionActivity extends FragmentActivity {

    /**
     * Column count for both grids; forgeOptions pads the options to a multiple of this so they
     * fill whole rows.
     */
    private final int columnNum = 7;

    private HintHelper hintHelper;

    /**
     * Replaced in init by the question list from the Intent; the empty list only exists until
     * then.
     */
    private List<Question> currentList;

    private Context mContext = this;

    private TextView timeText, creditText, scoreText;

    private ImageView quizImage;

    /**
     * credit stays -1 when no stored value exists, and the hint button treats that as no credits;
     * levelThreshhold stays -1 when no unlock rule applies; baseScore is the points added for each
     * correct answer.
     */
    private int credit = -1, baseScore = 0, gameScore = 0, levelThreshhold = -1;

    private List<Character> ansChar;

    /**
     * letters holds one cell per option, with ' ' marking a cell whose letter now sits in the
     * answer; givenAns holds one cell per answer character, with ' ' marking an empty slot.
     */
    private List<Letter> letters, givenAns;

    private List<String> splitString;

    /**
     * blankList holds answer slots emptied by the player, kept sorted so the lowest gap is
     * refilled first.
     */
    private List<Integer> blankList, gridSize, hideOptions;

    private Level level;

    private GridView answersGrid, optionsGrid;

    private OptionGridAdapter optionsAdapter;

    private AnswerGridAdapter answerAdapter;

    private boolean isHideable;

    /**
     * currentGame is the index of the next question to load; currentLetterPos is the next slot to
     * fill in order and only moves forward within a round.
     */
    private int currentGame = 0, currentLetterPos = 0, highScore = 0, gameId;

    /**
     * isLast is true while every answer slot is filled, which disables the options; isActive goes
     * false in onDestroy so pending round callbacks stop.
     */
    private boolean isCorrect = false, isLast = false, isSubmitted = false, isActive, isHighestLevel;

    /**
     * answer is the uppercased name with its spaces removed, which is what the player's letters
     * are compared against.
     */
    private String answer, alphabet, givenAnsStr = null;

    private CountDownTimer gameCountDownTimer;

    private FragmentManager fragmentManager;

    private AnimationUtil animationUtil;

    Typeface fontRobotoLight, fontRobotoRegular;

    private CardView quizImageCardView;

    private Button submitButton, hintButton;

    private RelativeLayout hintRelativeLayout;

    private DialogFragment scoreDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letter_selection_layout);
        init();
        // Must be read before setGame, because setGame reaches forgeOptions, which draws its
        // padding letters from alphabet.
        alphabet = getResources().getString(R.string.alphabet);

        scoreDialog.setCancelable(false);

        setGame(mContext, currentGame);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Set before quizComplete so the adapter refresh at its end draws the answer cells
                // as correct or incorrect and greys out the options.
                isSubmitted = true;
                submitButton.setEnabled(false);
                submitButton.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                submitButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey));
                quizComplete(mContext);
            }
        });

        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_got_wrong), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER_HORIZONTAL, 0, -40);
                // Needs at least one credit, so the -1 default for a missing stored value blocks
                // hints too.
                if (credit > 0) {
                    String hint = hintHelper.getHint();
                    if (!hint.equals("TAG_NO_HINT_AVAILABLE")) {
                        // This result consumes no credit and shows no message; only a shown text
                        // hint costs a credit.
                        if (hint.equals("TAG_REMOVE_OPTIONS")) {
                            //do nothing
                        } else {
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
        // Persists the credit count changed by hints so the next game session starts from it.
        SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", credit);
        isActive = false;
        // Stops a running round so its onFinish cannot slide the grids out and load another
        // question after the screen closes.
        gameCountDownTimer.cancel();
        super.onDestroy();
    }

    private void init() {
        isActive = true;
        // Defaults to -1 when nothing is stored, which the hint button treats as no credits.
        credit = SharedPrefUtils.getInt(getApplicationContext(), "key_current_credit", -1);
        animationUtil = new AnimationUtil();
        fontRobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        hintHelper = new HintHelper();

        submitButton = (Button) findViewById(R.id.submit_button);
        hintRelativeLayout = (RelativeLayout) findViewById(R.id.hint_relative_layout);
        hintButton = (Button) findViewById(R.id.hint_button);
        timeText = (TextView) findViewById(R.id.game_time_TV);
        creditText = (TextView) findViewById(R.id.credit_textview);
        scoreText = (TextView) findViewById(R.id.game_score_TV);
        quizImage = (ImageView) findViewById(R.id.letter_selection_IV);
        answersGrid = (GridView) findViewById(R.id.selection_ans_GV);
        optionsGrid = (GridView) findViewById(R.id.selection_option_GV);
        quizImageCardView = (CardView) findViewById(R.id.quiz_button_cardview);
        hintRelativeLayout  = (RelativeLayout) findViewById(R.id.hint_relative_layout);

        currentList = new ArrayList<>();
        letters = new ArrayList<>();
        ansChar = new ArrayList<>();
        givenAns = new ArrayList<>();
        splitString = new ArrayList<>();
        blankList = new ArrayList<>();
        gridSize = new ArrayList<>();
        hideOptions = new ArrayList<>();

        answerAdapter = new AnswerGridAdapter(mContext);

        scoreDialog = new ScoreDialogFragment();
        fragmentManager = getSupportFragmentManager();


        // Expects key_level and key_question to be present; level is dereferenced just below and
        // the question list in setGame.
        level = getIntent().getParcelableExtra("key_level");
        currentList = getIntent().getParcelableArrayListExtra("key_question");
        isHighestLevel = getIntent().getBooleanExtra("key_is_highest_level", false);
        highScore = getIntent().getIntExtra("key_high_score", 10000);
        gameId = getIntent().getIntExtra("key_game_id", -1);

        creditText.setTypeface(fontRobotoLight);
        scoreText.setTypeface(fontRobotoLight);
        submitButton.setTypeface(fontRobotoRegular);

        scoreText.setText(String.format(getResources().getString(R.string.score), gameScore));
        creditText.setText(String.format(getResources().getString(R.string.current_credit), credit));
        // Points awarded per correct answer are the level's base score plus one.
        baseScore = level.getBaseScore() + 1;
        if (level.hasUnlockableLevel()) {
            if (currentList.size() != 0) {
                // Integer 70% of the question count, rounded down: 10 questions give 7, and 5 give
                // 350 / 100 = 3.
                levelThreshhold = (currentList.size() * 70) / 100;
            }
        }
    }

    /**
     * Returns a value from min to max, both inclusive; note the argument order is max first.
     */
    public int getRandomInt(int max, int min) {
        Random rand = new Random();
        return rand.nextInt(max - min + 1) + min;
    }

    // Pads the answer with random letters so the options fill whole rows of the grid
    // and the word is not recognizable from the options alone
    private String forgeOptions(String original) {
        // Counts the letters needed to reach the end of the current row: a 5-letter answer gives 7
        // - 5 = 2, and a 7-letter answer gives a full extra row of 7.
        int blankSpace = columnNum - (original.length() % columnNum);

        // Guarantees at least 3 padding letters: with 2 missing, 9 are added, so 5 letters become
        // 14, exactly two rows.
        if (blankSpace < 3)
            blankSpace = blankSpace + columnNum;
        StringBuilder originalBuilder = new StringBuilder(original);

        for (int i = 0; i < blankSpace; ++i) {
            // getRandomInt(length - 1, 0) picks any index of alphabet, so alphabet must be
            // non-empty.
            int randomPos = getRandomInt(alphabet.length() - 1, 0);
            originalBuilder.append(alphabet.charAt(randomPos));
        }

        return originalBuilder.toString();
    }

    /**
     * Loads question position, resets the round state, slides the grids in and starts the round
     * timer. Past the last question it shows the score dialog instead. Each round ends by calling
     * this again with currentGame, which has already been advanced.
     */
    public void setGame(final Context context, final int position) {

        // A screen closed during an answer's animation loads nothing more.
        if (!isActive)
            return;
        timeText.setText(String.format(getResources().getString(R.string.score), Constants.CLICKER_TIME / 100));
        timeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));

        // Ticks every 100 ms for CLICKER_TIME milliseconds; the text shows the remaining
        // milliseconds divided by 100.
        gameCountDownTimer = new CountDownTimer(Constants.CLICKER_TIME, 100) {
            boolean showAnimation = true;
            int passedTime =0;
            // Equals 45% of the tick count: if CLICKER_TIME were 20000, this gives 20000 * 450 /
            // 100000 = 90 of the 200 ticks.
            int hintAfter = ( Constants.CLICKER_TIME * 45 *10)/ 100000;
            public void onTick(long millisUntilFinished) {
                passedTime++;
                // After that point the time text turns red on every tick, and the hint area
                // wobbles only once because showAnimation is cleared.
                if(passedTime > hintAfter){
                    Log.d("TEST", "onTick: "+millisUntilFinished);
                    timeText.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                    if(showAnimation) {
                        showAnimation = false;
                        ViewAnimator.animate(hintRelativeLayout).wobble().duration(300).repeatCount(3).start();
                    }
                }
                timeText.setText(String.format(getResources().getString(R.string.score), millisUntilFinished / 100));
            }


            // A time-out gives no points and skips the answer check; it only moves on to the next
            // question.
            public void onFinish() {
                if (isActive) {
                    // A submit during the slide-out would advance the round a second time.
                    submitButton.setEnabled(false);
                    ObjectAnimator optionGridViewTranslateX = ObjectAnimator.ofFloat(optionsGrid, "translationX", 0f, 1200f);
                    ObjectAnimator answerGridViewTranslateX = ObjectAnimator.ofFloat(answersGrid, "translationX", 0f, -1200f);
                    AnimatorSet gridAnimatorSet = new AnimatorSet();
                    gridAnimatorSet.setDuration(500);
                    gridAnimatorSet.setStartDelay(100);
                    gridAnimatorSet.setInterpolator(new AccelerateInterpolator());
                    gridAnimatorSet.play(optionGridViewTranslateX).with(answerGridViewTranslateX);
                    gridAnimatorSet.start();

                    // currentGame was already incremented when this round loaded, so this loads
                    // the next question.
                    animationUtil.outGoingScale(quizImageCardView, 100, true, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            setGame(mContext, currentGame);
                            super.handleMessage(msg);
                        }
                    });
                }

            }
        };

        // Re-enables submit, which was disabled by the previous round's submit or time-out.
        submitButton.setEnabled(true);
        try {

            // Freed slots from the previous answer must not carry over into the new answer grid.
            blankList.clear();

            animationUtil.incomingScale(quizImageCardView, 200);

            // Brings the grids back from the opposite sides they slid out to, reversing the
            // 1200-pixel offsets used when a round ends.
            ObjectAnimator optionGirdViewTranslateX = ObjectAnimator.ofFloat(optionsGrid, "translationX", 1200f, 0f);
            ObjectAnimator answerGridViewTranlateX = ObjectAnimator.ofFloat(answersGrid, "translationX", -1200f, 0f);
            AnimatorSet answerRestoreAnimatorSet = new AnimatorSet();
            answerRestoreAnimatorSet.setDuration(700);
            answerRestoreAnimatorSet.setStartDelay(100);

            answerRestoreAnimatorSet.setInterpolator(new DecelerateInterpolator());
            answerRestoreAnimatorSet.play(optionGirdViewTranslateX).with(answerGridViewTranlateX);
            answerRestoreAnimatorSet.start();

            submitButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_air_force));
            submitButton.setTextColor(ContextCompat.getColor(mContext, R.color.common_reverse_text_color));
            scoreText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));

            // Clears all per-round flags so the adapters draw enabled, uncoloured cells for the
            // new question.
            isHideable = false;
            isCorrect = false;
            isLast = false;
            isSubmitted = false;
            currentLetterPos = 0;
            // Advanced here, before the end check, so the next call to setGame(currentGame) loads
            // the following question.
            currentGame++;

            optionsAdapter = new OptionGridAdapter(context, position);

            // Reached on the call after the last question, when position equals the list size.
            if (position >= currentList.size()) {

                // Unlocking needs a threshold, a score of at least threshold times baseScore and
                // the highest level: with 10 questions and baseScore 11, that is 7 * 11 = 77
                // points.
                if(levelThreshhold != -1 && gameScore >= (levelThreshhold * baseScore) && isHighestLevel){
                    LevelActivity.HAS_UPDATED_ROW = true;
                }
                if (gameScore > highScore) {

                }

                Bundle bundle = new Bundle();
                // Also published through a static flag on LevelActivity, next to the flag set for
                // unlocking.
                LevelActivity.HAS_NEW_HIGH_SCORE = gameScore > highScore;
                bundle.putBoolean("key_has_high_score", gameScore > highScore);
                bundle.putInt("key_game_id", gameId);
                bundle.putInt("key_score", gameScore);
                fragmentManager.beginTransaction().add(scoreDialog, "Score").commitAllowingStateLoss();
                scoreDialog.setArguments(bundle);
                // Leaves setGame entirely, so the timer created above is never started once the
                // game is over.
                return;
            }

            // The hint helper is reset to the new question before its letters are built.
            hintHelper.reinitialize(currentList.get(position).getLogo());

            // Builds answer, letters and givenAns for the new question; the adapters bound below
            // read them.
            scramble(currentList.get(position).getLogo().getName().toUpperCase());

            InputStream iStream;
            try {
                // Images for level ids up to 1 come from the app's assets; higher levels read from
                // a per-level folder under the external storage directory.
                if (level.getId() <= 1) {
                    iStream = getAssets().open(currentList.get(position).getLogo().getImageName() + ".png");
                } else {
                    File file = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "level_" + level.getId() + "/" + currentList.get(position).getLogo().getImageName() + ".png");
                    iStream = new FileInputStream(file);
                }
            } catch (FileNotFoundException e) {
                // A FileNotFoundException while opening the image falls back to the bundled
                // no_image.png.
                iStream = getAssets().open("no_image.png");
            }

            Drawable drawable = Drawable.createFromStream(iStream, null);
            iStream.close();
            quizImage.setImageDrawable(drawable);
            // Both grids use the same 7 columns, so the options come out as whole rows.
            answersGrid.setNumColumns(columnNum);
            optionsGrid.setNumColumns(columnNum);
            optionsGrid.setAdapter(optionsAdapter);
            answersGrid.setAdapter(answerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("TEST", "setGame: " + currentGame);

        /* Shows the instructions before the timer is started for the first question */
        if (position == 0) {
            AlertUtils.showAlertMessage(context, "For each guess you will be given 20 seconds. You will have to answer within this time. For assistance you can use hint.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // For the first question the timer starts only once the instructions dialog is
                    // dismissed.
                    gameCountDownTimer.start();
                }
            });

        } else {
            gameCountDownTimer.start();

        }

    }

    /**
     * Resets the per-question lists and builds answer, the shuffled option cells and one empty
     * answer cell per answer character.
     */
    public void scramble(String logoName) {
        letters.clear();
        ansChar.clear();
        splitString.clear();
        gridSize.clear();
        givenAns.clear();

        StringBuilder ansBuilder = new StringBuilder();

        // Splitting on single spaces drops the spaces from the answer: "BIG CAT" becomes "BIGCAT",
        // with word lengths 3 and 3 kept in gridSize.
        for (String word : logoName.split(" ")) {
            gridSize.add(word.length());
            splitString.add(word);
            ansBuilder.append(word);
        }

        String ans = ansBuilder.toString();

        answer = ans;

        char[] cs = forgeOptions(ans).toCharArray();

        for (char c : cs) {
            ansChar.add(c);
        }

        // Shuffling after padding mixes the answer letters in among the random ones.
        Collections.shuffle(ansChar);

        // For "BIGCAT": 6 letters plus 8 padding give 14 option cells, each tagged with its own
        // index, and 6 empty answer cells.
        for (int i = 0; i < ansChar.size(); i++) {
            letters.add(new Letter(ansChar.get(i), i, -1));
            if (i < answer.length())
                givenAns.add(new Letter(' ', -1, -1));
        }

    }

    /**
     * Joins the characters in list order into one string.
     */
    public String charArrToString(List<Character> charArr) {
        StringBuilder sb = new StringBuilder(charArr.size());
        for (Character ch : charArr) {
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Called from the submit button; it checks the filled letters against answer, then animates
     * into the next round.
     */
    public void quizComplete(Context context) {

        // Stops the round timer so its onFinish cannot start a second move to the next question.
        gameCountDownTimer.cancel();

        givenAnsStr = "";

        // Empty slots add ' ' characters, so a partly filled answer can never equal answer, which
        // has no spaces.
        for (int i = 0; i < givenAns.size(); i++) {
            givenAnsStr = givenAnsStr + givenAns.get(i).getLetter().toString();
        }

        // The comparison is exact and case-sensitive against the uppercased answer.
        if (answer.equals(givenAnsStr)) {
            isCorrect = true;
            scoreText.setText(String.format(getResources().getString(R.string.score), gameScore));

            // Increments a global counter in Constants as well as this game's score.
            com.utils.Constants.GAME_SCORE++;

            // The text was already set to the old score above; the new total is shown by the
            // counting animation below.
            gameScore = gameScore + baseScore;
            scoreText.setTextColor(ContextCompat.getColor(context, R.color.dark_green));

            // Counts up from the old score to the new one over 2 seconds; the next round only
            // starts when this ends.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(gameScore - baseScore, gameScore);

            valueAnimator.setDuration(2000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    scoreText.setText(String.format(getResources().getString(R.string.score), (int) valueAnimator.getAnimatedValue()));
                }
            });
            // The slide-out and the next setGame wait for the score count to finish.
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    ObjectAnimator optionGridViewTranslateX = ObjectAnimator.ofFloat(optionsGrid, "translationX", 0f, 1200f);
                    ObjectAnimator answerGridViewTranslateX = ObjectAnimator.ofFloat(answersGrid, "translationX", 0f, -1200f);
                    AnimatorSet gridAnimatorSet = new AnimatorSet();
                    gridAnimatorSet.setDuration(600);
                    gridAnimatorSet.setStartDelay(100);
                    gridAnimatorSet.setInterpolator(new AccelerateInterpolator());
                    gridAnimatorSet.play(optionGridViewTranslateX).with(answerGridViewTranslateX);
                    gridAnimatorSet.start();

                    animationUtil.outGoingScale(quizImageCardView, 300, true, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            setGame(mContext, currentGame);
                            super.handleMessage(msg);
                        }
                    });
                    super.onAnimationEnd(animation);
                }
            });

            scoreText.setPivotX(0);
            scoreText.setPivotY(.5f);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(scoreText, "scaleX", 1f, 1.2f);
            scaleX.setDuration(500);
            scaleX.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(scoreText, "scaleY", 1f, 1.2f);
            scaleY.setDuration(500);
            scaleY.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator revScaleX = ObjectAnimator.ofFloat(scoreText, "scaleX", 1.2f, 1f);
            revScaleX.setDuration(500);
            revScaleX.setStartDelay(1000);
            revScaleX.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator revScaleY = ObjectAnimator.ofFloat(scoreText, "scaleY", 1.2f, 1f);
            revScaleY.setDuration(500);
            revScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
            revScaleY.setStartDelay(1000);

            // Only the count-up animator is played here.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(valueAnimator);
            animatorSet.start();

        } else {
            scoreText.setTextColor(ContextCompat.getColor(context, R.color.red));
            // Waits about one second after a wrong answer so the red cells stay visible before the
            // grids slide out.
            new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // just sleeping
                }

                public void onFinish() {

                    ObjectAnimator optionGridViewTranslateX = ObjectAnimator.ofFloat(optionsGrid, "translationX", 0f, 1200f);
                    ObjectAnimator answerGridViewTranslateX = ObjectAnimator.ofFloat(answersGrid, "translationX", 0f, -1200f);
                    AnimatorSet gridAnimatorSet = new AnimatorSet();
                    gridAnimatorSet.setDuration(500);
                    gridAnimatorSet.setStartDelay(100);
                    gridAnimatorSet.setInterpolator(new AccelerateInterpolator());
                    gridAnimatorSet.play(optionGridViewTranslateX).with(answerGridViewTranslateX);
                    gridAnimatorSet.start();

                    animationUtil.outGoingScale(quizImageCardView, 100, true, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            setGame(mContext, currentGame);
                            super.handleMessage(msg);
                        }
                    });
                }
            }.start();
        }
        // Redraws both grids right away so the submitted state shows before any delay.
        optionsAdapter.notifyDataSetChanged();
        answerAdapter.notifyDataSetChanged();
    }

    /**
     * Binds letters to the options grid; each tap moves one letter into the answer grid.
     */
    public class OptionGridAdapter extends BaseAdapter {

        Letter singleOp;
        int position;

        LayoutInflater gInflater;
        Context context;

        public OptionGridAdapter(Context context, int pos) {
            gInflater = LayoutInflater.from(context);
            this.context = context;
            hideOptions.clear();
        }

        @Override
        public int getCount() {
            return letters.size();
        }

        @Override
        public Object getItem(int position) {
            return letters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View gridView, ViewGroup vGroup) {

            // Caches the child views as tags on a new cell, so recycled cells skip findViewById.
            if (gridView == null) {
                gridView = gInflater.inflate(R.layout.grid_container_layout, vGroup, false);
                gridView.setTag(R.id.option_textview, gridView.findViewById(R.id.option_textview));
                gridView.setTag(R.id.option_text_linearlayout, gridView.findViewById(R.id.option_text_linearlayout));
            }

            LinearLayout selectionLinearLayout = (LinearLayout) gridView.getTag(R.id.option_text_linearlayout);
            TextView selectionTV = (TextView) gridView.getTag(R.id.option_textview);

            // Once every slot is filled, options stop taking taps until an answer cell is cleared.
            selectionTV.setEnabled(!isLast);

            // A used option keeps its cell but turns invisible, so the other options keep their
            // grid positions.
            if (letters.get(position).getLetter().equals(' ')) {
                selectionLinearLayout.setVisibility(View.INVISIBLE);
                selectionTV.setVisibility(View.INVISIBLE);
                selectionTV.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey));
            } else {
                selectionTV.setVisibility(View.VISIBLE);
                selectionLinearLayout.setVisibility(View.VISIBLE);
                // Options turn grey after submit or once the answer is full.
                if (!isSubmitted && !isLast) {
                    selectionTV.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_air_force));
                    selectionTV.setTextColor(ContextCompat.getColor(mContext, R.color.common_reverse_text_color));
                } else {
                    selectionTV.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey));
                    selectionTV.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                }
                selectionTV.setText(letters.get(position).getLetter().toString());
            }
            selectionTV.setTypeface(fontRobotoRegular);

            selectionTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Taps are ignored after submit.
                    if (!isSubmitted) {
                        singleOp = letters.get(position);

                        // With no freed gaps, the letter goes into the next slot in order;
                        // otherwise it fills the lowest gap, since blankList is sorted.
                        if (blankList.size() == 0) {
                            // The new answer cell records position, the option cell it came from,
                            // so tapping it later can return it to the same place.
                            givenAns.set(currentLetterPos, new Letter(singleOp.getLetter(), position, -1));
                            currentLetterPos = currentLetterPos + 1;
                        } else {
                            givenAns.set(blankList.get(0), new Letter(singleOp.getLetter(), position, -1));
                            blankList.remove(0);
                        }
                        // Clearing the option to ' ' hides it; the answer cell holds its own new
                        // Letter, so the character is kept there.
                        singleOp.setLetter(' ');
                        letters.set(position, singleOp);

                        // For a 6-letter answer, filling slots 0 to 5 moves currentLetterPos to 6
                        // and sets isLast, but only while no gaps remain.
                        if (currentLetterPos >= givenAns.size()) {
                            if (blankList.size() == 0)
                                isLast = true;
                        }
                        notifyDataSetChanged();
                        answerAdapter.notifyDataSetChanged();
                    }
                }
            });

            return gridView;

        }
    }

    /**
     * Binds givenAns to the answer grid; tapping a filled cell sends its letter back to the
     * options.
     */
    public class AnswerGridAdapter extends BaseAdapter {

        Letter singleOp;
        Context context;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                30);
        LayoutInflater gInflater;

        public AnswerGridAdapter(Context context) {
            gInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return givenAns.size();
        }

        @Override
        public Object getItem(int position) {
            return givenAns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View gridView, ViewGroup vGroup) {

            if (gridView == null) {
                gridView = gInflater.inflate(R.layout.grid_container_layout, vGroup, false);
                gridView.setTag(R.id.option_textview, gridView.findViewById(R.id.option_textview));
            }

            TextView ansTv = (TextView) gridView.getTag(R.id.option_textview);
            // Answer cells stop taking taps after submit.
            ansTv.setEnabled(!isSubmitted);

            ansTv.setTypeface(fontRobotoRegular, Typeface.BOLD);
            ansTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.selection_ans_text_size));
            ansTv.setText(givenAns.get(position).getLetter().toString());
            // Filled cells are blue and empty cells use the empty-slot background, unless the
            // submit colouring below replaces them.
            if (givenAns.get(position).getLetter() != ' ') {

                ansTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_air_force));

            } else {
                ansTv.setBackgroundResource(R.drawable.selection_empty_grid_background);
            }

            // After submit, every cell, filled or not, shows the correct or incorrect background.
            if (isSubmitted) {
                if (isCorrect) {
                    ansTv.setBackgroundResource(R.drawable.color_correct_background);
                    ansTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                } else {
                    ansTv.setBackgroundResource(R.drawable.color_incorrect_background);
                    ansTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }

            ansTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (givenAns.get(position).getLetter() != ' ') {
                        // The stored Letter still holds its character and origin index, so putting
                        // it back at that index makes the option visible again.
                        letters.set(givenAns.get(position).getTruePos(), givenAns.get(position));
                        givenAns.set(position, new Letter(' ', -1, -1));
                        blankList.add(position);
                        // Sorting keeps the lowest gap at index 0, which the options adapter fills
                        // first: clearing slots 4 then 1 gives [1, 4].
                        Collections.sort(blankList);
                        // One empty slot is enough to re-enable the options grid.
                        isLast = false;
                        optionsAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                }
            });

            return gridView;

        }
    }

}
