/*
 * Shows a high-score list in an animated screen. onCreate loads every stored score once, closes
 * the database right away, and hands the list to an inner RecyclerView adapter. The adapter pads
 * short lists with blank rows and binds each row's name and score text. The activity and the
 * adapter share one list object: the adapter appends its padding rows to that same list, and row
 * binding reads it back through the activity's field.
 */
package com.melvolio.zaldenia_admob;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenia.db.DatabaseAccessor;
import com.zaldenia.model.Score;
import com.swarmconnect.SwarmActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link LeaderBoardActivity} Activity class, displaying the high-scores retrieved from the database
 * in a {@link RecyclerView}. When fewer than 10 scores exist, the list is padded with empty rows up to 10 entries.
 */
@SuppressLint("InflateParams")
public class LeaderBoardActivity extends SwarmActivity
{
    private List<Score> allScores;
    private RecyclerView leaderRecyclerView;
    private LeaderRecyclerViewAdapter leaderRecyclerViewAdapter;
    private TextView leaderBoardTV;
    private CardView leaderTitleCardView;
    private DatabaseAccessor dbAccessor;
    Typeface fontRobotoRegular;
    Typeface fontRobotoThin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leaderboard_layout);

        fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        fontRobotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");

        leaderBoardTV = (TextView) findViewById(R.id.leaderboard_TV);
        leaderTitleCardView = (CardView) findViewById(R.id.leader_title_cardview);
        leaderRecyclerView = (RecyclerView) findViewById(R.id.leaderboard_RV);

        // Gets replaced by the database result below; this empty list only covers the moments
        // before that.
        allScores = new ArrayList<>();

        //Leader Title incoming effect
        ObjectAnimator titleTranslateIncoming  = ObjectAnimator.ofFloat(leaderTitleCardView, "translationY", -300, 0);
        titleTranslateIncoming.setDuration(700);
        titleTranslateIncoming.setInterpolator(new DecelerateInterpolator(3.0f));
        titleTranslateIncoming.start();

        // The list slides up from 1500 pixels below while fading in. The 300 ms start delay lets
        // the title lead the list.
        ObjectAnimator leaderTranslateIncoming = ObjectAnimator.ofFloat(leaderRecyclerView, "translationY", 1500, 0);
        ObjectAnimator leaderAlphaIncoming = ObjectAnimator.ofFloat(leaderRecyclerView, "alpha", 0, 1.0f);
        AnimatorSet leaderSet = new AnimatorSet();
        leaderSet.play(leaderTranslateIncoming).with(leaderAlphaIncoming);
        leaderSet.setStartDelay(300);
        leaderSet.setDuration(700);
        leaderSet.setInterpolator(new DecelerateInterpolator(3.0f));
        leaderSet.start();

        // The accessor is opened, read, closed and nulled within onCreate, so no connection stays
        // open while the screen is shown.
        dbAccessor = new DatabaseAccessor(this);
        allScores = dbAccessor.getAllScores();
        dbAccessor.closeDB();
        dbAccessor = null;

        //Set Fonts
        leaderBoardTV.setTypeface(fontRobotoRegular);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        leaderRecyclerView.setLayoutManager(llm);
        leaderRecyclerViewAdapter = new LeaderRecyclerViewAdapter(allScores);
        leaderRecyclerView.setAdapter(leaderRecyclerViewAdapter);
    }

    @Override
    protected void onDestroy()
    {
        // Closes the accessor only if it was not already released and nulled in onCreate.
        if(dbAccessor != null)
            dbAccessor.closeDB();
        super.onDestroy();
    }

    public class LeaderRecyclerViewAdapter extends RecyclerView.Adapter<LeaderRecyclerViewAdapter.LeaderViewHolder>
    {
        private List<Score> scores;

        /**
         * Keeps a reference to the caller's list rather than a copy, so the padding rows also
         * appear in the activity's allScores.
         */
        public LeaderRecyclerViewAdapter(List<Score> scores)
        {
            this.scores = scores;

            Log.i("TEST", "Score Size: " + this.scores.size());
            // The check is against 15, but the loop fills only up to 10. For example, 3 scores get
            // 7 blank rows and become 10. A list of 12 passes the check, but the loop adds
            // nothing, so it stays at 12. The same blank Score object is added in every padded
            // slot.
            if(scores.size() < 15)
            {
                Score score = new Score();
                score.setScore(0);
                score.setName("");

                for(int i=scores.size(); i<10; i++)
                    this.scores.add(score);
            }

            Log.i("TEST", "Score Size: " + this.scores.size());
        }

        @Override
        public LeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(LeaderBoardActivity.this).inflate(R.layout.leaderboard_listview_container_textview_layout,
                    parent, false);
            LeaderViewHolder lvh = new LeaderViewHolder(v);
            return lvh;
        }

        @Override
        public void onBindViewHolder(LeaderViewHolder holder, int position)
        {
            // Reads from allScores, which is the same list object as scores. The name is placed
            // into a format string from resources.
            holder.nameTV.setText(String.format(getResources().getString(R.string.leaderboard_name_text), allScores.get(position).getName()));
            // A score of 0 marks a padding row, so its score text is left blank instead of showing
            // "0".
            if(allScores.get(position).getScore() != 0)
            {
                holder.scoreTV.setText(String.format(getResources().getString(R.string.leaderboard_score_text), allScores.get(position).getScore()));
            }
            else
                holder.scoreTV.setText("");
        }

        @Override
        public int getItemCount()
        {
            // Counts the list after any padding has been added, so short lists still show at least
            // 10 rows.
            return scores.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView)
        {
            super.onAttachedToRecyclerView(recyclerView);
        }

        class LeaderViewHolder extends RecyclerView.ViewHolder
        {
            TextView scoreTV;
            TextView nameTV;
            /**
             * Looked up through the activity's findViewById, not through itemView.
             */
            RelativeLayout scoreLayout = (RelativeLayout) findViewById(R.id.score_layout);

            public LeaderViewHolder(View itemView)
            {
                super(itemView);
                // Both text views are found once per holder, so binding a row doesn't need to
                // search the view tree again.
                scoreTV = (TextView) itemView.findViewById(R.id.leaderboard_score_textview);
                nameTV = (TextView) itemView.findViewById(R.id.leaderboard_name_textview);
            }
        }
    }
}
