/*
 * Runs a timed multiple-choice round for each question passed in the launching Intent. init reads
 * the level, the questions, the stored credit and the flags. setGame then loads one question's
 * image and a fresh McqGridAdapter, and starts a countdown. A tap on an option, or the end of the
 * countdown, marks the round answered, plays exit animations and calls setGame again with the next
 * index held in currentGame. The hint button spends credit, and a removal hint makes the adapter
 * hide two shuffled wrong options. Past the last question, setGame sets LevelActivity's static
 * flags and shows the score dialog; credit is saved back on destroy.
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
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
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

/**
 * The activity holds all game state, and the nested adapter reads and writes it directly
 * (isHideable, shouldAnimate, hideOptions, currentGame, gameScore). A round's adapter must
 * therefore be built only after setGame has filled q.
 */
public class McqActivity extends FragmentActivity {

    //Variable Declaration, Instantiation and Initialization

    boolean isActive = false;
    /**
     * Reused for every round: setGame copies the current question's id, logo and options into it,
     * and the adapter constructor reads them back.
     */
    private Question q;
    private int gameId;
    private boolean isHighestLevel;
    private HintHelper hintHelper;
    Typeface fontRobotoLight, fontRobotoRegular;
    /**
     * Set by the adapter constructor to the logo's name; a tapped option counts as correct only
     * when its text equals this string.
     */
    private String correctOne;
    private Level level;
    private int highScore = 0;
    /**
     * Holds -1 only until init replaces it with the stored value, which defaults to 0. The hint
     * button needs it above zero, and onDestroy writes it back.
     */
    private int credit = -1;
    /**
     * Index into currentList of the question being shown. The option click advances it at once;
     * the timeout path advances it only after the exit animation.
     */
    private int currentGame = 0;
    /**
     * Grows by baseScore for each correct answer, so base 10 with 6 correct answers gives 60.
     */
    private int gameScore = 0;
    private TextView scoreText = null;
    private TextView timeText = null;
    /**
     * Starts at 0 and receives the level's base score once, in init.
     */
    private int baseScore = 0;
    /**
     * Number of correct answers needed, rounded down: 10 questions give 10*70/100 = 7, and 7
     * questions give 490/100 = 4. It stays -1 when the level unlocks nothing or the list is empty,
     * and -1 skips the unlock check at the end.
     */
    private int levelThreshold = -1;

    private CardView quizImageCardview;
    private TextView creditText;
    private CountDownTimer gameCountDownTimer;
    private DialogFragment scoreDialog;
    private ImageButton hintButton;
    private AnimationUtil animationUtil;

    /**
     * The activity itself, used for colours and passed as the context to setGame and the adapter.
     */
    private Context mContext = this;
    private List<Question> currentList;

    private ImageView quizImage;
    private GridView optionsGrid;
    private McqGridAdapter adapter;
    /**
     * Indexes of the current round's wrong options, refilled and shuffled by each new adapter;
     * getView hides only its first two entries.
     */
    private List<Integer> hideOptions;
    private FragmentManager fragmentManager;
    private RelativeLayout hintRelativeLayout;
    private int firstHideId = 0,  secondHideId = 0;
    /**
     * Set by a removal hint and cleared at the start of each round in setGame.
     */
    private boolean isHideable = false;
    /**
     * Read by getView to decide whether option cells get the staggered scale-in.
     */
    private boolean shouldAnimate = true;


    //Method for initiating activity (setting content view of the activity, initializing variables,
    // starting the first game and handling hint requests)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcq_layout);
        // init must run first because it fills every view field, the adapter and the score dialog
        // used below.
        init();

        scoreDialog.setCancelable(false);

        // Starts with question 0, which also shows the instruction alert before the timer starts.
        setGame(mContext, currentGame);

        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast is built once with placeholder text; each branch below swaps in its
                // own message before showing it.
                Toast t = Toast.makeText(McqActivity.this.getApplicationContext(), getResources().getString(R.string.something_got_wrong), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER_HORIZONTAL, 0, -40);
                String hintMessage;
                // A hint needs at least one credit; with 0, the player only sees the
                // not-enough-credits message.
                if(credit > 0) {
                    hintMessage = hintHelper.getHint();
                    // HintHelper answers with either hint text or one of two tag strings, and the
                    // no-hint tag costs nothing.
                    if(!hintMessage.equals("TAG_NO_HINT_AVAILABLE"))
                    {
                        if(!hintMessage.equals("TAG_REMOVE_OPTIONS")) {
                            t.setText(hintMessage);
                            t.show();

                        } else {
                            t.setText(getResources().getString(R.string.options_have_been_removed));
                            t.show();
                            // The redraw runs getView again with isHideable set, which hides the
                            // two wrong options at the front of hideOptions.
                            isHideable = true;
                            adapter.notifyDataSetChanged();
                        }
                        // A text hint and option removal each cost one credit (3 credits become
                        // 2), and the label is refreshed at once.
                        credit--;
                        creditText.setText(String.format(getResources().getString(R.string.current_credit), credit));
                    }
                    else {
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
    protected void onStop() {
        // Stops ticks and onFinish while the screen is not visible; setGame puts each round's
        // timer in this field.
        gameCountDownTimer.cancel();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Persists the credit left after hints, so the next game starts from it.
        SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", credit);
        // Clearing the flag makes a setGame call still pending from an exit animation return at
        // once.
        isActive = false;
        super.onDestroy();
    }

    private void init() {
        isActive = true;
        // Credit defaults to 0 when nothing has been stored yet.
        credit = SharedPrefUtils.getInt(getApplicationContext(), "key_current_credit", 0);
        fontRobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        this.q = new Question();
        this.hintHelper = new HintHelper();
        this.currentList = new ArrayList<>();
        this.hideOptions = new ArrayList<>();

        hintRelativeLayout = (RelativeLayout) findViewById(R.id.hint_relative_layout);
        hintButton = (ImageButton) findViewById(R.id.hint_button);
        creditText = (TextView) findViewById(R.id.credit_textview);
        scoreText = (TextView) findViewById(R.id.game_score_TV);
        timeText = (TextView) findViewById(R.id.game_time_TV);
        quizImage = (ImageView) findViewById(R.id.mcq_IV);
        quizImageCardview = (CardView) findViewById(R.id.quiz_image_cardview);
        optionsGrid = (GridView) findViewById(R.id.mcq_option_GV);

        scoreDialog = new ScoreDialogFragment();
        fragmentManager = getSupportFragmentManager();

        adapter = new McqGridAdapter();

        animationUtil = new AnimationUtil();

        // The level, the question list and the flags all come from the launching Intent; the
        // level's id and base score are read just below.
        level = this.getIntent().getParcelableExtra("key_level");
        currentList = this.getIntent().getParcelableArrayListExtra("key_question");
        isHighestLevel = this.getIntent().getBooleanExtra("key_is_highest_level", false);
        // 10000 is used as the high score when the caller passes none, so a new record then needs
        // more than that.
        highScore = this.getIntent().getIntExtra("key_high_score", 10000);
        // -1 when absent; it is only handed on to the score dialog.
        gameId = this.getIntent().getIntExtra("key_game_id", -1);
        Log.i("TEST", "Level: " + level.getId());

        scoreText.setTypeface(fontRobotoLight);
        creditText.setTypeface(fontRobotoLight);
        creditText.setText(String.format(getResources().getString(R.string.current_credit), credit));
        scoreText.setText(String.format(getResources().getString(R.string.score), gameScore));
        // Each correct answer adds this base, so the unlock check in setGame compares the score
        // with levelThreshold times it.
        baseScore += level.getBaseScore();

        // 70% of the questions must be answered correctly to unlock the next level
        if(level.hasUnlockableLevel() && currentList.size() != 0)
            levelThreshold = currentList.size()*70/100;
    }

    /**
     * Builds the round's timer, plays the entry animations, then either ends the game or loads the
     * question at position. The context parameter is used only for the first-round alert.
     */
    public void setGame(final Context context, int position) {

        // A screen closed during an answer's animation loads nothing more.
        if (!isActive)
            return;
        // The timer label shows tenths of a second: MCQ_TIME/100, so 10000 ms shows 100.
        timeText.setText(String.format(getResources().getString(R.string.score), Constants.MCQ_TIME/100));
        timeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));

        // A new timer ticking every 100 ms is made for each round and replaces the previous one in
        // the field that onStop and the click handler cancel.
        gameCountDownTimer = new CountDownTimer(Constants.MCQ_TIME, 100) {
            int passedTime = 0;
            boolean showAnimation = true;
            // Tick count after which the warning starts, 45% of all ticks: MCQ_TIME/100 ticks
            // times 45/100. For 10000 ms this gives 10000*450/100000 = 45 ticks, about 4.5 s in.
            int hintAfter = Constants.MCQ_TIME * 45 * 10 / 100000;
            public void onTick(long millisUntilFinished) {
                passedTime++;
                if(passedTime > hintAfter) {
                    Log.d("TEST", "onTick: "+millisUntilFinished);
                    timeText.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    // showAnimation lets the hint area wobble just once per round, while the label
                    // stays red for the rest of it.
                    if(showAnimation) {
                        showAnimation = false;
                        ViewAnimator.animate(hintRelativeLayout)
                            .wobble()
                            .duration(300)
                            .repeatCount(3)
                            .start();
                    }
                }
                // Tenths of a second again: 7350 ms left shows 73.
                timeText.setText(String.format(getResources().getString(R.string.score), millisUntilFinished/100));

            }
            public void onFinish() {
                // Skips the round change if the activity was destroyed while the timer ran.
                if (isActive) {
                    timeText.setText(String.format(getResources().getString(R.string.score), 0));
                    timeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));
                    // The redraw greys and disables every cell, so a tap during the slide-out can't
                    // advance the round a second time.
                    adapter.isClicked = true;
                    adapter.notifyDataSetChanged();
                    // The grid slides 800 px down while the image scales out; the handler passed
                    // to outGoingScale loads the next round.
                    animationUtil.translateY(optionsGrid, 0f, 800f, 500, 100)
                            .start();

                    animationUtil.outGoingScale(quizImageCardview, 100, true, new Handler() {
                        @Override
                        public void handleMessage(Message inputMessage) {
                            // A timeout advances the index here, after the animation, because no
                            // option click has done it.
                            currentGame++;
                            setGame(mContext, currentGame);
                            scoreText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));
                            super.handleMessage(inputMessage);
                        }
                    });
                }
            }
        };

        // The entry animations run before the end-of-list check, so they also play when the score
        // dialog is about to appear.
        animationUtil.incomingScale(quizImageCardview, 200);
        animationUtil.translateY(optionsGrid, 800f, 0f, 700, 100)
            .start();

        try {
            // A new round shows all options until a removal hint is used again.
            isHideable = false;
            // Past the last question the game ends: no image is loaded, and the timer built above
            // is never started.
            if (position >= currentList.size()) {
                // The unlock flag is set only on the player's highest level, and only when the
                // score reaches threshold times base, such as 7 * 10 = 70.
                if(levelThreshold != -1 && gameScore >= levelThreshold * baseScore && isHighestLevel)
                    LevelActivity.HAS_UPDATED_ROW = true;

                boolean hasNewHighScore = false;
                // The comparison is strict, so equalling the stored high score does not count as a
                // new one.
                if(gameScore > highScore)
                    hasNewHighScore = true;

                Bundle args = new Bundle();
                // These static flags on LevelActivity carry the result to that screen; the bundle
                // carries the same result to the score dialog.
                LevelActivity.HAS_NEW_HIGH_SCORE = hasNewHighScore;
                Log.i("TEST", "setGame: update row: " + LevelActivity.HAS_UPDATED_ROW);
                Log.i("TEST", "setGame: new high score: "+ LevelActivity.HAS_NEW_HIGH_SCORE);
                args.putBoolean("key_has_high_score", hasNewHighScore);
                args.putInt("key_game_id", gameId);
                args.putInt("key_score", gameScore);
                // commitAllowingStateLoss lets the dialog be added even after the activity's state
                // has been saved, without throwing.
                fragmentManager.beginTransaction().add(scoreDialog, "Score").commitAllowingStateLoss();
                scoreDialog.setArguments(args);
                return;
            }

            // The hint helper gets the new question's logo before any hint can be asked this
            // round.
            hintHelper.reinitialize(currentList.get(position).getLogo());

            // Copies into the shared q, which the adapter constructor below reads.
            this.q.setId(currentList.get(position).getId());
            this.q.setLogo(currentList.get(position).getLogo());
            this.q.setOptions(currentList.get(position).getOptions());

            // Level 1 images are bundled as assets, later levels are read from external storage
            InputStream iStream;
            try {
                if(level.getId() <= 1)
                    iStream = this.getAssets().open(currentList.get(position).getLogo().getImageName() + ".png");
                else {
                    // The path is the external directory constant followed by level_<id>/<image
                    // name>.png, so level 3 reads from level_3.
                    File file = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "level_" + level.getId() + "/" + currentList.get(position).getLogo().getImageName() + ".png");
                    iStream = new FileInputStream(file);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A missing image falls back to the bundled placeholder, so the round can still be
                // played.
                iStream = this.getAssets().open("no_image.png");
            }
            Drawable d = Drawable.createFromStream(iStream ,null);
            // The stream is closed once the drawable has been decoded from it.
            iStream.close();
            quizImage.setImageDrawable(d);

            shouldAnimate = true;
            // A fresh adapter per round resets isClicked, clickedPosition, delay and the option
            // order; its constructor also refills hideOptions.
            adapter = new McqGridAdapter(mContext);
            optionsGrid.setAdapter(adapter);
            // shouldAnimate is true here and is cleared right after the redraw request, so only
            // getView calls that see it true stagger their cells.
            if(shouldAnimate) {
                adapter.notifyDataSetChanged();
                shouldAnimate = false;
            }
        } catch (IOException e) {
            // An image read failure is only logged; execution continues and the timer still
            // starts.
            e.printStackTrace();
        }

        // Only the first round waits for the instruction alert, whose listener starts the timer;
        // later rounds start it at once.
        if(currentGame == 0) {
            AlertUtils.showAlertMessage(context, "For each guess you will be given 10 seconds. You will have to answer within this time. For assistance you can use hint.",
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
     * Renders the option cells for one round and handles the answer tap, from which it drives
     * scoring, the exit animations and the call to setGame.
     */
    private class McqGridAdapter extends BaseAdapter {
        //Variable Declaration, Instantiation and Initialization
        private Context context;
        private LayoutInflater gridInflater;
        private String[] options;
        private boolean isClicked = false;
        private int clickedPosition = -1;
        private int correctPosition = -1;
        private boolean isCorrect = false;
        private long delay = 0;


        /**
         * Used only in init; setGame sets a fully built adapter on the grid, since this one has no
         * options or inflater.
         */
        McqGridAdapter() {

        }

        /**
         * Shuffles the question's options, copies them into the slots and records where the
         * correct one landed; every other index goes to hideOptions. If the logo name lands at
         * index 3, correctPosition is 3 and hideOptions holds the other indexes.
         */
        McqGridAdapter(Context context) {
            gridInflater = LayoutInflater.from(context);
            this.context = context;
            hideOptions.clear();
            // The grid has a fixed eight slots, and getCount reports this length rather than the
            // number of options.
            options = new String[8];
            correctOne = q.getLogo().getName();
            Collections.shuffle(q.getOptions());
            for (int i = 0; i < q.getOptions().size(); i++) {
                options[i] = q.getOptions().get(i);
                if (options[i].equals(correctOne))
                    correctPosition = i;
                else
                    hideOptions.add(i);

            }

            // Shuffling makes the two options a removal hint hides random among the wrong ones.
            Collections.shuffle(hideOptions);

        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View gridView, ViewGroup gridViewGroup) {
            TextView mcqOptionText;

            // A recycled cell keeps its text view in its tag, so findViewById runs once per
            // inflated cell.
            if (gridView == null) {
                gridView = gridInflater.inflate(R.layout.mcq_grid_container_layout, gridViewGroup, false);
                gridView.setTag(R.id.option_textview, gridView.findViewById(R.id.option_textview));
            }
            // The first two shuffled wrong options are hidden when the hint removes options
            if(isHideable && (hideOptions.get(0) == position || hideOptions.get(1) == position) ) {
                gridView.setVisibility(View.GONE);
            }


            mcqOptionText = (TextView) gridView.getTag(R.id.option_textview);
            mcqOptionText.setTypeface(fontRobotoRegular);
            // After an answer, both the text and its cell are disabled, so further taps are
            // ignored.
            mcqOptionText.setEnabled(!isClicked);
            gridView.setEnabled(!isClicked);

            // Each cell's scale-in starts 400 ms after the previous one, and the last position
            // resets delay to 0, so cells 0 to 7 start at 0, 400, ... 2800 ms.
            if(shouldAnimate) {
                animationUtil.incomingScale(mcqOptionText, delay);
                if (position != options.length - 1)
                    delay += 400;
                else
                    delay = 0;
            }

            // Texts longer than 10 characters switch to the smaller long-text size, read in
            // pixels.
            if(options[position].length() > 10) { mcqOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, McqActivity.this.getResources().getDimension(R.dimen.mcq_long_text_size)); }
            mcqOptionText.setText(options[position]);

            // Once answered, a correct tap gets the correct background on that cell. A wrong tap
            // marks only the tapped cell incorrect, and every other cell, the right answer
            // included, goes grey: with the correct option at 2 and a tap at 5, cell 5 is marked
            // incorrect and cell 2 is grey.
            if (isClicked) {
                if (correctPosition == position && clickedPosition == correctPosition) {
                    mcqOptionText.setBackgroundResource(R.drawable.color_correct_background);
                    mcqOptionText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                } else {
                    if(clickedPosition == position) {
                        mcqOptionText.setBackgroundResource(R.drawable.color_incorrect_background);
                        mcqOptionText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    } else {
                        mcqOptionText.setBackgroundResource(R.drawable.submit_button_background);
                        mcqOptionText.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                    }
                }
            }

            gridView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The countdown is stopped first, so its onFinish cannot start a second round
                    // change.
                    gameCountDownTimer.cancel();
                    isClicked = true;
                    clickedPosition = position;
                    // The index advances now, and the delayed setGame calls below load this next
                    // question.
                    currentGame++;
                    // Redraws with isClicked set, which applies the answer colours and disables
                    // every cell.
                    notifyDataSetChanged();
                    if (options[position].equals(correctOne)) {
                        // Constants.GAME_SCORE is a static counter of correct answers, kept apart
                        // from gameScore.
                        Constants.GAME_SCORE++;
                        gameScore += baseScore;

                        scoreText.setTextColor(ContextCompat.getColor(context, R.color.dark_green));

                        // The label counts up from the old score to the new one over 2 s (30 to 40
                        // with base 10); the next round is loaded only when this count ends.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(gameScore-baseScore, gameScore);
                        valueAnimator.setDuration(2000);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                scoreText.setText(String.format(getResources().getString(R.string.score), (int)valueAnimator.getAnimatedValue()));
                            }
                        });

                        valueAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animationUtil.translateY(optionsGrid, 0f, 800f, 600, 100)
                                        .start();

                                animationUtil.outGoingScale(quizImageCardview, 300, true, new Handler() {
                                    @Override
                                    public void handleMessage(Message inputMessage) {
                                        setGame(mContext, currentGame);
                                        scoreText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));
                                        super.handleMessage(inputMessage);
                                    }
                                });
                                super.onAnimationEnd(animation);
                            }
                        });

                        scoreText.setPivotX(0);
                        scoreText.setPivotY(0.5f);
                        final ObjectAnimator scoreScaleXForward = ObjectAnimator.ofFloat(scoreText, "scaleX", 1f, 1.2f);
                        scoreScaleXForward.setDuration(500);
                        scoreScaleXForward.setInterpolator(new AccelerateDecelerateInterpolator());
                        ObjectAnimator scoreScaleYForward = ObjectAnimator.ofFloat(scoreText, "scaleY", 1f, 1.2f);
                        scoreScaleYForward.setDuration(500);
                        scoreScaleYForward.setInterpolator(new AccelerateDecelerateInterpolator());

                        ObjectAnimator scoreScaleXBackward = ObjectAnimator.ofFloat(scoreText, "scaleX", 1.2f, 1f);
                        scoreScaleXBackward.setDuration(500);
                        scoreScaleXBackward.setStartDelay(1000);
                        scoreScaleXBackward.setInterpolator(new AccelerateDecelerateInterpolator());
                        ObjectAnimator scoreScaleYBackward = ObjectAnimator.ofFloat(scoreText, "scaleY", 1.2f, 1f);
                        scoreScaleYBackward.setDuration(500);
                        scoreScaleYBackward.setInterpolator(new AccelerateDecelerateInterpolator());
                        scoreScaleYBackward.setStartDelay(1000);

                        ObjectAnimator optionScaleXForward = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f);
                        optionScaleXForward.setDuration(300);
                        optionScaleXForward.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                            }
                        });
                        optionScaleXForward.setInterpolator(new OvershootInterpolator());
                        ObjectAnimator optionScaleYForward = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f);
                        optionScaleYForward.setDuration(300);
                        optionScaleYForward.setInterpolator(new OvershootInterpolator());

                        AnimatorSet animatorSet = new AnimatorSet();
                        // The tapped cell overshoots to 110% in 300 ms while the score counts, so
                        // the round changes after the 2 s count.
                        animatorSet.play(optionScaleYForward).with(optionScaleXForward).with(valueAnimator);
                        animatorSet.start();

                    } else {
                        // A wrong answer turns the score red and waits one second before the same
                        // exit animations as a timeout.
                        McqActivity.this.scoreText.setTextColor(ContextCompat.getColor(context, R.color.red));
                        // This one-second timer serves only as a delay; its tick does nothing.
                        new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                animationUtil.translateY(optionsGrid, 0f, 800f, 500, 100)
                                        .start();

                                animationUtil.outGoingScale(quizImageCardview, 100, true, new Handler() {
                                    @Override
                                    public void handleMessage(Message inputMessage) {
                                        // The click has already advanced currentGame, so this
                                        // loads the next question.
                                        setGame(mContext, currentGame);
                                        scoreText.setTextColor(ContextCompat.getColor(context, R.color.common_text_color));
                                        super.handleMessage(inputMessage);
                                    }
                                });
                            }
                        }.start();
                    }

                }
            });

            return gridView;
        }
    }

}
