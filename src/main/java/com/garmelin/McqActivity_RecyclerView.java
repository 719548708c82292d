/*
 * Runs a multiple-choice picture quiz: each question shows an image above a two-column grid of
 * text options, and tapping one scores it, animates the result and moves to the next question.
 * setGame copies the question at currentGame into the shared Question q and then builds a new
 * OptionViewAdapter, whose constructor shuffles q's options and records the correct index and the
 * wrong ones. The adapter's click handler increments currentGame and, after a score animation or a
 * one-second timer, calls setGame again. Once the position passes the end of the list, a score
 * dialog is added with the results. Credits are read in init, spent by the hint button and written
 * back in onDestroy.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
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

public class McqActivity_RecyclerView extends FragmentActivity {
    private ImageView quizImage;
    private RecyclerView optionsRecyclerGrid;
    private OptionViewAdapter adapter;
    private DialogFragment scoreDialog;
    private AnimationUtil animationUtil;
    private RelativeLayout hintRelativeLayout;

    /**
     * Size of each adapter's option array; getItemCount returns its length, so at most this many
     * options fit and the grid reports this many cells.
     */
    private final int MCQ_OPTION = 8;
    /**
     * Stays -1 until init reads the stored value; -1 is also the stored default, and the hint
     * button treats any value not above zero as no credits.
     */
    private int credit = -1;
    /**
     * currentGame is the index in currentList of the question on screen; gameScore grows by
     * baseScore for each correct answer; levelThreshhold stays -1 unless init finds an unlockable
     * level.
     */
    private int currentGame = 0, gameScore = 0, baseScore = 0, levelThreshhold = -1, highScore = 0;
    private int firstHideId = 0, secondHideId = 0;
    private Question q;
    private Level level;
    private FragmentManager aManager;
    private List<Question> currentList;

    Typeface fontRobotoLight, fontRobotoRegular;
    private InputStream iStream;
    /**
     * isHideable is set by the remove-options hint and cleared by setGame for every question; the
     * adapter reads it each time a cell is bound.
     */
    private boolean isHighestLevel, isHideable = false;
    private boolean shouldAnimate = true;
    private ImageButton hintButton;
    private Button nextButton;
    private TextView creditText, scoreText;
    private int gameId;
    private String correctOne;
    /**
     * Indices of the wrong options for the current question, cleared, refilled and shuffled by
     * each adapter built with a context.
     */
    private List<Integer> hideOptions;
    private HintHelper hintHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcq_layout);
        // init must run first, because setGame reads the question list, level, views and adapter
        // state that it sets up.
        init();

        // The score dialog cannot be dismissed by back or an outside touch, so the player leaves
        // only through the dialog itself.
        scoreDialog.setCancelable(false);
        setGame(this, currentGame);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One toast is built with placeholder text and gets its real text in whichever
                // branch runs; it is shifted 40 pixels upward.
                Toast t = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.something_got_wrong), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER_HORIZONTAL, 0, -40);
                // A hint costs one credit only when the helper returns something other than the
                // no-hint tag; the two tag strings are sentinels compared by value.
                if (credit > 0) {
                    String hint = hintHelper.getHint();
                    if (!hint.equals("TAG_NO_HINT_AVAILABLE")) {
                        if (!hint.equals("TAG_REMOVE_OPTIONS")) {
                            t.setText(hint);
                            t.show();
                        } else {
                            t.setText(getResources().getString(R.string.options_have_been_removed));
                            t.show();
                            // Setting the flag and notifying rebinds every cell, and
                            // onBindViewHolder then hides the first two shuffled wrong options.
                            isHideable = true;
                            adapter.notifyDataSetChanged();
                        }
                        // The credit is spent for text hints and option removals alike; the new
                        // value is kept in the field and stored only in onDestroy.
                        credit--;
                        creditText.setText(String.format(
                                getResources().getString(R.string.current_credit),
                                credit));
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
        // Credits spent during play are written to preferences only here.
        SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", credit);
        super.onDestroy();
    }

    private void init() {
        credit = SharedPrefUtils.getInt(getApplicationContext(), "key_current_credit", -1);
        fontRobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        q = new Question();
        hintHelper = new HintHelper();
        currentList = new ArrayList<>();
        hideOptions = new ArrayList<>();
        hintButton = (ImageButton) findViewById(R.id.hint_button);
        creditText = (TextView) findViewById(R.id.credit_textview);
        scoreText = (TextView) findViewById(R.id.game_score_TV);
        hintRelativeLayout = (RelativeLayout) findViewById(R.id.hint_relative_layout);
        quizImage = (ImageView) findViewById(R.id.mcq_IV);
        optionsRecyclerGrid.setLayoutManager(new GridLayoutManager(this, 2));
        scoreDialog = new ScoreDialogFragment();
        aManager = getSupportFragmentManager();
        adapter = new OptionViewAdapter();
        animationUtil = new AnimationUtil();
        // The level extra must be present, since its id is read right away and again in every
        // setGame.
        level = getIntent().getParcelableExtra("key_level");
        currentList = getIntent().getParcelableArrayListExtra("key_question");
        isHighestLevel = getIntent().getBooleanExtra("key_is_highest_level", false);
        highScore = getIntent().getIntExtra("key_high_score", 10000);
        gameId = getIntent().getIntExtra("key_game_id", -1);
        Log.i("TEST", "Level: " + level.getId());

        scoreText.setTypeface(fontRobotoLight);
        creditText.setTypeface(fontRobotoLight);
        creditText.setText(String.format(
                getResources().getString(R.string.current_credit),
                credit));
        scoreText.setText(String.format(
                getResources().getString(R.string.score),
                gameScore));

        // baseScore is the points added per correct answer.
        baseScore = level.getBaseScore() + 0;
        // Threshold is 70% of the question count with integer division: 10 questions give 7, 9
        // questions give 63 / 10 = 6.
        if (level.hasUnlockableLevel() && currentList.size() != 0) {
            levelThreshhold = (currentList.size() * 70) / 100;
        }

    }

    /**
     * Shows the question at position, or the final score dialog once position reaches the list
     * size; called first from onCreate and then after every answer.
     */
    public void setGame(Context context, int position) {
        try {
            // Per-question reset: the hint area reappears and option hiding is turned off before
            // the new options are bound.
            hintRelativeLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            isHideable = false;
            if (position >= currentList.size()) {
                boolean hasHighScore = false;
                if (levelThreshhold != -1) {
                    // Because each correct answer adds baseScore, this means at least
                    // levelThreshhold correct answers; for example 7 × 10 = 70 points with a base
                    // of 10, counted only when this is the highest unlocked level.
                    if (gameScore >= (levelThreshhold * baseScore) && isHighestLevel) {
                        LevelActivity.HAS_UPDATED_ROW = true;
                    }
                }
                // Strictly greater; if the caller passed no high score, the default 10000 is the
                // bar to beat.
                if (gameScore > highScore)
                    hasHighScore = true;
                Bundle b = new Bundle();
                LevelActivity.HAS_NEW_HIGH_SCORE = hasHighScore;
                b.putBoolean("key_has_high_score", hasHighScore);
                b.putInt("key_game_id", gameId);
                b.putInt("key_score", gameScore);
                // commitAllowingStateLoss only schedules the transaction, so the arguments set on
                // the next line are in place before the dialog is attached, and the commit still
                // goes through after the activity's state is saved.
                aManager.beginTransaction().add(scoreDialog, "Score").commitAllowingStateLoss();
                scoreDialog.setArguments(b);
            } else {
                // The fields are copied into the shared q because the adapter constructor below
                // reads the question from there.
                hintHelper.reinitialize(currentList.get(position).getLogo());
                q.setId(currentList.get(position).getId());
                q.setLogo(currentList.get(position).getLogo());
                q.setOptions(currentList.get(position).getOptions());
                try {
                    // Levels with id 1 or lower load images from bundled assets; others read from
                    // external storage, e.g. level 3 and image name x gives the directory constant
                    // + "level_3/x.png".
                    if (level.getId() <= 1) {
                        iStream = getAssets()
                                .open(currentList.get(position).getLogo().getImageName() + ".png");
                    } else {
                        File file = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA
                                + "level_" + level.getId()
                                + "/" + currentList.get(position).getLogo().getImageName() + ".png");
                        iStream = new FileInputStream(file);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    iStream = getAssets().open("no_image.png");
                }

                // The stream is closed right after decoding, since only the resulting drawable is
                // kept.
                Drawable d = Drawable.createFromStream(iStream, null);
                iStream.close();
                quizImage.setImageDrawable(d);
                shouldAnimate = true;
                // A new adapter per question resets the clicked state and reshuffles options; it
                // must come after q is filled, because its constructor reads q.
                adapter = new OptionViewAdapter(this);
                optionsRecyclerGrid.setAdapter(adapter);
                if (shouldAnimate) {
                    shouldAnimate = false;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Holds one option's text view; onBindViewHolder installs its own listener on itemView,
     * replacing the one registered here.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mcqOptionText;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mcqOptionText = (TextView) itemView.findViewById(R.id.option_textview);
        }

        @Override
        public void onClick(View view) {
            Toast.makeText(view.getContext(), "Clicked Country Position = " + getPosition(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds one question's shuffled options to grid cells and handles the single answer tap,
     * scoring it and scheduling the next question.
     */
    public class OptionViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
        private String[] options;
        private LayoutInflater gridInflater;
        private Context context;
        /**
         * isClicked becomes true on the first tap and is never cleared, so each adapter accepts
         * one answer; both positions index into options.
         */
        private boolean isClicked = false, isCorrect = false;
        private int clickedPosition = -1, correctPosition = -1;
        private long delay;

        public OptionViewAdapter() {
            super();
            this.delay = 0;
        }

        /**
         * Example: options [A, B, C, D] shuffled with C correct give correctPosition 2 and
         * hideOptions holding 0, 1 and 3 in shuffled order.
         */
        public OptionViewAdapter(Context context) {
            delay = 0;
            this.context = context;
            hideOptions.clear();
            options = new String[MCQ_OPTION];
            correctOne = q.getLogo().getName();
            // The question's list is shuffled in place, so the order differs each time an adapter
            // is built for it.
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
            this.context = context;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcq_grid_container_layout, parent, false);
            return new RecyclerViewHolders(layoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, final int position) {
            Log.i("TEST", options[position] + " - " + position);
            // After the remove-options hint, the first two shuffled wrong answers are hidden
            if (isHideable) {
                // Requires at least two wrong options, since index 1 is read whenever hiding is
                // on.
                if (
                        hideOptions.get(0) == position
                                || hideOptions.get(1) == position)
                    holder.itemView.setVisibility(View.GONE);
            }
            holder.mcqOptionText.setTypeface(fontRobotoRegular);
            // Once any option is clicked, every cell and its text are disabled until the next question's
            // adapter is created.
            holder.mcqOptionText.setEnabled(!isClicked);
            holder.itemView.setEnabled(!isClicked);
            // Names longer than 10 characters, e.g. an 11-letter one, get the smaller long-text
            // size.
            if (options[position].length() > 10) {
                holder.mcqOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.mcq_long_text_size));
            }
            holder.mcqOptionText.setText(options[position]);
            // After a tap: a correct pick grows by 20% on the correct background, a wrong pick
            // gets the incorrect background, and every other cell gets the neutral style,
            // including the correct one when the pick was wrong.
            if (isClicked) {
                if (correctPosition == position
                        && clickedPosition == correctPosition) {
                    if (Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP) {
                        // Scales from the current measured size, e.g. 200 px wide becomes 240 px.
                        holder.mcqOptionText.setWidth((int) (holder.mcqOptionText.getWidth() * 1.2));
                        holder.mcqOptionText.setHeight((int) (holder.mcqOptionText.getHeight() * 1.2));
                    }
                    holder.mcqOptionText.setBackgroundResource(R.drawable.color_correct_background);
                    holder.mcqOptionText.setTextColor(getResources().getColor(com.swarmconnect.R.color.white));
                } else if ((clickedPosition == position
                        && clickedPosition != correctPosition)) {
                    if (Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP) {
                        holder.mcqOptionText.setElevation(3);
                    }
                    holder.mcqOptionText.setBackgroundResource(R.drawable.color_incorrect_background);
                    holder.mcqOptionText.setTextColor(getResources().getColor(com.swarmconnect.R.color.white));
                } else {
                    holder.mcqOptionText.setBackgroundResource(R.drawable.submit_button_background);
                    holder.mcqOptionText.setTextColor(getResources().getColor(R.color.dark_grey));
                }
            }
            // Each bind installs a listener that captures this cell's position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    isClicked = true;
                    clickedPosition = position;
                    // currentGame is advanced at once so the deferred setGame call loads the next
                    // question.
                    currentGame++;
                    // Rebinding every cell with isClicked set disables them all and applies the
                    // result colors.
                    notifyDataSetChanged();
                    if (options[position].equals(correctOne)) {
                        Constants.GAME_SCORE++;
                        gameScore = gameScore + baseScore;
                        scoreText.setTextColor(ContextCompat.getColor(context, R.color.dark_green));


                        // Counts the shown score up from the old total to the new one over 2000
                        // ms, e.g. 30 to 40 with a base of 10.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(gameScore - baseScore, gameScore);
                        valueAnimator.setDuration(2000);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                scoreText.setText(String.format(
                                        getResources().getString(R.string.score),
                                        (int) valueAnimator.getAnimatedValue()));
                            }
                        });
                        valueAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Fires at 2000 ms, when the score counter ends; the next question
                                // is loaded from here rather than right away so the animation can
                                // play.
                                setGame(McqActivity_RecyclerView.this, currentGame);
                                scoreText.setTextColor(ContextCompat.getColor(McqActivity_RecyclerView.this, R.color.blue_air_force));
                                super.onAnimationEnd(animation);
                            }
                        });

                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                                scoreText,
                                "scaleX",
                                1f, 1.2f);
                        scaleX.setDuration(500);
                        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());

                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                                scoreText,
                                "scaleY",
                                1f, 1.2f);
                        scaleY.setDuration(500);
                        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());

                        ObjectAnimator revScaleX = ObjectAnimator.ofFloat(
                                scoreText,
                                "scaleX",
                                1.2f, 1f);
                        revScaleX.setDuration(500);
                        revScaleX.setStartDelay(1000);
                        revScaleX.setInterpolator(new AccelerateDecelerateInterpolator());

                        ObjectAnimator revScaleY = ObjectAnimator.ofFloat(
                                scoreText,
                                "scaleY",
                                1.2f, 1f);
                        revScaleY.setDuration(500);
                        revScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
                        revScaleY.setStartDelay(1000);

                        // Pivot values are in pixels, so the score text grows from its top-left
                        // corner.
                        scoreText.setPivotX(0);
                        scoreText.setPivotY(0.5f);

                        // The tapped cell grows by 10% along with the score text.
                        ObjectAnimator vScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f);
                        vScaleX.setDuration(500);
                        vScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                            }
                        });
                        vScaleX.setInterpolator(new AccelerateDecelerateInterpolator());

                        ObjectAnimator vScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f);
                        vScaleY.setDuration(500);
                        vScaleY.setInterpolator(new AccelerateDecelerateInterpolator());


                        AnimatorSet animatorSet = new AnimatorSet();
                        // scaleX, scaleY, the cell scales and the counter start together; before()
                        // ties the reverse scales to the end of scaleX at 500 ms, so with their
                        // 1000 ms delay they run from 1500 to 2000 ms and finish with the counter.
                        animatorSet.play(scaleX).with(scaleY).with(vScaleX).with(vScaleY).with(valueAnimator).before(revScaleX).before(revScaleY);

                        animatorSet.start();

                    } else {
                        // A wrong pick adds no score; the text turns red for one second and then
                        // the next question loads.
                        scoreText.setTextColor(ContextCompat.getColor(context, R.color.red));
                        // Total time and interval are both 1000 ms, so only onFinish does any
                        // work.
                        new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                setGame(McqActivity_RecyclerView.this, currentGame);
                                scoreText.setTextColor(ContextCompat.getColor(context, R.color.blue_air_force));
                            }
                        }.start();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Each adapter built with a context reports MCQ_OPTION cells, whatever the question's
            // own option count.
            return options.length;
        }
    }
}
