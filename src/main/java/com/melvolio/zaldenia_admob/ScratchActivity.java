/*
 * Runs a timed picture quiz in which each round shows a question's image under a scratch layer and
 * a grid of answer options. setGame loads the round at the given index, builds a fresh
 * ScratchAdapter from the shared Question q and starts a per-round CountDownTimer. A tap on an
 * option or the timer running out slides the grid away and calls setGame again with the
 * incremented currentGame. Once the index passes the end of the question list, a score dialog is
 * shown instead. Credits are read from SharedPrefUtils in init, spent by the hint button and
 * written back in onDestroy, while isHideable and hideOptions let the hint hide two wrong options
 * in the adapter.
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
import com.winsontan520.WScratchView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScratchActivity extends FragmentActivity
{
	Typeface fontRobotoLight, fontRobotoRegular;
	private Question q;
	private AnimationUtil animationUtil;
	private int gameId;
	private WScratchView scratchview;

	/**
	 * Size of the adapter's options array, so getCount always reports six grid cells.
	 */
	private final int SCRATCH_MCQ_OPTION = 6;
	private ImageView quizImage;
	private GridView optionsGrid;
	private ScratchAdapter adapter;
	private String correctOne;
	private DialogFragment scoreDialog;
	private Level level;
	private boolean isHighestLevel;
	private List<Question> currentList;

	private Context mContext;
	public boolean isItTime = false;
	private InputStream iStream;
	private ImageButton hintButton;
	private RelativeLayout hintRelativeLayout;
	private int currentGame;
	private TextView creditText;
	private TextView timeText;
	private HintHelper hintHelper;
	private List<Integer> hideOptions;
	private CountDownTimer gameCountDownTimer;
	private TextView scoreText;
	/**
	 * Set true in onCreate and false in onDestroy; setGame and the timer's onFinish check it so
	 * nothing runs after the screen is gone.
	 */
	boolean isActive = false;
	private FragmentManager fragmentManager;
	/**
	 * Keeps -1 when no stored value exists, and since hints need credit above zero, -1 blocks
	 * hints just as 0 does.
	 */
	private int credit = -1;
	private int gameScore = 0;
	private int baseScore = 0;
	/**
	 * Stays -1 unless the level has an unlockable level and questions exist; the end-of-game
	 * unlock check is skipped on -1.
	 */
	private int levelThreshhold = -1;
	private int highScore = 0;
	private int firstHideId = 0;
	private int secondHideID = 0;
	/**
	 * Set by the remove-options hint, read by the adapter's getView, and cleared at the start of
	 * every round.
	 */
	private boolean isHideable = false;
	private CardView quizImageCardview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scratch_layout);
		isActive = true;
		mContext = this;
		init();
		scratchview.setRevealSize(15);
		// The score dialog cannot be dismissed with the back button, so the player must use its
		// own controls.
		scoreDialog.setCancelable(false);
		currentGame = 0;
		// init must run first, because setGame reads the views, question list, level and adapter
		// state it sets up.
		setGame(this, currentGame);
		scratchview.setOnScratchCallback(new WScratchView.OnScratchCallback() {
			@Override
			public void onScratch(float percentage)
			{
				// Scratching is switched off once more than 8 percent of the image is revealed;
				// setGame turns it back on for the next round.
				if(percentage > 8.0)
				{
					scratchview.setScratchable(false);
				}

			}
		});

		hintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The placeholder text is always replaced by one of the branches below before the
				// toast is shown.
				Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_got_wrong), Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER_HORIZONTAL, 0, -40);
				if(credit > 0)
				{
					String hint = hintHelper.getHint();
					// HintHelper signals outcomes through sentinel strings: no hint costs nothing,
					// remove-options refreshes the grid so getView hides two wrong options, and
					// any other string is shown as the hint.
					if(!hint.equals("TAG_NO_HINT_AVAILABLE"))
					{
						if(!hint.equals("TAG_REMOVE_OPTIONS"))
						{
							t.setText(hint);
							t.show();
						}
						else
						{
							t.setText(getResources().getString(R.string.options_have_been_removed));
							t.show();
							isHideable = true;
							adapter.notifyDataSetChanged();
						}
						// A credit is spent only when a hint was actually given, so 3 credits
						// become 2 and the label is redrawn.
						credit--;
						creditText.setText(String.format(getResources().getString(R.string.current_credit), credit));

					}
					else
					{
						t.setText(getResources().getString(R.string.no_hint_available));
						t.show();
					}
				}
				else
				{
					t.setText(getResources().getString(R.string.sorry_you_do_not_have_enough_credits));
					t.show();
				}

			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Persists the remaining credit under the same key init reads, so hints spent here carry
		// over to later games.
		SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", credit);
		isActive = false;
		// Stops the current round's timer so its onTick no longer updates views; the timer exists
		// because onCreate always calls setGame.
		gameCountDownTimer.cancel();
		super.onDestroy();
	}

	private void init()
	{
		animationUtil = new AnimationUtil();
		credit = SharedPrefUtils.getInt(getApplicationContext(), "key_current_credit", -1);

		fontRobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		q = new Question();
		hintHelper = new HintHelper();
		currentList = new ArrayList<Question>();
		hideOptions = new ArrayList<Integer>();
		quizImageCardview = (CardView) findViewById(R.id.image_container_cardview);
		hintRelativeLayout = (RelativeLayout) findViewById(R.id.hint_relative_layout);
		hintButton = (ImageButton) findViewById(R.id.hint_button);
		creditText = (TextView) findViewById(R.id.credit_textview);
		timeText = (TextView) findViewById(R.id.game_time_TV);
		scoreText = (TextView) findViewById(R.id.game_score_TV);
		hintRelativeLayout = (RelativeLayout) findViewById(R.id.hint_relative_layout);
		quizImage = (ImageView) findViewById(R.id.scratch_IV);
		scratchview = (WScratchView) findViewById(R.id.scratch_SV);
		optionsGrid = (GridView) findViewById(R.id.scratch_option_GV);
		fragmentManager = getSupportFragmentManager();
		scoreDialog = new ScoreDialogFragment();
		// The no-argument adapter has no options; setGame replaces it with a Context-built adapter
		// for each round.
		adapter = new ScratchAdapter();
		creditText.setTypeface(fontRobotoLight);
		scoreText.setTypeface(fontRobotoLight);
		scoreText.setText(String.format(getResources().getString(R.string.score), gameScore));
		creditText.setText(String.format(getResources().getString(R.string.current_credit), credit));
		// Overwrites the empty list created above with the questions passed in the intent.
		currentList = getIntent().getParcelableArrayListExtra("key_question");
		level = getIntent().getParcelableExtra("key_level");
		isHighestLevel = getIntent().getBooleanExtra("key_is_highest_level", false);
		// Falls back to 10000 when the caller passes no high score.
		highScore = getIntent().getIntExtra("key_high_score", 10000);
		gameId = getIntent().getIntExtra("key_game_id", -1);
		// Points per correct answer: a level base score of 5 gives 7 per correct tap.
		baseScore = level.getBaseScore() + 2;
		if( level.hasUnlockableLevel() && currentList.size() != 0)
		{
			// 70 percent of the questions, rounded down by integer division: 10 questions give 7,
			// 3 give 2.
			levelThreshhold = (currentList.size() * 70) / 100;
		}
	}

	protected void updatePercentage(float percentage)
	{
		String.format("%.2f %%", percentage);
	}




	/**
	 * Starts round position, or ends the game when position is past the list; every branch first
	 * builds a new timer, but only the round path starts it.
	 */
	public void setGame(Context context, final int position)
	{
		// A screen closed during an answer's animation loads nothing more.
		if(!isActive)
			return;
		// The label counts tenths of a second, the same unit onTick uses, so a 15000 ms round
		// would start at 150.
		timeText.setText(String.format(getResources().getString(R.string.score), Constants.SCRATCH_TIME / 100));
		timeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));
		gameCountDownTimer = new CountDownTimer(Constants.SCRATCH_TIME, 100)
		{
			int passedTime = 0;
			boolean showAnimation = true;
			// Number of 100 ms ticks before the warning, i.e. 45 percent of the round: 15000 ms
			// gives 67 ticks, about 6.7 seconds.
			int hintAfter = ((Constants.SCRATCH_TIME * 45 * 10) / 100000);

			@Override
			public void onTick(long millisUntilFinished)
			{
				passedTime++;
				if(passedTime > hintAfter)
				{
					Log.d("TEST", "onTick: " + millisUntilFinished);
					timeText.setTextColor(ContextCompat.getColor(mContext, R.color.red));
					// showAnimation lives in this timer, and a new timer is built per round, so
					// the wobble plays once per round.
					if(showAnimation)
					{
						showAnimation = false;
						ViewAnimator.animate(hintRelativeLayout).wobble().duration(300).repeatCount(3).start();
					}
				}
				timeText.setText(String.format(getResources().getString(R.string.score), (millisUntilFinished / 100)));
			}

			@Override
			public void onFinish()
			{
				// onDestroy cancels the timer as well; this keeps a finished timer from driving the
				// UI after the activity is gone.
				if(isActive)
				{
					timeText.setText(String.format(getResources().getString(R.string.score), 0));
					timeText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));
					// A tap during the slide-out would score and advance the round a second time.
					adapter.isClicked = true;
					animationUtil.translateY(optionsGrid, 0, 800, 500, 100).start();
					animationUtil.outGoingScale(quizImageCardview, 100, true, new Handler()
					{
						@Override
						public void handleMessage(Message msg)
						{
							// A timeout counts as a played round with no points: the index moves
							// on and gameScore stays the same.
							currentGame++;
							if( scratchview != null)
								scratchview.resetView();
							setGame(mContext, currentGame);
							scoreText.setTextColor(ContextCompat.getColor(mContext, R.color.common_text_color));
							super.handleMessage(msg);
						}
					});
				}
			}
		};

		// Slides the grid in for the new round before its content is loaded.
		animationUtil.translateY(optionsGrid, 800, 0, 700, 100).start();
		try
		{
			hintRelativeLayout.setVisibility(View.VISIBLE);
			// Every round starts with all options visible and the scratch layer usable again.
			isHideable = false;
			scratchview.setScratchable(true);
			if(position >= currentList.size())
			{
				boolean hasHigh = false;
				if(levelThreshhold != -1)
				{
					// Each correct answer adds baseScore, so this means at least levelThreshhold
					// correct answers: 10 questions at 7 points need 49.
					if(gameScore >= levelThreshhold * baseScore)
					{
						if(isHighestLevel)
						{
							LevelActivity.HAS_UPDATED_ROW = true;
						}
					}
				}
				// A score equal to the high score does not count as new.
				if(gameScore > highScore)
				{
					hasHigh = true;
				}
				Bundle b = new Bundle();
				LevelActivity.HAS_NEW_HIGH_SCORE = hasHigh;
				b.putBoolean("key_has_high_score", hasHigh);
				b.putInt("key_game_id", gameId);
				b.putInt("key_score", gameScore);
				// commitAllowingStateLoss lets the dialog be added even after the activity's state
				// has been saved.
				fragmentManager.beginTransaction().add(scoreDialog, "Score").commitAllowingStateLoss();
				scoreDialog.setArguments(b);
				return;
			}
			// Hints are reset to this round's logo so they describe the current image.
			hintHelper.reinitialize(currentList.get(position).getLogo());
			// The adapter built below reads its options and correct answer from q.
			q.setId(currentList.get(position).getId());
			q.setLogo(currentList.get(position).getLogo());
			q.setOptions(currentList.get(position).getOptions());
			try
			{
				// Images for level ids up to 1 come from assets. Other levels are read from a
				// per-level folder under EXTERNAL_STORAGE_DIRECTORY_ZALDENIA.
				if(level.getId() <= 1)
				{
					iStream = getAssets().open(currentList.get(position).getLogo().getImageName() + ".png");
				}
				else
				{
					File file = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "level_" + level.getId() + "/" + currentList.get(position).getLogo().getImageName() + ".png");
					iStream = new FileInputStream(file);

				}
			}
			catch(FileNotFoundException e)
			{
				// A missing image file shows the bundled placeholder; other IO errors skip to the
				// outer catch, keeping the previous image and adapter while the timer still
				// starts.
				iStream = getAssets().open("no_image.png");
			}
			Drawable d = Drawable.createFromStream(iStream, null);
			// The drawable is fully decoded at this point, so the stream is no longer needed.
			iStream.close();
			quizImage.setImageDrawable(d);

			// A new adapter per round clears isClicked and clickedPosition and reshuffles the
			// options.
			adapter = new ScratchAdapter(this);
			optionsGrid.setAdapter(adapter);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		// On the first round the timer starts only after the player dismisses the instruction
		// dialog; later rounds start at once.
		if(currentGame == 0)
		{
			AlertUtils.showAlertMessage(context, "For each guess you will be given 15 seconds. You will have to answer within this time. For assistance you can use hint.", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					gameCountDownTimer.start();
				}
			});
		}
		else
		{
			gameCountDownTimer.start();
		}
	}

	/**
	 * Holds one round's shuffled options, the index of the correct one, and the tap state that
	 * drives cell colours and advancing.
	 */
	public class ScratchAdapter extends BaseAdapter
	{
		private LayoutInflater gridInflater;
		private String[] options;
		/**
		 * Locks the grid after the first tap or a timeout; redrawn option views are disabled while
		 * it is set.
		 */
		private boolean isClicked = false;
		private Context context;
		/**
		 * -1 means no tap yet, so before a tap no cell matches clickedPosition.
		 */
		private int clickedPosition = -1;
		private int correctPosition = -1;

		public ScratchAdapter()
		{}

		public ScratchAdapter(Context context)
		{
			gridInflater = LayoutInflater.from(context);
			this.context = context;
			// hideOptions is shared with the activity, so it is cleared to drop indices from the
			// previous round.
			hideOptions.clear();
			options = new String[SCRATCH_MCQ_OPTION];
			correctOne = q.getLogo().getName();
			// Shuffles q's option list in place so the correct answer's position changes between
			// rounds.
			Collections.shuffle(q.getOptions());

			for(int i = 0; i < q.getOptions().size(); i++)
			{
				options[i] = q.getOptions().get(i);
				// Matches by exact string equality; if the answer appeared twice, correctPosition
				// would end at the last match.
				if(options[i].equals(correctOne))
				{
					correctPosition = i;
				}
				else
				{
					hideOptions.add(i);
				}
			}
		}

		@Override
		public int getCount()
		{
			return options.length;
		}

		@Override
		public Object getItem(int position)
		{
			return options[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				convertView = gridInflater.inflate(R.layout.mcq_grid_container_layout, parent, false);
				// Caches the text view on the cell so reused cells skip findViewById.
				convertView.setTag(R.id.option_textview, convertView.findViewById(R.id.option_textview));
			}
			if(isHideable)
			{

				// The first two wrong indices are hidden: with the answer at 2 and six options,
				// hideOptions is [0,1,3,4,5] and cells 0 and 1 go away.
				if(hideOptions.get(0) == position || hideOptions.get(1) == position)
					convertView.setVisibility(View.GONE);
			}
			final TextView mcqOptionText = (TextView) convertView.getTag(R.id.option_textview);
			mcqOptionText.setTypeface(fontRobotoLight);
			mcqOptionText.setEnabled(!isClicked);
			if(Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP)
				mcqOptionText.setElevation(2.0f);
			// Options longer than 10 characters use the smaller long-text size.
			if(options[position].length() > 10)
				mcqOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mcq_long_text_size));
			mcqOptionText.setText(options[position]);
			// After a tap, green shows only on a correct pick and red only on the picked wrong
			// cell; a wrong pick leaves the correct cell grey.
			if(isClicked)
			{
				if(correctPosition == position && clickedPosition == correctPosition)
				{
					if(Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP)
						mcqOptionText.setElevation(10.0f);
					mcqOptionText.setBackgroundResource(R.drawable.color_correct_background);
					mcqOptionText.setTextColor(getResources().getColor(R.color.super_light_green));
				}
				else if(clickedPosition == position && clickedPosition != correctPosition)
				{
					if(Constants.IS_GREATER_EQUAL_THAN_LOLLIPOP)
						mcqOptionText.setElevation(7.0f);
					mcqOptionText.setBackgroundResource(R.drawable.color_incorrect_background);
					mcqOptionText.setTextColor(getResources().getColor(R.color.light_red_2));
				}
				else
				{
					mcqOptionText.setBackgroundResource(R.drawable.submit_button_background);
					mcqOptionText.setTextColor(getResources().getColor(R.color.dark_grey));
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view)
				{
					// Every tap cancels the round timer, so its onFinish cannot also advance the
					// round.
					gameCountDownTimer.cancel();
					if(!isClicked)
					{
						isClicked = true;
						clickedPosition = position;
						notifyDataSetChanged();
						scratchview.setScratchable(false);
						// The index is advanced before the animations, so the later setGame call
						// loads the next question.
						currentGame++;
						if(options[position].equals(correctOne))
						{
							// Constants.GAME_SCORE counts correct answers globally, separate from
							// this game's points in gameScore.
							Constants.GAME_SCORE++;
							gameScore = gameScore + baseScore;
							scoreText.setTextColor(ContextCompat.getColor(context, R.color.dark_green));
							// The label counts up from the old to the new score over 2 seconds:
							// with gameScore 14 and baseScore 7 it goes from 7 to 14.
							ValueAnimator valueAnimator = ValueAnimator.ofInt(gameScore - baseScore, gameScore);
							valueAnimator.setDuration(2000);
							valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator valueAnimator)
								{
									scoreText.setText(String.format(getResources().getString(R.string.score), (Integer) valueAnimator.getAnimatedValue()));
								}
							});
							// When the count ends, the grid slides out, and only after that does
							// the next round load.
							valueAnimator.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation)
								{
									ObjectAnimator gridTranslate = animationUtil.translateY(optionsGrid, 0, 800, 600, 100);
									gridTranslate.addListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation)
										{
											if(scratchview != null)
												scratchview.resetView();
											setGame(ScratchActivity.this, currentGame);
											scoreText.setTextColor(ContextCompat.getColor(ScratchActivity.this, R.color.common_text_color));
											super.onAnimationEnd(animation);
										}
									});
									gridTranslate.start();
									super.onAnimationEnd(animation);
								}
							});
							scoreText.setPivotX(0.0f);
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

							ObjectAnimator vScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f);
							vScaleX.setDuration(300);
							vScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator animation)
								{

								}
							});
							vScaleX.setInterpolator(new OvershootInterpolator());
							ObjectAnimator vScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f);
							vScaleY.setDuration(300);
							vScaleY.setInterpolator(new OvershootInterpolator());
							AnimatorSet animatorSet = new AnimatorSet();
							// The tapped cell pops with an overshoot while the score counts up;
							// the count's end listener drives the move to the next round.
							animatorSet.play(vScaleY).with(vScaleX).with(valueAnimator);
							animatorSet.start();

						}
						else
						{
							scoreText.setTextColor(ContextCompat.getColor(context, R.color.red));
							// A wrong answer shows red for one second with no points, then slides
							// the grid out and loads the next round.
							CountDownTimer resetTimer = new CountDownTimer(1000, 1000)
							{
								@Override
								public void onTick(long millisUntilFinished)
								{
								}

								@Override
								public void onFinish()
								{
									ObjectAnimator gridTranslate = animationUtil.translateY(optionsGrid, 0, 800, 500, 100);
									gridTranslate.addListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation)
										{
											if(scratchview != null)
												scratchview.resetView();
											setGame(ScratchActivity.this, currentGame);
											scoreText.setTextColor(ContextCompat.getColor(ScratchActivity.this, R.color.common_text_color));
											super.onAnimationEnd(animation);
										}
									});
									gridTranslate.start();
								}
							};
							resetTimer.start();
						}
					}
				}
			});
			return convertView;
		}
	}
}
