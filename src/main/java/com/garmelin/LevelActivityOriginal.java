/*
 * Shows one game's levels as a list of numbered rows. Each row is styled as locked or playable
 * and, once playable, offers a download or delete icon depending on whether that level's files
 * exist on storage. init reads the game, its levels and the highest unlocked level from the
 * launching intent before onCreate attaches the adapter and a custom item animator. Tapping a
 * playable row switches the shared incoming flag and rebinds the rows so they shrink out; the end
 * of that chain slides the title away and starts the quiz. On return, onRestart reads and resets
 * the public static result flags to unlock the next level in the database, show a congratulation
 * dialog and reload the high score.
 */
package com.garmelin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.AnimationUtil;
import com.pelvavik.DownloaderTask;
import com.pelvavik.WarningDialogFragment;
import com.zaldenia.db.DatabaseAccessor;
import com.zaldenia.model.Game;
import com.zaldenia.model.Level;
import com.melvolio.zaldenia_admob.GameActivity;
import com.melvolio.zaldenia_admob.QuizPrepActivity;
import com.melvolio.zaldenia_admob.R;
import com.utils.AdUtils;
import com.utils.Constants;
import com.utils.LocalFileUtils;
import com.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LevelActivityOriginal extends FragmentActivity
{

    /**
     * Shared by the item animator, the adapter binding and the view holder constructor for the
     * staggered scale-in of rows.
     */
    private AnimationUtil animationUtil;

    //--------------Level Screen Variable Zone---------------

    public static boolean hasUpdatedRow = false;

    /**
     * Read in onRestart to pick the dialog text and to reload the game's high score from the
     * database, then reset to false.
     */
    public static boolean hasNewHighScore = false;

    /**
     * Slid in from -250 px on create and restart, and slid up to -200 px before the quiz opens.
     */
    private CardView levelTitleCardview;

    private AnimatorSet mAnimationSet;

    private Typeface fontRobotoRegular;

    private Typeface fontRobotoBold;

    private TextView titleTV;

    private RecyclerView leveleRecyclerview;

    /**
     * Parceled from "key_game_type"; supplies the title, the id used for database updates and the
     * high score passed on to the quiz.
     */
    private Game gameType;

    /**
     * Row position i stands for level i + 1, so position 0 is level 1.
     */
    private List<Level> levelList;

    private LevelAdapter levelAdapter;

    /**
     * Set in init when the game's own stored highest level is 4; it blocks the unlock branch in
     * onRestart.
     */
    private boolean isMaxLevel = false;

    private boolean haveToShowAd = true;

    /**
     * True while rows bind with a growing scale-in delay; a tap on a playable row sets it false so
     * rebinding shrinks the rows out instead.
     */
    private boolean incoming = true;

    /**
     * Set to 2 when onRestart unlocks a level.
     */
    private int resultCode = 0;

    /**
     * A 1-based count of playable levels: with 3, rows at positions 0, 1 and 2 are unlocked.
     */
    private int highestUnlockedLevel = 1;

    /**
     * The delay reached when the last row bound; the exit stagger starts from this value minus
     * 1000.
     */
    private long delayMax = 1000;

    /**
     * Running start delay in ms for the next row animation: it grows by 50 per row on entry and
     * shrinks by 50 per row on exit, so the exit order reverses the entry order.
     */
    private long delay = 1000;

    private boolean isDownloadVisible = true;

    //--------------Level Screen Variable Zone---------------

    public static boolean deleteDirectory(File path)
    {
        // A missing path skips straight to the final delete, whose result is the only one
        // returned; failures on children are ignored.
        if (path.exists())
        {
            File[] files = path.listFiles();
            // listFiles gives null when path is not a readable directory, and then the method
            // returns true without deleting path itself.
            if (files == null)
            {
                return true;
            }
            for (File file : files)
            {
                if (file.isDirectory())
                {
                    // Recursion empties a subdirectory first, because File.delete does not remove
                    // a directory that still has entries.
                    deleteDirectory(file);
                }
                else
                {
                    file.delete();
                }
            }
        }
        return (path.delete());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // init must run first, because it assigns titleTV, gameType and levelAdapter, which the
        // next lines use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_layout);
        init();
        titleTV.setTypeface(fontRobotoRegular);
        titleTV.setText(gameType.getName());

        leveleRecyclerview.setAdapter(levelAdapter);

        // Appearance and disappearance run scale animations; persistence and change finish at once
        // with no movement. runPendingAnimations does nothing and isRunning reports false.
        leveleRecyclerview.setItemAnimator(new RecyclerView.ItemAnimator()
        {

            @Override
            public boolean animateDisappearance
                    (
                            RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo
                            , ItemHolderInfo
                                    postLayoutInfo
                    )
            {
                Log.i("TEST", "Item Disapppear");
                // The handler's message is treated as the end of the scale-out and is when the
                // holder is released.
                animationUtil.outGoingScale(viewHolder.itemView, 50, true, new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        // RecyclerView needs dispatchAnimationFinished for every holder this
                        // animator accepts, or it keeps that view instead of recycling it.
                        dispatchAnimationFinished(viewHolder);
                    }
                });
                return true;
            }

            @Override
            public boolean animateAppearance
                    (
                            RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo
                            , ItemHolderInfo
                                    postLayoutInfo
                    )
            {
                Log.i("TEST", "Item Apppear");
                animationUtil.incomingScale(viewHolder.itemView, 50);
                // incomingScale runs 500 ms after its 50 ms delay and reports no end.
                viewHolder.itemView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Posting on the view's own queue releases the holder only after the
                        // scale-in has had time to finish.
                        dispatchAnimationFinished(viewHolder);
                    }
                }, 550);
                return true;
            }

            @Override
            public boolean animatePersistence
                    (
                            RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo
                            , ItemHolderInfo
                                    postLayoutInfo
                    )
            {
                Log.i("TEST", "Item Anim Persistence");
                dispatchAnimationFinished(viewHolder);
                // Returning false tells RecyclerView that no runPendingAnimations call is needed
                // for this holder.
                return false;
            }

            @Override
            public boolean
            animateChange
                    (
                            RecyclerView.ViewHolder oldHolder,
                            RecyclerView.ViewHolder newHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo
                    )
            {
                Log.i("TEST", "Item Anim Change");
                dispatchAnimationFinished(oldHolder);
                // For an in-place change both references are the same holder, and it must be
                // finished only once.
                if (newHolder != oldHolder) dispatchAnimationFinished(newHolder);
                return false;
            }

            @Override
            public void runPendingAnimations
                    (

                    )
            {
                Log.i("TEST", "Item Anim Pending");
            }

            @Override
            public void
            endAnimation
                    (
                            RecyclerView.ViewHolder item
                    )
            {
                Log.i("TEST", "Item Anim End View Holder");

            }

            @Override
            public void
            endAnimations
                    (

                    )
            {
                Log.i("TEST", "Item Anim End");
            }

            @Override
            public boolean isRunning()
            {
                return false;
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onRestart()
    {

        // The exit animation left the title card raised, so it is slid back down from -250 px
        // here.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(levelTitleCardview, "translationY", new float[]{-250f
                , 0});
        translateY.setDuration(1000);
        translateY.setInterpolator(new DecelerateInterpolator(2));
        translateY.start();

        incoming = true;
        delay = 1000;
        // A fresh adapter, together with incoming set true and delay reset to 1000, makes the rows
        // scale in again as on first entry.
        levelAdapter = new LevelAdapter(levelList);
        leveleRecyclerview.setAdapter(levelAdapter);

        // Unlock branch: the last quiz flagged a passed row and the game is not at its top level.
        if (hasUpdatedRow && !isMaxLevel)
        {
            GameActivity.HAS_UNLOCKED_LEVEL = true;
            // The local count is raised first and then stored, so rebinding shows the new row: 2
            // becomes 3 and position 2 turns playable.
            highestUnlockedLevel++;
            DatabaseAccessor dbAccessor = new DatabaseAccessor(this);
            dbAccessor.updateHighestUnlockedLevel(gameType.getId(), highestUnlockedLevel);
            dbAccessor.closeDB();
            // When IS_GREATER_THAN_HONEYCOMB holds, only the unlock message is shown; otherwise
            // the message also mentions a new high score if there is one. Each dialog's OK shows
            // an interstitial.
            if (Constants.IS_GREATER_THAN_HONEYCOMB)
            {
                new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(getResources().getString(R.string.congratulations_new_unlocked_level))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface
                                .OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                AdUtils.showInterstitalAd(getApplicationContext());
                            }
                        })
                        .create().show();
            }


            else
            {
                if (hasNewHighScore)
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle(getResources().getString(R.string.new_high_score))
                            .setMessage(getResources().getString(R
                                    .string.congratulations_you_have_posted_new_high_score) + " "
                                    + getResources().getString(R.string.congratulations_new_unlocked_level))
                            .setPositiveButton(getResources().getString(R.string.ok), new
                                    DialogInterface
                                    .OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    AdUtils.showInterstitalAd(getApplicationContext());
                                }
                            })
                            .create().show();
                }

                else
                {
                    new AlertDialog.Builder(this)
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(getResources().getString(R.string.congratulations_new_unlocked_level))
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface
                                    .OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    AdUtils.showInterstitalAd(getApplicationContext());
                                }
                            })
                            .create().show();
                }
            }


            // Clearing the flag stops a later restart that has no new result from unlocking a
            // second level.
            hasUpdatedRow = false;
            resultCode = 2;
            haveToShowAd = false;
        }

        else if (hasNewHighScore && !Constants.IS_GREATER_THAN_HONEYCOMB)
        {
            new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(getResources().getString(R.string.new_high_score))
                    .setMessage(getResources().getString(R.string.congratulations_you_have_posted_new_high_score))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            AdUtils.showInterstitalAd(getApplicationContext());
                        }
                    })
                    .create().show();
        }

        else
        {
            AdUtils.showInterstitalAd(getApplicationContext());
        }

        // Reloads the stored score into gameType, which the next quiz launch passes on as
        // "key_game_type".
        if (hasNewHighScore)
        {
            DatabaseAccessor dbAccessor = new DatabaseAccessor(this);
            gameType.setHighScore(dbAccessor.getHighScore(gameType.getId()));
            dbAccessor.closeDB();
            hasNewHighScore = false;
        }
        // Rebinds every row so lock styling follows the raised highestUnlockedLevel.
        levelAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    /**
     * inflate view
     */
    private void init()
    {

        fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        fontRobotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        animationUtil = new AnimationUtil();


        levelTitleCardview = (CardView) findViewById(R.id.level_title_cardview);

        ObjectAnimator translattUp = ObjectAnimator.ofFloat(levelTitleCardview, "translationY",
                new float[]{0f, -250f});
        translattUp.setDuration(1000);
        levelTitleCardview.setAlpha(1f);

        // Slides the title card down from -250 px over one second, easing out.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(levelTitleCardview, "translationY", new float[]{-250f
                , 0});
        translateY.setDuration(1000);
        translateY.setInterpolator(new DecelerateInterpolator(2));
        translateY.start();
        gameType = getIntent().getParcelableExtra("key_game_type");
        // Defaults to 1 when the extra is absent, so the first level stays playable.
        highestUnlockedLevel = getIntent().getIntExtra("key_highest_unlocked_level", 1);
        levelList = new ArrayList<>();
        // The intent must carry "key_level", because the adapter reads the list's size as soon as
        // it is built.
        levelList = getIntent().getParcelableArrayListExtra("key_level");
        titleTV = (TextView) findViewById(R.id.level_title_TV);
        leveleRecyclerview = (RecyclerView) findViewById(R.id.level_RV);

        leveleRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        levelAdapter = new LevelAdapter(levelList);

        // Compares the Game's own field, not the "key_highest_unlocked_level" extra read above.
        if (4 == gameType.getHighestUnlockedLevel())
        {
            isMaxLevel = true;
        }
    }


    /**
     * The row click passes position + 1 for both arguments.
     */
    void showDownloadDialogDelete(final int level, final int levelIndex)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Delete Level " + level + " ?");

        // set dialog message
        alertDialogBuilder.setMessage("Do you want to Delete this level's image ?");

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Level 3 resolves to the entry "level_3" through LocalFileUtils.
                String level = "level_" + levelIndex;
                File dir = LocalFileUtils.getFile(level, LevelActivityOriginal.this);

                // Only a directory is cleared, and only one level deep; unlike deleteDirectory, it
                // does not descend into subdirectories.
                if (dir.isDirectory())
                {
                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++)
                    {
                        new File(dir, children[i]).delete();
                    }
                    Toast.makeText(LevelActivityOriginal.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                    dir.delete();
                    // Rebinding reruns directoryExists for each row, so the row can switch from
                    // the delete icon to the download icon.
                    levelAdapter.notifyDataSetChanged();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    void showDownloadDialog(final int level)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Download Level " + level + " ?");

        // set dialog message
        alertDialogBuilder.setMessage("Do you want to download this level ?");

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // AlertDialog buttons dismiss the dialog on their own, so only the download needs
                // starting here.
                downloadLogoPack(level);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    void downloadLogoPack(final int level)
    {
        // Level 3 gives the archive name "level_3.zip".
        String fileName = "level_" + level + ".zip";
        // The task gets the context, a flag, a label such as "Level 3" and a handler whose message
        // is treated as a finished download.
        DownloaderTask task = new DownloaderTask(this, true, ("Level " + level),
                new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        Utils.showToast(LevelActivityOriginal.this, "Download successful", true);
                        // Rebinding lets directoryExists find the new files, so the row shows the
                        // delete icon and becomes playable.
                        levelAdapter.notifyDataSetChanged();
                        super.handleMessage(msg);
                    }
                });
        // The task's parameters are the archive name and the base address it is fetched from.
        task.execute(new String[]{fileName, "https://cdn.quizmaker.example/logo-quiz/android/"});
    }


    /**
     * Level 1 counts as present without any check, so it never asks for a download; any higher
     * level needs a directory named "level_N" under EXTERNAL_STORAGE_DIRECTORY_ZALDENIA.
     */
    boolean directoryExists(int level)
    {
        boolean result = true;
        if (level > 1)
        {
            File dir = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "level_" + level);
            if (!dir.exists())
            {
                result = false;
            }
            else if (!dir.isDirectory())
            {
                result = false;
            }
        }
        return result;
    }

    /**
     * Declared as an inner class so it can read and update the activity's highestUnlockedLevel,
     * incoming, delay and delayMax.
     */
    public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.TypeViewHolder>
    {

        /**
         * Counts the view holders created, not rows bound; the holder constructor uses it to
         * detect the last row.
         */
        private int lastPosition = 0;

        List<Level> levelType;

        private boolean[] haveToanimate;

        public LevelAdapter(List<Level> levelType)
        {
            this.levelType = levelType;
            // levelType must not be null, since its size is taken here.
            haveToanimate = new boolean[levelType.size()];
            for (int i = 0; i < haveToanimate.length; i++)
            {
                haveToanimate[i] = true;
            }
        }

        @Override
        public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(LevelActivityOriginal.this).inflate(R.layout.layout_level_list_container,
                    parent, false);
            return new TypeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final TypeViewHolder holder, final int position)
        {
            // Rows below highestUnlockedLevel get the light text and selectable background; the
            // rest are greyed out with neither icon.
            if (position < highestUnlockedLevel)
            {
                holder.levelTV.setTextColor(ContextCompat.getColor(LevelActivityOriginal.this, R.color
                        .common_reverse_text_color));
                holder.levelItemLayout.setBackgroundResource(R.drawable
                        .general_list_textview_background_selector);


                // Example with highestUnlockedLevel 3: if level_2 exists, position 1 shows delete;
                // if level_3 is missing, position 2 shows download. Position 0 shows neither icon.
                if (directoryExists(position + 1) && position > 0 && position < highestUnlockedLevel)
                {
                    holder.deleteIv.setVisibility(View.VISIBLE);
                    holder.downloadIV.setVisibility(View.INVISIBLE);
                }

                else if (!directoryExists(position + 1) && position > 0 && position < highestUnlockedLevel)
                {
                    holder.deleteIv.setVisibility(View.INVISIBLE);
                    holder.downloadIV.setVisibility(View.VISIBLE);
                }

                else if (position == 0)
                {
                    holder.deleteIv.setVisibility(View.INVISIBLE);
                    holder.downloadIV.setVisibility(View.INVISIBLE);
                }

            }
            else
            {
                holder.levelTV.setTextColor(ContextCompat.getColor(LevelActivityOriginal.this, R.color.dark_grey));
                holder.levelItemLayout.setBackgroundResource(R.drawable.submit_button_background);
                holder.deleteIv.setVisibility(View.INVISIBLE);
                holder.downloadIV.setVisibility(View.INVISIBLE);
            }
            holder.levelTV.setTypeface(fontRobotoRegular);
            // Row numbers are zero-padded to two digits, so position 6 shows "07".
            holder.levelTV.setText(String.format("%02d", position + 1));


            // Entry stagger: each binding starts its scale-in at the current delay and adds 50 ms.
            // A freshly created holder has already done this in its constructor, so its bind runs
            // 50 ms later than its creation.
            if (incoming)
            {
                animationUtil.incomingScale(holder.itemView, delay);

                if (position != levelType.size() - 1)
                {
                    delay = delay + 50;
                }
                else
                {
                    Toast.makeText(LevelActivityOriginal.this, "Delay: " + delay, Toast.LENGTH_SHORT).show();
                    delayMax = delay;
                }
            }

            else
            {
                ObjectAnimator animX = ObjectAnimator.ofFloat(holder.itemView, "scaleX", new float[]{1f, 0.5f});
                ObjectAnimator animY = ObjectAnimator.ofFloat(holder.itemView, "scaleY", new float[]{1f, 0.5f});
                ObjectAnimator fadeOUT = ObjectAnimator.ofFloat(holder.itemView, "alpha", new float[]{1f, 0f});

                AnimatorSet set = new AnimatorSet();

                set.play(animX).with(animY).with(fadeOUT);
                // The overshoot makes each row swell slightly before it shrinks away.
                set.setInterpolator(new OvershootInterpolator(1.5f));
                set.setDuration(500);
                set.setStartDelay(delay);

                set.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // once the top visible row has shrunk, slide the title away and open the quiz
                        if (position == ((LinearLayoutManager) leveleRecyclerview.getLayoutManager()).findFirstVisibleItemPosition())
                        {
                            ObjectAnimator translateY = ObjectAnimator.ofFloat(levelTitleCardview,
                                    "translationY", new float[]{0f, -200f});
                            translateY.setDuration(1000);
                            translateY.setInterpolator(new AccelerateInterpolator(2));
                            translateY.addListener(new AnimatorListenerAdapter()
                            {
                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    // gameIntent is the adapter field set by the click just before
                                    // the rebind. FLAG_ACTIVITY_NO_HISTORY keeps the quiz prep
                                    // screen out of the back stack.
                                    startActivity(gameIntent);
                                    super.onAnimationEnd(animation);
                                }
                            });
                            translateY.start();
                        }
                        super.onAnimationEnd(animation);
                    }
                });
                set.start();

                if (position != levelType.size() - 1)
                {
                    delay = delay - 50;
                }
                else
                {
                    Toast.makeText(LevelActivityOriginal.this, "Delay: " + delay, Toast.LENGTH_SHORT).show();
                    delayMax = delay;
                }
            }


            holder.deleteIv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDownloadDialogDelete(position + 1, position + 1);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // Unlocked with files leads to the exit animation and then the quiz; unlocked
                    // without files offers a download; locked shows the warning.
                    if (position < highestUnlockedLevel && directoryExists(position + 1))
                    {
                        gameIntent = new Intent(LevelActivityOriginal.this, QuizPrepActivity.class);
                        gameIntent.putExtra("key_game_type", gameType);
                        gameIntent.putExtra("key_level", levelType.get(position));
                        // The flag is true only for the last unlocked row: with
                        // highestUnlockedLevel 3, that is position 2.
                        if (position == highestUnlockedLevel - 1)
                        {
                            gameIntent.putExtra("key_is_highest_level", true);
                        }
                        else
                        {
                            gameIntent.putExtra("key_is_highest_level", false);
                        }
                        gameIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        incoming = false;
                        // Example: if delayMax is 1300, the first row rebound starts shrinking at
                        // 300 ms and each later row 50 ms sooner.
                        delay = delayMax - 1000;
                        // Rebinding the visible rows in exit mode is what eventually starts
                        // gameIntent; the activity is not started directly here.
                        notifyDataSetChanged();
                    }

                    else if (position < highestUnlockedLevel && !directoryExists(position + 1))
                    {
                        showDownloadDialog(position + 1);
                    }

                    else
                    {
                        new WarningDialogFragment(null,
                                getResources()
                                        .getString(R.string.complete_seventy_percent_or_higher_quiz_to_unlock_next_level),
                                false)
                                .show(getFragmentManager(),
                                        "TAG_UNLOCK_NEW_LEVEL");
                    }
                }
            });
        }


        @Override
        public int getItemCount()
        {
            return levelType.size();
        }

        /**
         * One intent is shared by all rows, and the last playable row tapped sets it.
         */
        private Intent gameIntent;

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView)
        {
            super.onAttachedToRecyclerView(recyclerView);

        }

        /**
         * Building a holder also starts its scale-in and advances the shared delay, so creating a
         * holder counts as one stagger step.
         */
        public class TypeViewHolder extends RecyclerView.ViewHolder
        {
            TextView levelTV;

            RelativeLayout levelItemLayout;

            ImageView deleteIv, downloadIV;

            public TypeViewHolder(View itemView)
            {
                super(itemView);
                levelTV = (TextView) itemView.findViewById(R.id.level_textview);
                levelItemLayout = (RelativeLayout) itemView.findViewById(R.id.level_list_item_layout);
                deleteIv = (ImageView) itemView.findViewById(R.id.delete_imageview);
                downloadIV = (ImageView) itemView.findViewById(R.id.download_imageview);
                animationUtil.incomingScale(itemView, delay);
                // Because lastPosition counts creations, delayMax is recorded here only when one
                // holder has been created for every row.
                if (lastPosition != levelType.size() - 1)
                {
                    delay = delay + 50;
                }
                else
                {
                    Toast.makeText(LevelActivityOriginal.this, "Delay: " + delay, Toast.LENGTH_SHORT).show();
                    delayMax = delay;
                }
                lastPosition++;
            }
        }

    }

}
