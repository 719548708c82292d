/*
 * A letter-picking quiz screen on Android. For each question passed in the intent, it shows an
 * image and shuffles the answer's letters, plus random filler letters, into an options grid; the
 * player taps letters into an answer grid and can tap them back out. onCreate calls init to read
 * the level, the questions and the stored credit, and then setGame builds round zero. Submitting
 * runs quizComplete, which scores the round and, after its animations, calls setGame with the
 * index held in currentGame. The two inner adapters share the activity's letters, givenAns,
 * blankList and flag fields, so every tap edits those lists and then redraws the grids. Once the
 * index passes the end of the question list, a score dialog is shown instead of a new round.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SelectionActivityOld extends FragmentActivity {
	/**
	 * Column count of both grids; forgeOptions pads the option count up to a multiple of it.
	 */
	private final int columnNum = 7;

	private AnimationUtil animationUtil;
	private Level level;
	private List<Question> currentList;
	private OptionGridAdapter optionsAdapter;
	private AnswerGridAdapter answerAdapter;
	private HintHelper hintHelper;
	private GridView optionsGrid, answersGrid;
	/**
	 * letters holds the option tiles in shuffled order, and a tile whose letter is a space has
	 * already been moved to the answer; givenAns holds one tile per answer letter, and a space
	 * there marks an empty slot.
	 */
	private List<Letter> letters, givenAns;
	private List<Character> ansChar;
	private List<String> splitString;
	/**
	 * blankList holds answer slots that were emptied by tapping them, kept sorted so that the
	 * lowest slot is refilled first; gridSize records each word's length from scramble.
	 */
	private List<Integer> gridSize, blankList, hideOptions;
	private CardView quizImageCardView;
	private TextView creditText, scoreText;
	private String answer, alphabet;
	private String givenAnsStr = null;
	private InputStream iStream;
	private Button hintButton, submitButton;
	private ImageView quizImage;
	/**
	 * Stays -1 when no credit has been stored yet, because init uses -1 as the default on load.
	 */
	private int credit = -1;
	private int baseScore = 0;
	private int gameScore = 0;
	/**
	 * Stays -1 unless the level has an unlockable level and there is at least one question; -1
	 * makes setGame skip the unlock check.
	 */
	private int levelThreshhold = -1;
	/**
	 * Index of the next round: setGame increments it, so after setGame(..., 0) it holds 1, which
	 * the quizComplete callbacks then pass as the next position.
	 */
	private int currentGame = 0;
	/**
	 * Next answer slot to fill in order, used only while blankList is empty.
	 */
	private int currentLetterPos = 0;

	private int highScore = 0;
	private int gameId;
	private boolean isCorrect = false;
	private FragmentManager aManager;
	private boolean isHighestLevel;
	private boolean isHideable;
	/**
	 * isLast is set once every answer slot is filled and greys out the option tiles; isSubmitted
	 * is set by the submit button and makes both grids show the result.
	 */
	private boolean isLast = false;
	private boolean isSubmitted = false;
	private DialogFragment scoreDialog;

	Typeface customFontBaqacents;
	Typeface customFontMuseo;
	Typeface customFontOrena;
	Typeface customFontRoundRegular;
	Typeface customFontVaground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letter_selection_layout);

		animationUtil = new AnimationUtil();
		quizImageCardView = (CardView) findViewById(R.id.quiz_image_cardview);
		// init must run first because it creates the views, the adapters and scoreDialog that the
		// following lines and setGame use.
		init();
		alphabet = getResources().getString(R.string.alphabet);
		scoreDialog.setCancelable(false);
		// Starts the first round; alphabet is loaded just before this because forgeOptions draws
		// filler letters from it.
		setGame(SelectionActivityOld.this, currentGame);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag is set before quizComplete so that the redraws at its end show the
				// submitted colouring and ignore further taps.
				isSubmitted = true;
				submitButton.setEnabled(false);
				submitButton.setTextColor(getResources().getColor(R.color.dark_grey));
				quizComplete(SelectionActivityOld.this);
			}

		});

		hintButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast starts with a generic text that each branch replaces before showing
				// it.
				final Toast t = Toast.makeText(
						getApplicationContext(), getResources().getString(R.string.something_got_wrong), Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER_HORIZONTAL, 0, -40);
				if (credit > 0) {
					String hint = hintHelper.getHint();
					// A credit is spent only when the helper returns real hint text; the
					// remove-options tag shows nothing and costs nothing.
					if (!hint.equals("TAG_NO_HINT_AVAILABLE")) {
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
		// Writes credit back so spent hints carry over to the next launch.
		SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", credit);
		super.onDestroy();
	}

	private void init() {
		credit = SharedPrefUtils.getInt(getApplicationContext(), "key_current_credit", -1);
		customFontBaqacents = Typeface.createFromAsset(getAssets(), "fonts/Baqacents  Semibold.ttf");
		customFontOrena = Typeface.createFromAsset(getAssets(), "fonts/Orena solo mayusculas.ttf");
		customFontMuseo = Typeface.createFromAsset(getAssets(), "fonts/Museo500-Regular.otf");
		customFontRoundRegular = Typeface.createFromAsset(getAssets(), "fonts/Round Regular.ttf");
		customFontVaground = Typeface.createFromAsset(getAssets(), "fonts/vaground.ttf");

		hintHelper = new HintHelper();
		submitButton = (Button) findViewById(R.id.submit_button);
		hintButton = (Button) findViewById(R.id.hint_button);
		creditText = (TextView) findViewById(R.id.credit_textview);
		scoreText = (TextView) findViewById(R.id.game_score_TV);
		quizImage = (ImageView) findViewById(R.id.letter_selection_IV);
		answersGrid = (GridView) findViewById(R.id.selection_ans_GV);
		optionsGrid = (GridView) findViewById(R.id.selection_option_GV);

		currentList = new ArrayList<Question>();
		letters = new ArrayList<Letter>();
		ansChar = new ArrayList<Character>();
		givenAns = new ArrayList<Letter>();
		splitString = new ArrayList<String>();
		blankList = new ArrayList<Integer>();
		gridSize = new ArrayList<Integer>();
		hideOptions = new ArrayList<Integer>();

		answerAdapter = new AnswerGridAdapter(this);

		scoreDialog = new ScoreDialogFragment();

		aManager = getSupportFragmentManager();

		level = getIntent().getParcelableExtra("key_level");
		currentList = getIntent().getParcelableArrayListExtra("key_question");
		isHighestLevel = getIntent().getBooleanExtra("key_is_highest_level", false);
		// With no high score passed, 10000 is used, so reaching a new high score then needs a very
		// large gameScore.
		highScore = getIntent().getIntExtra("key_high_score", 10000);
		gameId = getIntent().getIntExtra("key_game_id", -1);

		creditText.setTypeface(customFontVaground);
		scoreText.setTypeface(customFontRoundRegular);
		submitButton.setTypeface(customFontOrena);

		scoreText.setText(String.format(getResources().getString(R.string.score), gameScore));
		creditText.setText(String.format(getResources().getString(R.string.current_credit), credit));
		// Points awarded per correct round.
		baseScore = level.getBaseScore() + 1;
		if (level.hasUnlockableLevel() && currentList.size() != 0) {
			// Integer 70 percent of the question count: 10 questions give 7, and 3 questions give
			// 210/100 = 2. setGame compares gameScore with threshold times baseScore, which means
			// that many correct rounds.
			levelThreshhold = ((70*currentList.size())/100);
		}
	}

	/**
	 * Returns a value from min to max inclusive; for example (25, 0) gives 0 to 25. A new Random
	 * is created on each call.
	 */
	public int getRandomInt(int max, int min) {
		Random rand = new Random();
		return (rand.nextInt(max - min + 1) + min);
	}

	// Pads the answer with random letters to fill whole grid rows, adding at least 3 extras.
	private String forgeOptions(String original) {
		int randomPos;
		int blankSpace;
		// Worked numbers with 7 columns: length 10 leaves 4 blanks for 14 tiles; length 6 leaves
		// 1, which is under 3, so 8 are added for 14; length 7 gives 7 extras, also 14.
		blankSpace = columnNum - (original.length() % columnNum);
		if (blankSpace < 3) {
			blankSpace += columnNum;
		}
		for (int i = 0; i < blankSpace; i++) {
			// Passing length-1 as the maximum keeps the index inside alphabet.
			randomPos = getRandomInt(alphabet.length() - 1, 0);
			original += alphabet.charAt(randomPos);
		}
		return original;
	}

	/**
	 * Resets the per-round state and shows question number position, or the final score dialog
	 * when position has run past the list.
	 */
	public void setGame(final Context context, final int position) {
		try {
			blankList.clear();
			submitButton.setTextColor(getResources().getColor(R.color.black));
			isHideable = false;
			isCorrect = false;
			isLast = false;
			isSubmitted = false;
			currentLetterPos = 0;
			currentGame++;
			// Building the adapter also clears hideOptions, so it must happen here before the grid
			// is given the new adapter.
			optionsAdapter = new OptionGridAdapter(context, position);
			if (position >= currentList.size()) {
				// The unlock flag is raised only if a threshold exists, the score reaches
				// threshold times baseScore, and this is the player's highest level.
				if (levelThreshhold != -1
						&& gameScore >= (levelThreshhold * baseScore)
						&& isHighestLevel) {
					LevelActivity.HAS_UPDATED_ROW = true;
				}
				if (gameScore > highScore) {
				}
				Bundle b = new Bundle();
				LevelActivity.HAS_NEW_HIGH_SCORE = gameScore > highScore;
				b.putBoolean("key_has_high_score", gameScore > highScore);
				b.putInt("key_game_id", gameId);
				b.putInt("key_score", gameScore);
				// commitAllowingStateLoss lets the dialog be added even if the activity state was
				// already saved during the closing animation.
				aManager.beginTransaction().add(scoreDialog, "Score").commitAllowingStateLoss();
				scoreDialog.setArguments(b);
			} else {
				// The hint helper is reset with the new question's logo so hints match the current
				// image.
				hintHelper.reinitialize(currentList.get(position).getLogo());
				// The name is upper-cased before splitting, and quizComplete compares the joined
				// tapped letters with this answer character by character.
				scramble(currentList.get(position).getLogo().getName().toUpperCase());
				try {
					// Images for levels 1 and below come from the app assets, and images for
					// higher levels come from a level_<id> folder under the external storage path.
					if (level.getId() <= 1) {
						iStream = getAssets().open(currentList.get(position).getLogo().getImageName() + ".png");
					} else {
						File file = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "level_" + level.getId() + "/"
								+ currentList.get(position).getLogo().getImageName() + ".png");
						iStream = new FileInputStream(file);
					}
				} catch (FileNotFoundException e) {
					iStream = getAssets().open("no_image.png");
				}
				Drawable d = Drawable.createFromStream(iStream, null);
				// The stream is closed only after the drawable has been decoded from it.
				iStream.close();
				quizImage.setImageDrawable(d);
				answersGrid.setNumColumns(columnNum);
				optionsGrid.setNumColumns(columnNum);
				// Adapters are attached after scramble has filled letters and givenAns, which
				// their counts read.
				optionsGrid.setAdapter(optionsAdapter);
				answersGrid.setAdapter(answerAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits the name on spaces and joins the words, so "NEW YORK" gives the answer "NEWYORK" of
	 * length 7 and 14 option tiles. givenAns gets one empty tile per answer letter.
	 */
	public void scramble(final String logoName) {
		String ans = "";
		letters.clear();
		ansChar.clear();
		splitString.clear();
		gridSize.clear();
		givenAns.clear();
		for (String word : logoName.split(" ")) {
			gridSize.add(word.length());
			splitString.add(word);
			ans += word;
		}
		answer = ans;
		for (char c : forgeOptions(ans).toCharArray()) {
			ansChar.add(c);
		}
		// The shuffle mixes the answer letters with the filler letters; each Letter then records
		// its shuffled index, which later returns it to the same grid cell.
		Collections.shuffle(ansChar);
		for (int i = 0; i < ansChar.size(); i++) {
			letters.add(new Letter(ansChar.get(i), i, -1));
			if (i < answer.length()) {
				givenAns.add(new Letter(' ', -1, -1));
			}
		}
	}

	public String charArrToString(List<Character> charArr) {
		StringBuilder sb = new StringBuilder(charArr.size());
		for (Character c : charArr) {
			sb.append(c);
		}
		return sb.toString();
	}

	public void quizComplete(final Context context) {
		givenAnsStr = "";
		// Empty slots add a space, so an incomplete answer can never equal the answer.
		for (int i = 0; i < givenAns.size(); i++) {
			givenAnsStr += givenAns.get(i).getLetter().toString();
		}
		if (answer.equals(givenAnsStr)) {
			isCorrect = true;
			// Shows the old score first; the animator below then counts it up to the new value.
			scoreText.setText(String.format(getResources().getString(R.string.score), gameScore));
			// Besides gameScore, the shared counter in Constants is raised once per correct round.
			Constants.GAME_SCORE++;
			gameScore += baseScore;
			scoreText.setTextColor(ContextCompat.getColor(context, R.color.dark_green));
			// Animates the displayed number from the old score to the new one over 2000 ms.
			ValueAnimator valueAnimator = ValueAnimator.ofInt(gameScore - baseScore, gameScore);
			valueAnimator.setDuration(2000);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(final ValueAnimator valueAnimator) {
					scoreText.setText(String.format(getResources().getString(R.string.score),
							(Integer) valueAnimator.getAnimatedValue()));
				}
			});

			valueAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(final Animator animation) {
					// After the count-up, the options grid slides down and the image card shrinks;
					// the handler given to outGoingScale re-enables submit and starts the round at
					// index currentGame.
					animationUtil.translateY(optionsGrid, 0, 800, 600, 100).start();
					animationUtil.outGoingScale(quizImageCardView, 300, true, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							submitButton.setEnabled(true);
							setGame(SelectionActivityOld.this, currentGame);
							scoreText.setTextColor(ContextCompat.getColor(SelectionActivityOld.this, R.color.common_text_color));
							super.handleMessage(msg);
						}
					});
					super.onAnimationEnd(animation);
				}
			});

			scoreText.setPivotX(0);
			scoreText.setPivotY(0.5f);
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
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(valueAnimator);
			animatorSet.start();
		} else {
			// On a wrong answer the score turns red, no points are added, and after one second the
			// same exit animation leads into the next round.
			scoreText.setTextColor(ContextCompat.getColor(context, R.color.red));
			new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					animationUtil.translateY(optionsGrid, 0, 800, 500, 100).start();
					animationUtil.outGoingScale(quizImageCardView, 100, true, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							submitButton.setEnabled(true);
							setGame(SelectionActivityOld.this, currentGame);
							super.handleMessage(msg);
						}
					});
				}
			}.start();
		}
		// Redraws both grids right away so they show greyed options and green or red answer tiles
		// during the animations.
		optionsAdapter.notifyDataSetChanged();
		answerAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows each tile of letters; tapping one copies its letter into the answer grid and blanks
	 * the tile in place.
	 */
	public class OptionGridAdapter extends BaseAdapter {
		LayoutInflater gInflater;
		Context context;
		Letter singleOp;
		int position;

		public OptionGridAdapter(final Context context, final int position) {
			this.gInflater = LayoutInflater.from(context);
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
			// A new cell keeps references to its children in tags, so recycled cells skip
			// findViewById.
			if (gridView == null) {
				gridView = gInflater.inflate(R.layout.grid_container_layout, vGroup, false);
				gridView.setTag(R.id.option_textview, gridView.findViewById(R.id.option_textview));
				gridView.setTag(R.id.option_text_linearlayout, gridView.findViewById(R.id.option_text_linearlayout));
			}
			final LinearLayout selectionLinearLayout = (LinearLayout) gridView.getTag(R.id.option_text_linearlayout);
			final TextView selectionTV = (TextView) gridView.getTag(R.id.option_textview);

			// Once every answer slot is filled, option tiles are disabled until a slot is emptied
			// again.
			selectionTV.setEnabled(!isLast);
			// A space marks a used tile; it is hidden but keeps its cell, so the other tiles do
			// not shift.
			if (letters.get(position).getLetter().equals(' ')) {
				selectionLinearLayout.setVisibility(View.INVISIBLE);
				selectionTV.setVisibility(View.INVISIBLE);
				selectionTV.setBackgroundResource(R.drawable.submit_button_background);
			} else {
				selectionTV.setVisibility(View.VISIBLE);
				selectionLinearLayout.setVisibility(View.VISIBLE);
				if (isSubmitted || isLast) {
					selectionTV.setBackgroundResource(R.drawable.submit_button_background);
					selectionTV.setTextColor(getResources().getColor(R.color.dark_grey));
				} else {
					selectionTV.setBackgroundResource(R.drawable.common_list_textview_background_selector);
					selectionTV.setTextColor(getResources().getColor(R.color.dark_orange));
				}
				selectionTV.setText(letters.get(position).getLetter().toString());
			}
			selectionTV.setTypeface(customFontRoundRegular, Typeface.BOLD);
			if (Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP) {
				selectionTV.setElevation(5);
			}
			selectionTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View arg0) {
					if (!isSubmitted) {
						singleOp = letters.get(position);
						// With no emptied slots, the letter goes to the next slot in order;
						// otherwise it fills the lowest emptied slot. For example, after slot 2 of
						// a full answer is cleared, the next tap refills slot 2. The new Letter
						// stores this tile's index so it can be returned later.
						if (blankList.size() == 0) {
							givenAns.set(currentLetterPos, new Letter(singleOp.getLetter(), position, -1));
							currentLetterPos++;
						} else {
							givenAns.set(blankList.get(0), new Letter(singleOp.getLetter(), position, -1));
							blankList.remove(0);
						}
						// singleOp is the same object held in letters, so blanking it marks the
						// tile used; its letter was already copied into the answer tile above.
						singleOp.setLetter(' ');
						letters.set(position, singleOp);
						// The answer is full only when the in-order pointer has passed the last
						// slot and no emptied slots remain.
						if (currentLetterPos >= givenAns.size() && blankList.size() == 0) {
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
	 * Shows givenAns; tapping a filled slot sends its letter back to the options grid.
	 */
	public class AnswerGridAdapter extends BaseAdapter {
		LayoutInflater gInflater;
		Context context;
		Letter singleOp;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 30);

		public AnswerGridAdapter(Context context) {
			super();
			this.gInflater = LayoutInflater.from(context);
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
			final TextView ansTv = (TextView) gridView.getTag(R.id.option_textview);
			// Answer tiles stop taking taps once the round is submitted.
			ansTv.setEnabled(!isSubmitted);
			ansTv.setTypeface(customFontRoundRegular, Typeface.BOLD);
			ansTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.selection_ans_text_size));
			ansTv.setText(givenAns.get(position).getLetter().toString());
			if (givenAns.get(position).getLetter() != ' ') {
				if(Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP) {
					ansTv.setElevation(5);
				}
				ansTv.setBackgroundResource(R.drawable.common_list_textview_background_selector);
			} else {
				if(Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP) {
					ansTv.setElevation(3);
				}
				ansTv.setBackgroundResource(R.drawable.submit_button_background);
			}
			// After submission, the correct or incorrect colouring overrides the filled or empty
			// styling chosen above.
			if (isSubmitted) {
				if (isCorrect) {
					ansTv.setBackgroundResource(R.drawable.color_correct_background);
					ansTv.setTextColor(getResources().getColor(R.color.super_light_green));
				} else {
					ansTv.setBackgroundResource(R.drawable.color_incorrect_background);
					ansTv.setTextColor(getResources().getColor(R.color.light_red_2));
				}
			}
			ansTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The Letter in a filled slot carries the option index it came from, so
					// putting it back at that index restores the tile, letter included.
					if (givenAns.get(position).getLetter() != ' ') {
						letters.set(
								givenAns.get(position).getTruePos(),
								givenAns.get(position));
						givenAns.set(position,
								new Letter(' ', -1, -1));
						blankList.add(position);
						// Sorting keeps the lowest emptied slot first, and the options adapter
						// always refills from the front of the list.
						Collections.sort(blankList);
						// At least one slot is now empty, so the option tiles must become enabled
						// again.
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
