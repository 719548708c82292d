/*
 * Shows a screen with two cards, one for local scores and one for online scores. The cards scale
 * in when the activity is created and again on restart. Each button, and the back key, first
 * scales both cards out through AnimationUtil and hands it a Handler whose handleMessage does the
 * next step: opening LeaderBoardActivity, starting Swarm and showing a leaderboard, or finishing
 * the activity. The animation helper and the card views are fields shared by the click listeners,
 * onBackPressed and onRestart, so onCreate must assign them before any of those run.
 */
package com.melvolio.zaldenia_admob;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;

import com.pelvavik.AnimationUtil;
import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmActivity;
import com.swarmconnect.SwarmLeaderboard;

import java.lang.ref.WeakReference;

public class ScoreActivity extends SwarmActivity{
	private AnimationUtil animationUtil;

	//Fonts
	Typeface fontRobotoRegular,fontRobotoBold;

	//CardViews
	private CardView localCardView,onlineCardView;

	//Buttons
	private Button localScoreButton,onlineScoreButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.score_layout);

		//Fonts
		fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		fontRobotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

		//CardView
		localCardView = (CardView)findViewById(R.id.local_score_cardview);
		onlineCardView =(CardView)findViewById(R.id.online_score_cardview);

		//Buttons
		localScoreButton = (Button)findViewById(R.id.local_score_button);
		onlineScoreButton = (Button)findViewById(R.id.online_score_button);

		// The two cards get different values, 100 and 300, and onRestart passes the same pair.
		animationUtil = new AnimationUtil();
		animationUtil.incomingScale(localCardView, 100);
		animationUtil.incomingScale(onlineCardView, 300);

		localScoreButton.setTypeface(fontRobotoRegular);
		onlineScoreButton.setTypeface(fontRobotoRegular);

		localScoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						        
							animationUtil.outGoingScale(onlineCardView, 0,false,null);
						// Only the local card's call gets a Handler, so the new activity starts
						// when that Handler receives a message, not at the moment of the click.
						animationUtil.outGoingScale(localCardView, 300, true, new Handler(){
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								Intent scoreIntent = new Intent(ScoreActivity.this,LeaderBoardActivity.class);
								startActivity(scoreIntent);
							}
						});
			}
		});
		
		
		onlineScoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						        
							animationUtil.outGoingScale(onlineCardView, 0,false,null);
						// Swarm is set up here, on every click, just before the leaderboard is
						// requested, not in onCreate.
						animationUtil.outGoingScale(localCardView, 300, true, new Handler(){
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								Swarm.enableAlternativeMarketCompatability();
								Swarm.init(ScoreActivity.this, 0, "YOUR_SWARM_APP_KEY");
								SwarmLeaderboard.showLeaderboard(18185);
							}
						});									
			}
		});
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * super.onBackPressed is not called, so the activity closes only when
	 * ScoreActivityFinishHandler receives its message.
	 */
	public void onBackPressed() {
		
				animationUtil.outGoingScale(onlineCardView, 0,false,null);
				animationUtil.outGoingScale(localCardView, 300,true,new ScoreActivityFinishHandler(this));
			
	}
	

	@Override
		protected void onRestart() {
			// Plays the entry animation again, so cards that were scaled out before leaving
			// reappear when the user comes back.
			animationUtil.incomingScale(localCardView, 100);
			animationUtil.incomingScale(onlineCardView, 300);
			super.onRestart();
		}
	
	/**
	 * Holds the activity through a WeakReference so a pending message does not keep a destroyed
	 * activity alive; if the activity has been collected, handleMessage does nothing.
	 */
	static class ScoreActivityFinishHandler extends Handler {
        WeakReference<ScoreActivity> mAct;

        ScoreActivityFinishHandler(ScoreActivity aAct) {
            mAct = new WeakReference<ScoreActivity>(aAct);
        }

        @Override
        public void handleMessage(Message message) {

            ScoreActivity theAct = mAct.get();
            if (theAct != null) {
                theAct.finish();
            }
        }
    }
}
