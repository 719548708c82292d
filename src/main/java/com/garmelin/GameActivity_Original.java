/*
 * Shows a list of game types read from the local database and opens LevelActivity for whichever
 * one the user taps. onCreate sets the layout and calls init, which loads the fonts, game types
 * and levels, then attaches the inner adapter to the list. The adapter reads the activity's
 * gameType and levelList fields directly, so replacing those fields and notifying the adapter is
 * enough to refresh the rows. The static hasUnlockedLevel flag makes onRestart reload the game
 * types before the screen returns.
 */
package com.garmelin;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.AnimationUtil;
import com.zaldenia.db.DatabaseAccessor;
import com.zaldenia.model.Game;
import com.zaldenia.model.Level;
import com.melvolio.zaldenia_admob.LevelActivity;
import com.melvolio.zaldenia_admob.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GameActivity_Original extends Activity {

    private ListAdapter adapter;
    private List<Game> gameType;
    private List<Level> levelList;
    private ListView typeList;

    private TextView titleText ;


    Typeface customFontOrena;
    Typeface customFontBaqacents;
    Typeface customFontMuseo;

    private TextView leaderTV;

    private DatabaseAccessor dbAccessor;

    private SharedPreferences prefs;


    /**
     * Static, so it is shared by every instance; onRestart reads it and resets it to false after
     * reloading.
     */
    public static boolean hasUnlockedLevel = false;


    private AnimatorSet mAnimationSet;


    private AnimationUtil animationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_layout);

        init();
    }

    @Override
    protected void onRestart() {
        // Only game types are reloaded here; levelList keeps the copy loaded in init.
        if (hasUnlockedLevel) {
            dbAccessor = new DatabaseAccessor(this);
            gameType = dbAccessor.getAllGameType();
            dbAccessor.closeDB();
            // The adapter reads the gameType field on each call, so pointing the field at the new
            // list and notifying is enough to redraw the rows.
            adapter.notifyDataSetChanged();

            hasUnlockedLevel = false;
        }

        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void init() {
        customFontBaqacents = Typeface.createFromAsset(getAssets(), "fonts/Baqacents  Semibold.ttf");
        customFontOrena = Typeface.createFromAsset(getAssets(), "fonts/Orena solo mayusculas.ttf");
        customFontMuseo = Typeface.createFromAsset(getAssets(), "fonts/Museo500-Regular.otf");

        titleText = (TextView)findViewById(R.id.quiz_text);


        // Empty lists are set first so that, if the database read below throws, the adapter still
        // has a list to read and simply shows no rows.
        gameType = new ArrayList<Game>();
        levelList = new ArrayList<Level>();

        typeList = (ListView) findViewById(R.id.quiz_type_recyclerview);

        animationUtil=new AnimationUtil();


        titleText.setTypeface(customFontOrena);


        try {
            dbAccessor = new DatabaseAccessor(this);
            gameType = dbAccessor.getAllGameType();
            levelList = dbAccessor.getAllLevels();
            dbAccessor.closeDB();
        } catch (Exception e) {
            e.printStackTrace();
        }


        adapter = new ListAdapter(this);
        typeList.setAdapter(adapter);

    }

    /**
     * Divides by the display's scaled density, so 30 px at a scaledDensity of 1.5 gives 20 sp.
     */
    public float pixelsToSp(float px) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;

        return px / scaledDensity;
    }

    private class ListAdapter extends BaseAdapter {
        LayoutInflater listViewinflater;

        Context context;


        private long animDelay = 200;

        public ListAdapter(Context context) {
            listViewinflater = LayoutInflater.from(context);

            this.context = context;
        }

        @Override
        public int getCount() {
            return gameType.size();
        }

        @Override
        public Object getItem(int position) {
            return gameType.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports the same id of 0, so ids cannot tell rows apart.
            return 0;
        }

        @SuppressLint({ "InflateParams", "DefaultLocale" })
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;

            // Inflates a row and caches its TextView in a holder kept as the view's tag only when
            // no recycled view is passed; recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = listViewinflater.inflate(R.layout.layout_game_list_container, null);
                holder = new ViewHolder();
                holder.typeText = (TextView) convertView.findViewById(R.id.list_textview1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }



            // Size, font and colour are set on every bind, so a recycled row always has the same
            // look.
            holder.typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.home_listview_content_textsize));
            holder.typeText.setTypeface(customFontBaqacents);
            holder.typeText.setTextColor(getResources().getColor(com.swarmconnect.R.color.white));


            holder.typeText.setText(gameType.get(position).getName());

            // A new listener is installed on every bind so that a recycled row opens the game at
            // its current position, not the one it first showed.
            holder.typeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent gameIntent = new Intent(GameActivity_Original.this,
                            LevelActivity.class);
                    gameIntent.putExtra("key_game_type", gameType.get(position));

                    gameIntent.putExtra("key_highest_unlocked_level", gameType.get(position).getHighestUnlockedLevel());

                    // The cast needs levelList to be an ArrayList at runtime; the full level list
                    // is sent, not only the tapped game's levels.
                    gameIntent.putParcelableArrayListExtra("key_level", (ArrayList<Level>) levelList);

                    startActivity(gameIntent);

                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView typeText;
        }

    }

}
