/*
 * Lists the game types read from the local database and animates the screen in and out around a
 * move to the level screen. On first bind each row scales in with a delay that grows by 200 ms per
 * position. A row click builds the level Intent, flips the shared `incoming` flag and rebinds
 * every row so they scale and fade out in reverse order. The row at the first visible position
 * finishes last, slides the title card up and starts the level screen. `incoming`, `delay` and
 * `delayMax` are shared between the activity and its adapter, and onRestart resets them.
 */
package com.melvolio.zaldenia_admob;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.pelvavik.AnimationUtil;
import com.zaldenia.db.DatabaseAccessor;
import com.zaldenia.model.Game;
import com.zaldenia.model.Level;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends Activity {

	/**
	 * Read in onRestart: when true, the game list is reloaded from the database and the flag is
	 * cleared, so a set flag triggers exactly one reload.
	 */
	public static boolean HAS_UNLOCKED_LEVEL = false;
	private RecyclerView recyclerView;
	private LinearLayoutManager llm;
	private GameRecyclerAdapter gameRecyclerAdapter;
	private List<Game> gameList;
	private List<Level> levelList ;
	private DatabaseAccessor dbAccessor;
	Typeface fontRobotoRegular, fontRobotoBold;
	private TextView titleText;
	private CardView gameTitleCardview; 
	private AnimatorSet mAnimationSet;
	private AnimationUtil animationUtil;
	private boolean incoming = true;
	/**
	 * delayMax holds the delay reached at the last position of an incoming pass, so the outgoing
	 * pass can start from the matching offset.
	 */
	private long delayMax = 1000, delay = 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_layout);
		// Must run before the adapter is built, because it fills gameList, which the adapter keeps
		// as its own reference.
		init();

		recyclerView = (RecyclerView) findViewById(R.id.quiz_type_recyclerview);
		llm = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(llm);
		gameRecyclerAdapter = new GameRecyclerAdapter(gameList);
		recyclerView.setAdapter(gameRecyclerAdapter);
		
	}

	@Override
	protected void onRestart() {
		Log.i("TEST", "onRestart: GameType Level Unlocked: "+HAS_UNLOCKED_LEVEL);
		if(HAS_UNLOCKED_LEVEL)
		{
			// A fresh accessor is opened and closed around the single read, as in init.
			dbAccessor = new DatabaseAccessor(this);
			gameList = dbAccessor.getAllGameType();
			dbAccessor.closeDB();
			HAS_UNLOCKED_LEVEL = false;
		}
		// gameList may now be a new list object, and the adapter holds its own reference, so it
		// has to be handed the new one.
		gameRecyclerAdapter.setGameList(gameList);
		// Moving the cardview in
		ObjectAnimator translateY =  ObjectAnimator.ofFloat(gameTitleCardview, "translationY", -300, 0);
		translateY.setDuration(1000);
		translateY.setInterpolator(new DecelerateInterpolator(2.f));
		translateY.start();
		
		//resetting the recyclerview animation variables!
		incoming = true;
		// Restarting at 1000 gives the same stagger as the first showing.
		delay = 1000;
		gameRecyclerAdapter.notifyDataSetChanged();
		super.onRestart();
	}


	private void init()
	{
		

		fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		fontRobotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

		gameTitleCardview = (CardView) findViewById(R.id.quiz_cardview);
		ObjectAnimator translateY = ObjectAnimator.ofFloat(gameTitleCardview, "translationY", -300, 0);
		translateY.setDuration(1000);
		translateY.setInterpolator(new DecelerateInterpolator(2.f));
		translateY.start();
		
		titleText  = (TextView) findViewById(R.id.quiz_text);
		// Empty lists stand in until the database read, so the adapter and the click handler still
		// have lists if that read throws.
		gameList = new ArrayList<Game>();
		levelList = new ArrayList<Level>();
		animationUtil = new AnimationUtil();
		mAnimationSet = new AnimatorSet();
		mAnimationSet.setInterpolator(new DecelerateInterpolator(3.f));

		mAnimationSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				Log.i("TEST", "Translate ended");
			}
		});

		
		
		titleText.setTypeface(fontRobotoRegular);
		try
		{
			dbAccessor = new DatabaseAccessor(this);
			gameList = dbAccessor.getAllGameType();
			levelList = dbAccessor.getAllLevels();
			dbAccessor.closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}

		

	}


	/**
	 * Adapter for gameList recyclerview!
	 *
	 */
	class GameRecyclerAdapter extends RecyclerView.Adapter<GameRecyclerAdapter.GameViewHolder> {

		/**
		 * Replaced through setGameList; it can refer to a different object than the activity's
		 * field.
		 */
		List<Game> gameList;
		Intent gameIntent;
		GameRecyclerAdapter(List<Game> gameList)
		{
			this.gameList = gameList;
		}
		public void setGameList(List<Game> gameList)
		{
			this.gameList = gameList;
		}
		@Override
		public GameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = LayoutInflater.from(GameActivity.this).inflate(R.layout.layout_game_list_container, viewGroup, false);
			GameViewHolder gameViewHolder = new GameViewHolder(v);
			
			return gameViewHolder;
		}

		class GameViewHolder extends RecyclerView.ViewHolder
		{

			TextView tv;
			GameViewHolder(View itemView)
			{
				super(itemView);
				tv = (TextView) itemView.findViewById(R.id.list_textview1);
			}

		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
		}
		@Override
		public void onBindViewHolder( final GameViewHolder holder, final int position) {
			holder.tv.setText(gameList.get(position).getName());
			// getDimension already returns pixels, so the size is applied as pixels to avoid
			// scaling it again.
			holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.home_listview_content_textsize));
			holder.tv.setTypeface(fontRobotoRegular);
			
			if(incoming)
			{
				animationUtil.incomingScale(holder.itemView, delay);
				// The stagger relies on rows being bound in position order. With three rows,
				// positions 0, 1 and 2 get delays of 1000, 1200 and 1400, and the last leaves
				// delay at 1400 and stores it in delayMax.
				if(position != gameList.size()-1)
				{
					delay = delay + 200;
				}
				else
				{
					delayMax = delay;
				}
			}
			else
			{
				//outgoing for Activity transition
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.itemView, "scaleX", 1.f, 0.5f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.itemView, "scaleY", 1.f, 0.5f);
				ObjectAnimator fadeOut = ObjectAnimator.ofFloat(holder.itemView, "alpha", 1.f, 0.f);
				
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(scaleX).with(scaleY).with(fadeOut);
				animatorSet.setInterpolator(new OvershootInterpolator(1.5f));
				animatorSet.setDuration(500);
				animatorSet.setStartDelay(delay);
				animatorSet.addListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationEnd(Animator animation) {
						// The top visible row gets the largest outgoing delay, so it finishes last.
						// Its end alone slides the card out and launches the level screen.
						if(holder.getAdapterPosition() == llm.findFirstVisibleItemPosition())
						{
							//intent fire here
							// Moving the cardview out
							ObjectAnimator translateY =  ObjectAnimator.ofFloat(gameTitleCardview, "translationY", 0, -300);
							translateY.setDuration(1000);
							translateY.setInterpolator(new AccelerateInterpolator(2.f));
							translateY.addListener(new AnimatorListenerAdapter() {
								
								@Override
								public void onAnimationEnd(Animator animation) {
									// gameIntent is always assigned in the click handler before
									// the outgoing rebind, so it is set by the time this runs.
									GameActivity.this.startActivity(gameIntent);
									super.onAnimationEnd(animation);
								}
								
							});
							translateY.start();
						
							
						}
						super.onAnimationEnd(animation);
					}
				});
				animatorSet.start();
				
				// Continuing the three-row example, the outgoing pass starts at 1400 - 1000 = 400,
				// so position 0 waits 400, position 1 waits 200 and position 2 waits 0, and
				// delayMax becomes 0.
				if(position != gameList.size()-1)
				{
					delay = delay - 200;
				}
				else
				{
					delayMax = delay;
				}
			}
			
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					gameIntent = new Intent(GameActivity.this, LevelActivity.class);
					
						// The position is read when the click happens, not when the row was bound,
						// so it follows any change to the adapter since then.
						gameIntent.putExtra("key_game_type", gameList.get(holder.getAdapterPosition()));
						gameIntent.putExtra("key_highest_unlocked_level", gameList.get(holder.getAdapterPosition()).getHighestUnlockedLevel());
						// The cast requires levelList to be an ArrayList; the initial list is one.
						gameIntent.putParcelableArrayListExtra("key_level", (ArrayList<Level>) levelList);
					
					Log.i("TEST"," Game: Position: "+holder.getAdapterPosition());
					Log.i("TEST"," Game: GameType: "+gameList.get(holder.getAdapterPosition()).getName()+" highestUnlocked: "+gameList.get(holder.getAdapterPosition()).getHighestUnlockedLevel());
					// The order matters: the flag and the delay must be set before the rebind,
					// because onBindViewHolder reads both.
					incoming = false;
					delay = delayMax - 1000;
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
		return gameList.size();
		}

	}
	
}
