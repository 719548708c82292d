/*
 * Runs one multiple-choice image quiz round over a list of questions passed in the launching
 * Intent, showing each question's image above a grid of shuffled answer options. init reads the
 * Intent extras, the stored credit and the level's scoring settings, and setGame then loads the
 * question at currentGame. Once that index passes the end of the list, setGame decides whether the
 * level counts as passed and shows the score dialog. The inner grid adapter owns each question's
 * option order and tap state; a tap raises currentGame and calls setGame again after a score
 * animation or a one-second delay. Hints spend credits, which are written back to shared
 * preferences when the activity is destroyed.
 */
package com.garmelin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.AnimationUtil;
import com.pelvavik.ScoreDialogFragment;
import com.dorririx.HintHelper;
import com.zaldenia.model.Level;
import com.zaldenia.model.Question;
import com.melvolio.zaldenia_admob.LevelActivity;
import com.melvolio.zaldenia_admob.R;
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

public class McqActivity_Listview extends FragmentActivity {

    /**
     * Size of the option array each adapter builds, so the grid reports this many cells.
     */
    private final int MCQ_OPTION = 8;

    private ImageView quizImage;
    private InputStream iStream;
    private GridView optionsGrid;
    private McqGridAdapter adapter;
    private TextView creditText;
    private TextView scoreText;
    private ImageButton hintButton;
    private Button nextButton;
    private RelativeLayout hintRelativeLayout;

    /**
     * Name of the current question's right answer, set by each new adapter and compared against
     * the text of the tapped option.
     */
    private String correctOne;
    /**
     * Reused holder that setGame fills from the list entry at the current position; the adapter
     * constructor reads its logo and options.
     */
    private Question q;
    private List<Question> currentList;
    private Level level;

    private boolean isHighestLevel;

    private DialogFragment scoreDialog;
    private FragmentManager aManager;
    private AnimationUtil animationUtil;

    /**
     * Holds -1 until init loads the stored value; -1 is also the default when nothing is stored,
     * and the hint button treats it like zero credit.
     */
    private int credit = -1;

    //Using for calculation score whether user can reach to next level or not
    private int currentGame = 0, gameScore = 0, baseScore = 0;
    /**
     * levelThreshhold stays -1 unless the level can unlock another and the list is non-empty;
     * highScore defaults to 10000 and gameId to -1 when their extras are absent.
     */
    private int levelThreshhold = -1, highScore = 0, gameId;

    //For hint generation
    private HintHelper hintHelper;

    private int firstHideId = 0, secondHideId = 0;
    /**
     * Indices of the wrong options in random order; the first two are the cells hidden when the
     * remove-options hint fires.
     */
    private List<Integer> hideOptions;
    /**
     * isHideable is set by the remove-options hint and cleared by setGame for each new question.
     */
    private boolean isHideable = false, shouldAnimate = true;

    Typeface fontRobotoLight;
    Typeface fontRobotoRegular;

    /**
     * init must run before setGame, because setGame uses the views, question list and level that
     * init fills; setGame with currentGame 0 shows the first question.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mcq_layout);

        init();

        scoreDialog.setCancelable(false);

        setGame(this, currentGame);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The Toast is built once and positioned, and each branch replaces its text before showing
        // it.
        hintButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_got_wrong), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER_HORIZONTAL, 0, -40);
                // Needs a positive credit, so a stored 0 or the -1 default both give the
                // not-enough-credits message.
                if (credit > 0) {
                    String hint = hintHelper.getHint();
                    // HintHelper answers with marker strings: the no-hint marker costs nothing,
                    // the remove-options marker hides options instead of showing text, and any
                    // other string is shown as the hint itself.
                    if (!hint.equals("TAG_NO_HINT_AVAILABLE")) {
                        if (!hint.equals("TAG_REMOVE_OPTIONS")) {
                            t.setText(hint);
                            t.show();
                        } else {
                            t.setText(getResources().getString(R.string.options_have_been_removed));
                            t.show();
                            isHideable = true;
                            // Redraws the grid so getView hides the cells at the first two entries
                            // of hideOptions.
                            adapter.notifyDataSetChanged();
                        }
                        // One credit is charged for both a text hint and an option removal.
                        credit--;
                        creditText.setText(String.format(getResources().getString(R.string.current_credit), credit));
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
        // Saves under the same key init reads, so credits spent carry over to the next launch.
        SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", credit);
        super.onDestroy();
    }

    private void init() {

        credit = SharedPrefUtils.getInt(getApplicationContext(), "key_current_credit", -1);

        fontRobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        q = new Question();
        hintHelper = new HintHelper();
        currentList = new ArrayList<Question>();
        hideOptions = new ArrayList<Integer>();

        hintButton = (ImageButton) findViewById(R.id.hint_button);
        creditText = (TextView) findViewById(R.id.credit_textview);
        scoreText = (TextView) findViewById(R.id.game_score_TV);
        hintRelativeLayout = (RelativeLayout) findViewById(R.id.hint_relative_layout);
        quizImage = (ImageView) findViewById(R.id.mcq_IV);
        optionsGrid = (GridView) findViewById(R.id.mcq_option_GV);
        scoreDialog = new ScoreDialogFragment();


        aManager = getSupportFragmentManager();
        // Option-less placeholder; setGame replaces it with an adapter built from the current
        // question.
        adapter = new McqGridAdapter();

        animationUtil = new AnimationUtil();

        level = getIntent().getParcelableExtra("key_level");
        currentList = getIntent().getParcelableArrayListExtra("key_question");
        isHighestLevel = getIntent().getBooleanExtra("key_is_highest_level", false);
        highScore = getIntent().getIntExtra("key_high_score", 10000);
        gameId = getIntent().getIntExtra("key_game_id", -1);

        Log.i("TEST", "Level: " + level.getId());

        scoreText.setTypeface(fontRobotoLight);
        creditText.setTypeface(fontRobotoLight);
        creditText.setText(String.format(getResources().getString(R.string.current_credit), credit));
        scoreText.setText(String.format(getResources().getString(R.string.score), gameScore));

        // Points awarded per correct answer; gameScore grows by this amount on each correct tap.
        baseScore += level.getBaseScore();

        // Integer arithmetic: 10 questions give 10 * 70 / 100 = 7, and 9 questions give 630 / 100
        // = 6. Other levels keep -1, which skips the unlock check in setGame.
        if (level.hasUnlockableLevel() && currentList.size() != 0) {
            levelThreshhold = currentList.size() * 70 / 100;
        }
    }

    public void setGame(Context context, int position) {

        try {

            // Each call resets the hint area and clears isHideable, so options removed for the
            // previous question are not hidden for the next one.
            hintRelativeLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            isHideable = false;

            // An index past the last question ends the round.
            if (position >= currentList.size()) {

                // The level counts as passed when gameScore reaches baseScore times the threshold,
                // meaning at least that many correct answers. For example, base 10 and threshold 7
                // need 70 points. This counts only when the level played is the highest one.
                if (levelThreshhold != -1 && gameScore >= (baseScore * levelThreshhold) && isHighestLevel) {
                    LevelActivity.HAS_UPDATED_ROW = true;
                }

                // Strictly greater, so equalling the previous high score is not a new high score.
                boolean highScoreUpdate = gameScore > highScore;

                Bundle b = new Bundle();

                LevelActivity.HAS_NEW_HIGH_SCORE = highScoreUpdate;

                b.putBoolean("key_has_high_score", highScoreUpdate);
                b.putInt("key_game_id", gameId);
                b.putInt("key_score", gameScore);
                // commitAllowingStateLoss does not throw if the activity's state has already been
                // saved, which matters because setGame runs from animation and timer callbacks.
                aManager.beginTransaction().add(scoreDialog, "Score").commitAllowingStateLoss();
                scoreDialog.setArguments(b);
            } else {

                // Points the hint helper at the new question's logo, so later hints refer to this
                // question.
                hintHelper.reinitialize(currentList.get(position).getLogo());

                q.setId(currentList.get(position).getId());
                q.setLogo(currentList.get(position).getLogo());
                q.setOptions(currentList.get(position).getOptions());

                Drawable d = null;

                try {
                    // Levels with id 1 or lower read images from bundled assets. Higher levels
                    // read the file <imageName>.png in the level_<id> folder under the external
                    // directory. A missing file falls back to the bundled no_image.png.
                    if (level.getId() <= 1) {
                        iStream = getAssets().open(currentList.get(position).getLogo().getImageName() + ".png");
                    } else {

                        File file = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "level_" + level.getId() + "/" + currentList.get(position).getLogo().getImageName() + ".png");
                        iStream = new FileInputStream(file);
                    }
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    iStream = getAssets().open("no_image.png");
                }
                d = Drawable.createFromStream(iStream, null);
                // The stream is closed once the drawable has been decoded from it.
                iStream.close();
                quizImage.setImageDrawable(d);

                shouldAnimate = true;
                // A fresh adapter per question reshuffles the options and resets the tap state.
                adapter = new McqGridAdapter(this);
                optionsGrid.setAdapter(adapter);

                if (shouldAnimate) {
                    shouldAnimate = false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds one question's shuffled options and records which option was tapped and where the
     * correct one sits.
     */
    private class McqGridAdapter extends BaseAdapter {

        private LayoutInflater gridInflater;
        private String[] options;

        private boolean isClicked = false, isCorrect = false;
        private int clickedPosition = -1, correctPosition = -1;
        private long delay = 0;

        private Context context;

        public McqGridAdapter() {

        }

        /**
         * Shuffles q's option list in place, copies it into the fixed array, records the correct
         * index and collects every other index into hideOptions, which is then shuffled. For
         * example, [A,B,C,D] shuffled to [C,A,D,B] with answer A gives correctPosition 1 and
         * hideOptions {0,2,3} in random order.
         */
        public McqGridAdapter(Context context) {
            gridInflater = LayoutInflater.from(context);
            this.context = context;
            // hideOptions is an activity field shared with getView, so indices from the previous
            // question are dropped first.
            hideOptions.clear();
            options = new String[MCQ_OPTION];

            correctOne = q.getLogo().getName();
            Collections.shuffle(q.getOptions());
            for (int i = 0; i < q.getOptions().size(); i++) {

                options[i] = q.getOptions().get(i);

                if (options[i].equals(correctOne)) {
                    correctPosition = i;
                } else {
                    hideOptions.add(i);
                }
            }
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
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // Inflates a cell only when none is recycled, and caches its text view as a tag under
            // its own id so later calls skip findViewById.
            if (view == null) {
                view = gridInflater.inflate(R.layout.mcq_grid_container_layout, viewGroup, false);
                view.setTag(R.id.option_textview, view.findViewById(R.id.option_textview));
            }

            if (isHideable) {

                // Only the first two shuffled wrong indices are hidden, which needs at least two
                // wrong options in the list.
                if (hideOptions.get(0) == position || hideOptions.get(1) == position) {
                    view.setVisibility(View.GONE);
                }
            }

            TextView mcqOptionText = (TextView) view.getTag(R.id.option_textview);
            mcqOptionText.setTypeface(fontRobotoRegular);
            // After the first tap every option is disabled, so a question can be answered only
            // once.
            mcqOptionText.setEnabled(!isClicked);

            if (Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP) {
                mcqOptionText.setElevation(2f);
            }

            // Option texts longer than 10 characters use the smaller long-text size.
            if (options[position].length() > 10) {
                mcqOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mcq_long_text_size));
            }

            mcqOptionText.setText(options[position]);

            // After a tap, the correct cell turns green and grows only if the player chose it, and
            // a wrongly tapped cell turns red. Every other cell, including the correct one after a
            // wrong pick, is drawn neutral.
            if (isClicked) {

                if (correctPosition == position && clickedPosition == correctPosition) {

                    if (Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP) {
                        mcqOptionText.setElevation(5f);
                        // Grows the cell by a factor of 1.2, so a 100 px wide cell becomes 120 px.
                        mcqOptionText.setWidth((int) (mcqOptionText.getWidth() * 1.2));
                        mcqOptionText.setHeight((int) (mcqOptionText.getHeight() * 1.2));
                    }

                    mcqOptionText.setBackgroundResource(R.drawable.color_correct_background);
                    mcqOptionText.setTextColor(getResources().getColor(com.swarmconnect.R.color.white));

                } else if (clickedPosition == position && clickedPosition != correctPosition) {

                    if (Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP) {
                        mcqOptionText.setElevation(3f);
                    }

                    mcqOptionText.setBackgroundResource(R.drawable.color_incorrect_background);
                    mcqOptionText.setTextColor(getResources().getColor(com.swarmconnect.R.color.white));
                } else {
                    mcqOptionText.setBackgroundResource(R.drawable.submit_button_background);
                    mcqOptionText.setTextColor(getResources().getColor(R.color.dark_grey));
                }
            }

            mcqOptionText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {

                    // currentGame advances right away, so the delayed setGame call loads the next
                    // index.
                    isClicked = true;
                    clickedPosition = position;
                    currentGame++;

                    // Redraws every cell with its result colours and disabled state.
                    notifyDataSetChanged();

                    if (options[position].equals(correctOne)) {

                        Constants.GAME_SCORE++;

                        gameScore += baseScore;

                        scoreText.setTextColor(ContextCompat.getColor(context, R.color.dark_green));
                        // Counts the shown score up from the old value to the new one over 2
                        // seconds, for example from 20 to 30 with base score 10.
                        ValueAnimator animator = ValueAnimator.ofInt((gameScore - baseScore), gameScore);
                        animator.setDuration(2000);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                scoreText.setText(String.format(getResources().getString(R.string.score), (int) valueAnimator.getAnimatedValue()));
                            }
                        });

                        // The next question is loaded only when the count-up finishes.
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setGame(McqActivity_Listview.this, currentGame);
                                scoreText.setTextColor(ContextCompat.getColor(McqActivity_Listview.this, R.color.blue_air_force));
                                super.onAnimationEnd(animation);
                            }
                        });

                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(scoreText, "scaleX", 1.0f, 1.2f);
                        scaleX.setDuration(500);
                        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());

                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(scoreText, "scaleY", 1.0f, 1.2f);
                        scaleY.setDuration(500);
                        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());

                        ObjectAnimator revScaleX = ObjectAnimator.ofFloat(scoreText, "scaleX", 1.2f, 1.0f);
                        revScaleX.setDuration(500);
                        revScaleX.setStartDelay(1000);
                        revScaleX.setInterpolator(new AccelerateDecelerateInterpolator());

                        ObjectAnimator revScaleY = ObjectAnimator.ofFloat(scoreText, "scaleY", 1.2f, 1.0f);
                        revScaleY.setDuration(500);
                        revScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
                        revScaleY.setStartDelay(1000);

                        // A pivot at the left edge makes the score text grow toward the right.
                        scoreText.setPivotX(0);
                        scoreText.setPivotY(0.5f);

                        ObjectAnimator vScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f);
                        vScaleX.setDuration(500);

                        vScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                            }
                        });

                        vScaleX.setInterpolator(new AccelerateDecelerateInterpolator());

                        ObjectAnimator vScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f);
                        vScaleY.setDuration(500);

                        vScaleY.setInterpolator(new AccelerateDecelerateInterpolator());

                        AnimatorSet animatorSet = new AnimatorSet();
                        // The score grow, the tapped cell's grow and the count-up all start
                        // together. The shrink-backs follow the 500 ms grow and add their own 1000
                        // ms delay, so they run from 1500 to 2000 ms and end with the count-up.
                        // The tapped cell is not scaled back here.
                        animatorSet.play(scaleX).with(scaleY).with(vScaleX).with(vScaleY).with(animator).before(revScaleX).before(revScaleY);
                        animatorSet.start();

                    } else {

                        scoreText.setTextColor(ContextCompat.getColor(context, R.color.red));
                        // A wrong answer leaves the score unchanged and shows it in red for one
                        // second; then the next question loads and the colour is restored.
                        new CountDownTimer(1000, 1000) {//To change the color when user give the wrong answer

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                setGame(McqActivity_Listview.this, currentGame);
                                scoreText.setTextColor(ContextCompat.getColor(context, R.color.blue_air_force));
                            }
                        }.start();
                    }
                }
            });
            return view;
        }
    }

}
