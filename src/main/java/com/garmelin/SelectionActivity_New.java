/*
 * Runs one level of a logo-spelling quiz: for each question it shows the logo image, a grid of
 * shuffled letter options and a grid of empty answer slots, and the player spells the name by
 * tapping options. init reads the level, question list and flags from the launching intent and the
 * stored credit; setGame loads a question by index, scramble builds the option and slot lists, and
 * the two adapters draw them from the shared lists letters, givenAns and blankList. Submitting
 * calls quizComplete, which scores the attempt, animates, then calls setGame with the next index;
 * past the last question a score dialog appears. Hints cost credit, which is saved when the
 * activity is destroyed.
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
import android.view.animation.AnticipateInterpolator;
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
import com.dorririx.HintHelper;
import com.zaldenia.model.Letter;
import com.zaldenia.model.Level;
import com.zaldenia.model.Question;
import com.melvolio.zaldenia_admob.LevelActivity;
import com.melvolio.zaldenia_admob.R;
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

public class SelectionActivity_New extends FragmentActivity {

    /**
     *
     *
     * DECLARATION
     *
     *
     */
    private   List<Question>    currentList;
    /**
     * letters holds the option cells in shuffled order, and a used option keeps its cell with its
     * letter set to a space; givenAns holds one cell per answer character, where a space means the
     * slot is empty.
     */
    private   List<Letter>      letters,givenAns;
    private   List<Character> ansChar;
    private   List<String> splitString;
    private   FragmentManager   aManager;
    private   Level             level;
    private   OptionGridAdapter optionsAdapter;
    private   AnswerGridAdapter answerAdapter;
    private   GridView          answersGrid,optionsGrid;
    private   Context           mContext = this;
    private   ImageView         quizImage;
    private   boolean           isHideable,isHighestLevel;
    private CardView quizImageCardView;
    private RelativeLayout hintRelativeLayout;
    /**
     * credit is -1 when none was stored; levelThreshhold stays -1 unless the level has an
     * unlockable successor and questions exist; currentGame is the index of the next question
     * setGame will load.
     */
    private int credit = -1,baseScore=0,gameScore = 0,levelThreshhold=-1,currentGame = 0;
    private TextView creditText,scoreText;
    private AnimationUtil animationUtil;
    private Button submitButton,hintButton;
    /**
     * Indices of answer slots the player emptied by tapping them, kept sorted so the lowest is
     * refilled first.
     */
    private List<Integer> blankList;
    /**
     * Both grids use this column count, and forgeOptions pads the options to a multiple of it.
     */
    private final int columnNum = 7;
    private int currentLetterPos =0,highScore = 0,gameId;
    private List<Integer> gridSize;
    Typeface fontRobotoLight,fontRobotoRegular;
    /**
     * isSubmitted locks input and switches the answer grid to result colours; isLast is set once
     * every answer slot is filled and disables the option cells.
     */
    private boolean isSubmitted = false,isCorrect = false,isLast = false;
    /**
     * answer is the upper-cased logo name with its spaces removed, as built by scramble.
     */
    private String givenAnsStr=null,answer=null,alphabet;
    private List<Integer> hideOptions;
    private DialogFragment scoreDialog;
    /**
     *
     *
     * ONCREATE
     *
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letter_selection_layout);
        init();
        alphabet = getResources().getString(R.string.alphabet);
        // The score dialog cannot be dismissed by back press or an outside tap, so the player must
        // use its own controls.
        scoreDialog.setCancelable(false);
        // currentGame is still 0 here and setGame increments it, so each later
        // setGame(currentGame) call loads the following question index.
        setGame(mContext,currentGame);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Set before quizComplete so the adapters it refreshes draw the locked, submitted
                // state; the button stays disabled until the post-answer transition re-enables it.
                isSubmitted = true;
                submitButton.setEnabled(false);
                submitButton.setBackgroundColor(ContextCompat.getColor(SelectionActivity_New.this,R.color.light_grey));
                submitButton.setTextColor(ContextCompat.getColor(SelectionActivity_New.this,R.color.dark_grey));
                quizComplete(mContext);
            }
        });

        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hint;
                // The toast starts with a fallback message and each branch below replaces its text
                // before showing it.
                final Toast t = Toast.makeText(getApplicationContext(),getResources().getString(R.string.something_got_wrong),Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER_HORIZONTAL,0,-40);
                // A hint needs a positive credit, so a credit of -1 (none stored yet) also takes
                // the not-enough-credits branch.
                if (credit > 0 ) {
                    hint = hintHelper.getHint();
                    // Two tag strings come back from HintHelper as sentinels: the no-hint tag
                    // shows a message and the remove-options tag shows nothing, and neither costs
                    // credit; any other string is hint text and costs one credit.
                    if (hint.equals("TAG_NO_HINT_AVAILABLE")) {
                        t.setText(getResources().getString(R.string.no_hint_available));
                        t.show();
                    } else if (!hint.equals("TAG_REMOVE_OPTIONS")) {
                        t.setText(hint);
                        t.show();

                        credit--;
                        creditText.setText(String.format(getResources().getString(R.string.current_credit),credit));
                    }

                } else {
                    t.setText(getResources().getString(R.string.sorry_you_do_not_have_enough_credits));
                    t.show();
                }

            }
        });
    }
    /**
     * Reinitialized with each question's logo in setGame before the hint button can ask it for a
     * hint.
     */
    private HintHelper hintHelper;
    @Override
    protected void onDestroy() {
        // Persists the possibly reduced credit under the same key init reads it from.
        SharedPrefUtils.putInt(getApplicationContext(),"key_current_credit",credit);
        super.onDestroy();
    }

    /**
     *
     *
     * INITIALIZATION
     *
     *
     */
    private  void init(){

        // Reads -1 when no credit has been stored yet.
        credit      = SharedPrefUtils.getInt(getApplicationContext(),"key_current_credit",-1);
        animationUtil = new AnimationUtil();
        fontRobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        hintHelper = new HintHelper();
        submitButton      = (Button)findViewById(R.id.submit_button);
        hintButton        = (Button)findViewById(R.id.hint_button);
        creditText        = (TextView)findViewById(R.id.credit_textview);
        scoreText         = (TextView)findViewById(R.id.game_score_TV);
        quizImage         = (ImageView)findViewById(R.id.letter_selection_IV);
        answersGrid       = (GridView)findViewById(R.id.selection_ans_GV);
        optionsGrid       = (GridView)findViewById(R.id.selection_option_GV);
        quizImageCardView = (CardView)findViewById(R.id.quiz_image_cardview);
        hintRelativeLayout = (RelativeLayout)findViewById(R.id.hint_relative_layout);
        currentList       = new ArrayList<Question>();
        letters           = new ArrayList<Letter>();
        ansChar           = new ArrayList<Character>();
        givenAns          = new ArrayList<Letter>();
        splitString       = new ArrayList<String>();
        blankList         = new ArrayList<>();
        gridSize          = new ArrayList<>();
        hideOptions       = new ArrayList<Integer>();
        answerAdapter     = new AnswerGridAdapter(mContext);
        scoreDialog = new ScoreDialogFragment();
        aManager = getSupportFragmentManager();
        level = getIntent().getParcelableExtra("key_level");
        currentList = getIntent().getParcelableArrayListExtra("key_question");
        isHighestLevel = getIntent().getBooleanExtra("key_is_highest_level",false);
        // The level, question list, highest-level flag, high score and game id all come from the
        // launching intent; a missing high score defaults to 10000.
        highScore = getIntent().getIntExtra("key_high_score",10000);
        gameId = getIntent().getIntExtra("key_game_id",-1);
        creditText.setTypeface(fontRobotoLight);
        scoreText.setTypeface(fontRobotoLight);
        submitButton.setTypeface(fontRobotoRegular);
        scoreText.setText(String.format(getResources().getString(R.string.score), gameScore));
        creditText.setText(String.format(getResources().getString(R.string.current_credit), credit));
        // Each correct answer adds this amount, one more than the level's base score: a base score
        // of 4 makes each answer worth 5.
        baseScore = level.getBaseScore() + 1;
        if (level.hasUnlockableLevel()) {
            if (currentList.size() != 0) {
                // Seventy percent of the question count, rounded down by integer division: 10
                // questions give 7, 3 give 2. setGame multiplies it by baseScore to get the score
                // needed.
                levelThreshhold = ((currentList.size() * 70) / 100);
            }
        }

    }
    /**
     * Returns a value from min to max inclusive: nextInt(max-min+1) yields 0 to max-min and adding
     * min shifts it, so getRandomInt(5,2) gives 2 to 5.
     */
    public  int getRandomInt (int max,int min)
    {
        Random rand = new Random();
        return  rand.nextInt(max-min + 1) + min;
    }
    // Pads the answer with random letters so the options fill whole rows of 7, with at least 3 extra letters.
    private  String forgeOptions(String original){
        // For a 12-letter answer, 12 % 7 = 5 leaves 2 blanks, which is under 3, so 9 are added for
        // 21 letters in three rows; a 7-letter answer gets a full extra row of 7, so padding is
        // never zero.
        int blankSpace = columnNum-(original.length()%columnNum);
        if (blankSpace < 3){
            blankSpace+=columnNum;
        }
        for (int i=0;i<blankSpace;i++){
            // Padding letters are drawn from the alphabet string resource and may repeat letters
            // already in the answer.
            int randomPos = getRandomInt(alphabet.length()-1,0);
            original +=alphabet.charAt(randomPos);
        }
        return original;
    }
    /**
     * Loads the question at position into the grids, or, once position is past the last question,
     * ends the level with the score dialog. Any exception inside is caught and only printed.
     */
    public void setGame(Context context, int position) {
        try {
            // Emptied-slot indices from the previous question must not carry over to the new one.
            blankList.clear();
            animationUtil.incomingScale(quizImageCardView, 200);
            ObjectAnimator keyBoardTranslateY = animationUtil.translateY(optionsGrid, 800f, 0f, 700L, 100L);
            AnimatorSet answerRestoreAnimatorSet = new AnimatorSet();
            answerRestoreAnimatorSet.setDuration(300L);
            answerRestoreAnimatorSet.setInterpolator(new AnticipateInterpolator());
            answerRestoreAnimatorSet.play(keyBoardTranslateY);
            answerRestoreAnimatorSet.start();
            submitButton.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_air_force));
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.common_reverse_text_color));

            // Per-question state is reset before the new adapter is created, because both adapters
            // read these flags while drawing.
            isHideable = false;
            isCorrect = false;
            isLast = false;
            isSubmitted = false;
            currentLetterPos = 0;
            // Incremented here, so quizComplete's later setGame(currentGame) call requests
            // position + 1.
            currentGame++;

            optionsAdapter = new OptionGridAdapter(context, position);
            if (position >= currentList.size()) {
                // Only a level with an unlockable successor has a threshold; on the highest level,
                // reaching threshold times baseScore sets LevelActivity.HAS_UPDATED_ROW. With 10
                // questions and baseScore 5 that needs 35 points.
                if (levelThreshhold != -1) {
                    if (gameScore >= levelThreshhold * baseScore && isHighestLevel) {
                        LevelActivity.HAS_UPDATED_ROW = true;
                    }
                }
                if (gameScore > highScore) {

                }
                Bundle b = new Bundle();
                // The high-score result is stored statically on LevelActivity and also passed to
                // the dialog with the game id and final score.
                LevelActivity.HAS_NEW_HIGH_SCORE = gameScore > highScore;
                b.putBoolean("key_has_high_score",gameScore > highScore);
                b.putInt("key_game_id",gameId);
                b.putInt("key_score",gameScore);
                aManager.beginTransaction().add(scoreDialog, "Score").commitAllowingStateLoss();
                scoreDialog.setArguments(b);

            } else {
                hintHelper.reinitialize(currentList.get(position).getLogo());
                // Upper-casing the name means options, slots and answer all compare in one case.
                scramble(currentList.get(position).getLogo().getName().toUpperCase());

                InputStream iStream;
                 try {
                 // Images for level ids up to 1 come from the app assets; later levels read from a
                 // per-level folder under external storage, and a missing file falls back to
                 // no_image.png from assets.
                 if (level.getId() <= 1) {
                 iStream = getAssets().open(currentList.get(position).getLogo().getImageName() + ".png");
                 } else {
                 File file = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "level_" + level.getId() + "/" + currentList.get(position).getLogo().getImageName() + ".png");
                 iStream = new FileInputStream(file);
                 }
                 } catch (FileNotFoundException fNe) {

                 iStream = getAssets().open("no_image.png");
                 }
                Drawable d = Drawable.createFromStream(iStream, null);
                // The stream is closed once decoded; an exception while decoding skips the grid
                // setup below and lands in the outer catch.
                iStream.close();
                quizImage.setImageDrawable(d);

                // Seven columns match the padding done in forgeOptions, so option rows come out
                // full.
                answersGrid.setNumColumns(columnNum);
                optionsGrid.setNumColumns(columnNum);
                optionsGrid.setAdapter(optionsAdapter);

                answersGrid.setAdapter(answerAdapter);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Rebuilds the option and slot lists for one logo name. Words are split on single spaces,
     * their lengths and text are recorded, and they are joined without spaces, so "AB CD" gives
     * answer "ABCD" and four slots. The padded answer is shuffled into letters and givenAns gets
     * one blank per answer character.
     */
    public void scramble(String logoName){
        String ans="";
        letters.clear();
        ansChar.clear();
        splitString.clear();
        gridSize.clear();
        givenAns.clear();
        for(String word:logoName.split(" ")){
            gridSize.add(word.length());
            splitString.add(word);
            ans+=word;
        }

        answer = ans;
        for(char c : forgeOptions(ans).toCharArray()) {
            ansChar.add(c);
        }

        Collections.shuffle(ansChar);
        for(int i =0;i<ansChar.size();i++){

            // The second argument is the cell's own index in the shuffled options grid.
            letters.add(new Letter(ansChar.get(i),i,-1));
            // Only the first answer.length() iterations add a slot; the padded list is always at
            // least three longer.
            if (i< answer.length()) {
                givenAns.add(new Letter(' ',-1,-1));
            }

        }

    }
    /**
     * Concatenates the characters in list order; an empty list gives an empty string.
     */
    public String charArrToString(List<Character> charArr) {
        StringBuilder sb = new StringBuilder(charArr.size());
        for (Character c : charArr) {
            sb.append(c);
        }
        return sb.toString();
    }
    /**
     *
     *
     * LETTER SELECTION ADAPTER
     *
     *
     */
    public class OptionGridAdapter extends BaseAdapter {
        int position;
        LayoutInflater gInflater;
        Context context;
        Letter singleOp;

        public OptionGridAdapter(Context c,int position) {
            super();
            Log.i("TEST","OptionGrid Okay");
            gInflater = LayoutInflater.from(c);
            context = c;
            // Hidden-option indices are cleared each time a question's adapter is built.
            hideOptions.clear();
        }


        @Override
        public int getCount() {
            // One cell per option including padding; used options stay as space cells so positions
            // never shift.
            return letters.size();
        }

        @Override
        public Object getItem(int i) {

            return letters.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View gridView = view;

            // Views are recycled, so the inner views are looked up once and cached as tags keyed
            // by their ids.
            if (gridView == null) {
                gridView = gInflater.inflate(R.layout.grid_container_layout, viewGroup, false);
                gridView.setTag(R.id.option_textview, gridView.findViewById(R.id.option_textview));
                gridView.setTag(R.id.option_text_linearlayout, gridView.findViewById(R.id.option_text_linearlayout));

            }
            final LinearLayout selectionLinearLayout = (LinearLayout)gridView.getTag(R.id.option_text_linearlayout);
            final TextView selectionTV = (TextView) gridView.getTag(R.id.option_textview);
            // Once every slot is filled the options stop taking taps until a slot is emptied
            // again.
            selectionTV.setEnabled(!isLast);

            // A space marks an option already moved into the answer; it is hidden but keeps its
            // grid cell.
            if (letters.get(position).getLetter().equals(' ')) {
                selectionLinearLayout.setVisibility(View.INVISIBLE);
                selectionTV.setVisibility(View.INVISIBLE);
                selectionTV.setBackgroundColor(ContextCompat.getColor(SelectionActivity_New.this,R.color.light_grey));
            }else {
                selectionTV.setVisibility(View.VISIBLE);
                selectionLinearLayout.setVisibility(View.VISIBLE);
                // Options are greyed after submission or while all slots are full.
                if (!isSubmitted && !isLast) {
                    selectionTV.setBackgroundColor(ContextCompat.getColor(SelectionActivity_New.this,R.color.blue_air_force));
                    selectionTV.setTextColor(ContextCompat.getColor(SelectionActivity_New.this,R.color.common_reverse_text_color));
                } else {
                    selectionTV.setBackgroundColor(ContextCompat.getColor(SelectionActivity_New.this,R.color.light_grey));
                    selectionTV.setTextColor(ContextCompat.getColor(SelectionActivity_New.this,R.color.dark_grey));
                }
                selectionTV.setText(letters.get(position).getLetter().toString());

            }
            selectionTV.setTypeface(fontRobotoRegular, Typeface.BOLD);
            selectionTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // With no emptied slots the letter fills the slot at currentLetterPos;
                    // otherwise it fills the lowest emptied slot. The new slot Letter records this
                    // option's index so tapping the slot can return it. Example: four slots, 0 to
                    // 2 filled, slot 1 emptied; the next tap fills slot 1, the one after fills
                    // slot 3.
                    if (!isSubmitted) {
                        singleOp = letters.get(position);
                        if (blankList.size() == 0) {
                            givenAns.set(currentLetterPos,new Letter(singleOp.getLetter(), position, -1));
                            currentLetterPos++;
                        } else {
                            givenAns.set(blankList.get(0), new Letter(singleOp.getLetter(), position, -1));
                            blankList.remove(0);
                        }
                        // The option object is blanked in place; the answer slot holds a separate
                        // Letter made above.
                        singleOp.setLetter(' ');
                        letters.set(position, singleOp);
                        // All slots are full only when the sequential cursor reached the end and
                        // no emptied slot remains.
                        if (currentLetterPos >= givenAns.size() && blankList.size() == 0) {
                            isLast = true;
                        }
                        // Both grids are redrawn so the option vanishes and the slot shows its
                        // letter.
                        notifyDataSetChanged();
                        answerAdapter.notifyDataSetChanged();
                    }
                }
            });


            return gridView;
        }
    }
    /**
     * Draws one cell per answer slot from givenAns; tapping a filled slot sends its letter back to
     * the options grid.
     */
    public class AnswerGridAdapter extends BaseAdapter {
        LayoutInflater gInflater;
        Context context;
        LinearLayout.LayoutParams params;
        Letter singleOp;
        public AnswerGridAdapter(Context c) {
            Log.i("TEST","Answer Grid");
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 30);
            gInflater = LayoutInflater.from(c);
            context = c;
        }

        @Override
        public int getCount() {
            return givenAns.size();
        }

        @Override
        public Object getItem(int i) {

            return givenAns.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View gridView = view;

            if (gridView == null) {
                gridView =  gInflater.inflate(R.layout.grid_container_layout, viewGroup, false);
                gridView.setTag(R.id.option_textview,gridView.findViewById(R.id.option_textview) );
            }
            TextView ansTv = (TextView) gridView.getTag(R.id.option_textview);

            // Slots stop taking taps once the answer is submitted.
            ansTv.setEnabled(!isSubmitted);
            ansTv.setTypeface(fontRobotoRegular,Typeface.BOLD);
            ansTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.selection_ans_text_size));
            ansTv.setText(givenAns.get(position).getLetter().toString());
            // Filled slots are raised and blue, empty ones lower and grey; elevation is only set
            // on Lollipop and later, where the call exists.
            if (givenAns.get(position).getLetter() != ' ') {
                if (Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP) {
                    ansTv.setElevation(5F);
                }
                ansTv.setBackgroundColor(ContextCompat.getColor(SelectionActivity_New.this, R.color.blue_air_force));
            } else {
                if (Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP) {
                    ansTv.setElevation(3F);
                }
                ansTv.setBackgroundColor(ContextCompat.getColor(SelectionActivity_New.this, R.color.light_grey));
            }


            // After submission the result colours override the fill colours on every slot.
            if (isSubmitted) {
                if (isCorrect) {
                    ansTv.setBackgroundResource(R.drawable.color_correct_background);
                    ansTv.setTextColor(ContextCompat.getColor(SelectionActivity_New.this,R.color.super_light_green));
                } else {
                    ansTv.setBackgroundResource(R.drawable.color_incorrect_background);
                    ansTv.setTextColor(ContextCompat.getColor(SelectionActivity_New.this, R.color.light_red_2));
                }
            }

            ansTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty slots ignore taps. The letter goes back to the option index it was
                    // taken from, the slot is blanked and its index joins blankList, whose sorting
                    // keeps the lowest emptied slot first for the next option tap.
                    if (givenAns.get(position).getLetter() != ' ') {
                        letters.set(givenAns.get(position).getTruePos(),givenAns.get(position));
                        givenAns.set(position,new Letter(' ',-1,-1));
                        blankList.add(position);
                        Collections.sort(blankList);
                        // Clearing isLast re-enables the options now that a slot is free.
                        isLast = false;
                        optionsAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                }
            });




            return gridView;
        }



    }
    /**
     * Scores the current attempt, then moves on to the next question. Slot letters are
     * concatenated, so any empty slot adds a space and the match with answer fails. A correct
     * answer adds baseScore, counts the score up over two seconds, then slides the options out and
     * shrinks the image before setGame runs; a wrong answer turns the score red and runs the same
     * transition after one second. The submit handler sets isSubmitted first.
     */
    public void quizComplete(final Context context){
        givenAnsStr = "";
        for (int i =0;i<givenAns.size();i++){
            givenAnsStr+=givenAns.get(i).getLetter().toString();
        }
        if (answer.equals(givenAnsStr)) {
            isCorrect = true;
            // Shows the score before the increment so the count-up starts from the value on
            // screen.
            scoreText.setText(String.format(getResources().getString(R.string.score),gameScore));
            // A global counter raised once per correct answer, separate from this level's
            // gameScore.
            Constants.GAME_SCORE++;
            gameScore+=baseScore;
            scoreText.setTextColor(ContextCompat.getColor(context,R.color.dark_green));
            // Counts from the old score to the new one: with baseScore 5 and a previous score of
            // 10, it runs from 10 to 15.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(gameScore-baseScore,gameScore);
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
                    // Only after the count-up ends do the options slide down and the image scale
                    // out; the Handler's handleMessage then re-enables submit, loads the next
                    // question and restores the score colour.
                    animationUtil.translateY(optionsGrid,0,800,600L,100L).start();
                    animationUtil.outGoingScale(quizImageCardView,300,true, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            submitButton.setEnabled(true);
                            setGame(mContext,currentGame);
                            scoreText.setTextColor(ContextCompat.getColor(mContext,R.color.common_text_color));
                            super.handleMessage(msg);
                        }
                    });
                    super.onAnimationEnd(animation);
                }
            });
                scoreText.setPivotX(0f);
                scoreText.setPivotY(0.5f);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(scoreText, "scaleX", 1, 1.2f);
                scaleX.setDuration(500);
                scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(scoreText,
                        "scaleY", 1, 1.2f);
                scaleY.setDuration(500);
                scaleY.setInterpolator(new AccelerateDecelerateInterpolator());

                ObjectAnimator revScaleX = ObjectAnimator.ofFloat(scoreText, "scaleX", 1.2f,1);
                revScaleX.setDuration(500);
                revScaleX.setStartDelay(1000);
                revScaleX.setInterpolator(new AccelerateDecelerateInterpolator());
                ObjectAnimator revScaleY = ObjectAnimator.ofFloat(scoreText, "scaleY", 1.2f,1);
                revScaleY.setDuration(500);
                revScaleY.setInterpolator(new AccelerateDecelerateInterpolator());
                revScaleY.setStartDelay(1000);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(valueAnimator);
                animatorSet.start();

        } else {
            scoreText.setTextColor(ContextCompat.getColor(context,R.color.red));
            // A one-second timer with no tick work delays the transition so the red score and
            // incorrect slot colours stay visible.
            new CountDownTimer(1000,1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    animationUtil.translateY(optionsGrid,0,800,500L,100L).start();
                    // Same transition as a correct answer but quicker; the score colour is not
                    // restored here, so it stays red until a later correct answer changes it.
                    animationUtil.outGoingScale(quizImageCardView,100,true, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            submitButton.setEnabled(true);
                            setGame(mContext,currentGame);
                            super.handleMessage(msg);
                        }
                    });
                }
            }.start();

        }
        // Redraws both grids right away so options grey out and slots show the result colours
        // while the animations run.
        optionsAdapter.notifyDataSetChanged();
        answerAdapter.notifyDataSetChanged();
    }



}
