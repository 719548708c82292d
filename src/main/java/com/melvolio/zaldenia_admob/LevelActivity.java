/*
 * Shows the level list for one game received by intent, animates the title card and list in and
 * out, and opens the quiz prep screen for a chosen level. Each row's look comes from
 * highestUnlockedLevel and from whether a level_N directory exists on external storage: unlocked
 * levels with a missing directory offer a download, and present ones offer a delete. Downloads run
 * through DownloaderTask once write permission is held; otherwise the level is parked until
 * onRequestPermissionsResult resumes it. On return from a game, onRestart reads the static flags
 * HAS_UPDATED_ROW and HAS_NEW_HIGH_SCORE, persists the change and clears them.
 */
package com.melvolio.zaldenia_admob;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
import com.utils.AdUtils;
import com.utils.Constants;
import com.utils.LocalFileUtils;
import com.utils.SharedPrefUtils;
import com.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class LevelActivity extends FragmentActivity{
    private RecyclerView levelRecyclerview;
    private boolean[] haveToanimate;
    private Typeface fontRobotoRegular;
    private Typeface fontRobotoBold;
    private AnimationUtil animationUtil;
    private CardView levelTitleCardview;
    private TextView titleTV;
    private LevelAdapter levelAdapter;
    private Game gameType;
    private List<Level> levelList;
    private AnimatorSet mAnimationSet;
    /**
     * Set in init when the game's own stored highest unlocked level equals 4.
     */
    private boolean isMaxLevel = false;
    private boolean haveToShowAd = true;
    private boolean incoming = true;
    /**
     * Becomes 2 in onRestart when a return from a game unlocked a new level.
     */
    private int resultCode = 0;
    /**
     * One-based count of unlocked levels, read from the intent with a default of 1. Adapter
     * positions below it are unlocked: a value of 3 makes positions 0, 1 and 2 (levels 01 to 03)
     * playable. onRestart raises it by one per unlock.
     */
    private int highestUnlockedLevel = 1;
    /**
     * Public static flag read in onRestart; when true, one more level is unlocked and saved, then
     * the flag is reset to false.
     */
    public static boolean HAS_UPDATED_ROW = false;
    /**
     * Public static flag read in onRestart; when true, the high score is reloaded from the
     * database and the flag is reset.
     */
    public static boolean HAS_NEW_HIGH_SCORE=false;

    private long delayMax = 1000;
    private long delay = 1000;
    private boolean isDownloadVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.level_layout);

        // Must run first: it reads the intent, binds the views and builds the adapter that the
        // next lines use.
        init();

        titleTV.setTypeface(fontRobotoRegular);
        titleTV.setText(gameType.getName());

        levelRecyclerview.setAdapter(levelAdapter);

        // The list rises from 1700 px below while fading in, starting after 600 ms. The title
        // card's 500 ms entry animation in init has finished by then.
        ObjectAnimator recyclerIn = ObjectAnimator.ofFloat(levelRecyclerview, "translationY", 1700, 0);
        ObjectAnimator recyclerInAlpha = ObjectAnimator.ofFloat(levelRecyclerview, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(recyclerInAlpha).with(recyclerIn);
        animatorSet.setDuration(700);
        animatorSet.setStartDelay(600);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();

        // Appearance and disappearance play AnimationUtil scale animations and only then report
        // completion through dispatchAnimationFinished. Persistence and change report completion
        // at once. RecyclerView waits for that report before it treats the item's animation as
        // done.
        levelRecyclerview.setItemAnimator( new RecyclerView.ItemAnimator() {
            @Override
            public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder,
                                                @NonNull ItemHolderInfo preLayoutInfo, @Nullable ItemHolderInfo postLayoutInfo) {
                Log.i("TEST","Item Disapppear");
                // outGoingScale signals its end through this Handler. Finishing only then keeps
                // the view on screen until the scale-out completes.
                animationUtil.outGoingScale(viewHolder.itemView,50,true,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        dispatchAnimationFinished(viewHolder);
                    }
                });
                return true;
            }

            @Override
            public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder,
                                             @Nullable ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
                Log.i("TEST","Item Apppear");
                animationUtil.incomingScale(viewHolder.itemView,50);
                // incomingScale runs 500 ms after its 50 ms delay and reports no end.
                viewHolder.itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dispatchAnimationFinished(viewHolder);
                    }
                }, 550);
                return true;
            }

            @Override
            public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder,
                                              @NonNull ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
                Log.i("TEST","Item Anim Persistence");
                // No animation is started here, so the holder is finished at once. Returning false
                // asks RecyclerView for no runPendingAnimations call.
                dispatchAnimationFinished(viewHolder);
                return false;
            }

            @Override
            public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder,
                                         @NonNull ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
                Log.i("TEST","Item Anim Change");
                dispatchAnimationFinished(oldHolder);
                // When the same holder serves both roles it is finished only once.
                if (newHolder != oldHolder) dispatchAnimationFinished(newHolder);
                return false;
            }

            @Override
            public void runPendingAnimations() {
                Log.i("TEST","Item Anim Pending");

            }

            @Override
            public void endAnimation(RecyclerView.ViewHolder item) {
                Log.i("TEST","Item Anim End View Holder");

            }

            @Override
            public void endAnimations() {
                Log.i("TEST","Item Anim End");

            }

            @Override
            public boolean isRunning() {
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("DREG", "Grant Result: "+(grantResults.length > 0 ? String.valueOf(grantResults[0]) : "none"));
        // 112 is the request code that downloadLogoPack uses when it asks for storage permission.
        switch (requestCode) {
            case 112:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Recording the grant lets later downloads skip the prompt. The download the
                    // user asked for then resumes with the remembered level.
                    Constants.HAS_WRITE_STORAGE_PERMISSION = true;
                    downloadLogoPack(levelToDownloadAfterPermissionGranted);
                } else {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting required permission", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Replays the entry motion: the title drops from -300 over 1000 ms, and the list rises
        // from 1700 after 600 ms.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(levelTitleCardview, "translationY", -300, 0);
        translateY.setDuration(1000);
        translateY.setInterpolator(new DecelerateInterpolator(2.0f));

        ObjectAnimator recyclerIn = ObjectAnimator.ofFloat(levelRecyclerview, "translationY", 1700, 0);
        recyclerIn.setDuration(700);
        recyclerIn.setStartDelay(600);
        recyclerIn.setInterpolator(new DecelerateInterpolator(2.0f));

        translateY.start();
        recyclerIn.start();
        // This refresh runs before any unlock is applied. The second refresh below shows the
        // updated state.
        levelAdapter.notifyDataSetChanged();


        Log.i("TEST","onRestart: Updated Row: "+HAS_UPDATED_ROW);
        Log.i("TEST","onRestart: Max Level: "+isMaxLevel);
        Log.i("TEST","onRestart: Unlocked Level: "+ highestUnlockedLevel);

        // An unlock raises highestUnlockedLevel by one, persists it for this game and tells
        // GameActivity through its static flag. The interstitial ad then waits for the dialog's
        // OK. Without an unlock the ad shows at once, so each restart shows it on exactly one
        // path.
        if (HAS_UPDATED_ROW) {
            GameActivity.HAS_UNLOCKED_LEVEL = true;
            highestUnlockedLevel++;
            Log.i("TEST","onRestart:Updated Unlocked Level: "+ highestUnlockedLevel);
            DatabaseAccessor dbAccessor = new DatabaseAccessor(this);
            dbAccessor.updateHighestUnlockedLevel(gameType.getId(), highestUnlockedLevel);
            dbAccessor.closeDB();

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(getResources().getString(R.string.congratulations_new_unlocked_level))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AdUtils.showInterstitalAd(getApplicationContext());
                        }
                    })
                    .create();
            dialog.show();

            // Cleared so that a later restart does not unlock a second level for the same win.
            HAS_UPDATED_ROW = false;

            resultCode = 2;
            haveToShowAd = false;
        }else AdUtils.showInterstitalAd(getApplicationContext());

        if(HAS_NEW_HIGH_SCORE){
            DatabaseAccessor dbAccessor = new DatabaseAccessor(this);
            // Reloads the stored high score into the in-memory game object, which the rest of this
            // screen reads.
            gameType.setHighScore(dbAccessor.getHighScore(gameType.getId()));
            dbAccessor.closeDB();
            HAS_NEW_HIGH_SCORE=false;
        }

        Log.i("TEST","onRestart: " + highestUnlockedLevel);
        // Rebinds every row so a newly unlocked level changes from grey to unlocked, with its
        // download or delete icon.
        levelAdapter.notifyDataSetChanged();

        super.onRestart();
    }

    @Override
    public void onBackPressed() {

        // The list slides down from 300 ms to 1000 ms and the title slides up from 600 ms to 1300
        // ms. The activity finishes only when the title's animation ends, so the default back
        // handling is replaced by this delayed finish.
        ObjectAnimator recyclerOut = ObjectAnimator.ofFloat(levelRecyclerview, "translationY", 0, 1700);
        recyclerOut.setDuration(700);
        recyclerOut.setStartDelay(300);
        recyclerOut.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator translateY = ObjectAnimator.ofFloat(levelTitleCardview, "translationY", 0, -300);
        translateY.setDuration(700);
        translateY.setStartDelay(600);
        translateY.setInterpolator(new AccelerateInterpolator(2.0f));
        translateY.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                super.onAnimationEnd(animation);
            }
        });

        recyclerOut.start();
        translateY.start();
    }

    private void init(){
        // The game, the unlocked-level count (default 1) and the level list all come from the
        // launching intent under these keys.
        gameType = getIntent().getParcelableExtra("key_game_type");
        highestUnlockedLevel = getIntent().getIntExtra("key_highest_unlocked_level", 1);

        levelList = new ArrayList<>();
        // The adapter shows exactly this list, one row per level.
        levelList = getIntent().getParcelableArrayListExtra("key_level");

        titleTV = (TextView) findViewById(R.id.level_title_TV);

        isMaxLevel = 4 == gameType.getHighestUnlockedLevel();
        Log.i("TEST", String.format("init: Is First time in this %s: %s", String.format("is_first_game_for_%s", gameType.getName()), SharedPrefUtils.getBoolean(this, String.format("is_first_game_for_%s", gameType), true)));
        // On the first visit for this game, start the first level right away
        if(SharedPrefUtils.getBoolean(this, String.format("is_first_game_for_%s", gameType.getName()), true)) {
            // The flag is stored as false before launching, so the automatic start happens only
            // once per game name.
            SharedPrefUtils.putBoolean(this, String.format("is_first_game_for_%s", gameType.getName()), false);
            Intent gameIntent = new Intent(this, QuizPrepActivity.class);
            gameIntent.putExtra("key_game_type", gameType);
            // Needs a non-empty level list, because it takes the first level directly.
            gameIntent.putExtra("key_level", levelList.get(0));
            gameIntent.putExtra("key_is_highest_level", true);
            Log.i("TEST",""+gameType.getName());
            Log.i("TEST","Level "+0);
            // FLAG_ACTIVITY_NO_HISTORY keeps the prep screen off the back stack, so leaving it
            // returns here and triggers onRestart.
            gameIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(gameIntent);
        }


        fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        fontRobotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        animationUtil = new AnimationUtil();

        levelTitleCardview = (CardView) findViewById(R.id.level_title_cardview);
        // The card starts above the screen. It then fades in and slides down to 0 over 500 ms.
        levelTitleCardview.setY(-300);
        ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(levelTitleCardview, "alpha", 0, 1);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(levelTitleCardview, "translationY", -300, 0);
        AnimatorSet titleAnimatorSet = new AnimatorSet();
        titleAnimatorSet.setDuration(500);
        titleAnimatorSet.setInterpolator(new DecelerateInterpolator(2.0f));
        titleAnimatorSet.play(translateY).with(titleAlpha);
        titleAnimatorSet.start();

        levelRecyclerview = (RecyclerView) findViewById(R.id.level_RV);
        levelRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        levelAdapter = new LevelAdapter(levelList);
    }

    /**
     * Binds one row per Level. A row's colours and icons depend on its position compared with
     * highestUnlockedLevel and on whether its level directory exists.
     */
    public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.TypeViewHolder>  {

        List<Level> levels;
        private Intent gameIntent;
        private int lastPosition=0;

        class TypeViewHolder extends RecyclerView.ViewHolder {
            TextView levelTV;
            RelativeLayout levelItemLayout;
            ImageView deleteIv;
            ImageView downloadIV;


            TypeViewHolder(View itemView) {
                super(itemView);
                levelTV = (TextView) itemView.findViewById(R.id.level_textview);
                levelItemLayout = (RelativeLayout) itemView.findViewById(R.id.level_list_item_layout);
                deleteIv = (ImageView)itemView.findViewById(R.id.delete_imageview);
                downloadIV=(ImageView)itemView.findViewById(R.id.download_imageview);
            }
        }

        LevelAdapter(List<Level> levels){
            this.levels = levels;
        }

        @Override
        public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(LevelActivity.this).inflate(R.layout.layout_level_list_container, parent, false);
            return new TypeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final TypeViewHolder holder, final int position) {
            // Positions are zero-based and level numbers one-based, so position + 1 is the level.
            // With highestUnlockedLevel 3, positions 0 to 2 take this branch.
            if(position < highestUnlockedLevel) {
                holder.levelTV.setTextColor(ContextCompat.getColor(LevelActivity.this , R.color.common_reverse_text_color));
                holder.levelItemLayout.setBackgroundResource(R.drawable.general_list_textview_background_selector);
                // Every branch sets both icons, because a recycled holder keeps the previous row's
                // visibility. Position 0 (level 1) shows neither icon, since directoryExists
                // always treats level 1 as present.
                if(directoryExists(position+1)&&position>0&&position < highestUnlockedLevel)
                {
                    holder.deleteIv.setVisibility(View.VISIBLE);
                    holder.downloadIV.setVisibility(View.INVISIBLE);
                }
                else if((!directoryExists(position+1))&&position>0 && position < highestUnlockedLevel)
                {
                    holder.deleteIv.setVisibility(View.INVISIBLE);
                    holder.downloadIV.setVisibility(View.VISIBLE);
                }
                else
                {
                    if(position==0) {
                        holder.deleteIv.setVisibility(View.INVISIBLE);
                        holder.downloadIV.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Locked rows are greyed out and never offer download or delete.
                holder.levelTV.setTextColor(ContextCompat.getColor(LevelActivity.this, R.color.dark_grey));
                holder.levelItemLayout.setBackgroundResource(R.drawable.submit_button_background);
                holder.deleteIv.setVisibility(View.INVISIBLE);
                holder.downloadIV.setVisibility(View.INVISIBLE);
            }

            holder.levelTV.setTypeface(fontRobotoRegular);
            // Two-digit label: position 4 shows "05".
            holder.levelTV.setText(String.format("%02d", (position + 1)));
            // The position is read at click time, so the level number matches the row even after
            // the adapter changes.
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String levelName="level_"+holder.getAdapterPosition()+1;
                    showDownloadDialogDelete(holder.getAdapterPosition()+1,holder.getAdapterPosition()+1);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // There are three outcomes. An unlocked level that is on disk animates the
                    // screen out and opens the prep screen. An unlocked level that is missing
                    // offers a download. A locked level shows the unlock warning.
                    if (holder.getAdapterPosition() < highestUnlockedLevel&&directoryExists(holder.getAdapterPosition()+1)) {
                        gameIntent = new Intent(LevelActivity.this, QuizPrepActivity.class);
                        gameIntent.putExtra("key_game_type", gameType);
                        gameIntent.putExtra("key_level", levels.get(holder.getAdapterPosition()));
                        // Marks the newest unlocked level. With highestUnlockedLevel 3, only
                        // position 2 gets true.
                        if(holder.getAdapterPosition() == highestUnlockedLevel - 1){
                            gameIntent.putExtra("key_is_highest_level", true);
                        }else {
                            gameIntent.putExtra("key_is_highest_level", false);
                        }
                        Log.i("TEST",""+gameType.getName());
                        Log.i("TEST",levels.get(holder.getAdapterPosition()).getLevelName());
                        gameIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        incoming = false;
                        ObjectAnimator recyclerOut = ObjectAnimator.ofFloat(levelRecyclerview, "translationY", 0, 1700);
                        recyclerOut.setDuration(700);
                        recyclerOut.setStartDelay(300);
                        recyclerOut.setInterpolator(new AccelerateInterpolator());

                        ObjectAnimator translateY = ObjectAnimator.ofFloat(levelTitleCardview, "translationY", 0, -300);
                        translateY.setDuration(700);
                        translateY.setStartDelay(600);
                        translateY.setInterpolator(new AccelerateInterpolator(2.0f));
                        // Starts the prep screen only after the title's animation ends, at 1300
                        // ms, so the screen is cleared first.
                        translateY.addListener(new AnimatorListenerAdapter () {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                startActivity(gameIntent);
                                super.onAnimationEnd(animation);
                            }
                        });

                        recyclerOut.start();
                        translateY.start();
                    }
                    else if(holder.getAdapterPosition()<highestUnlockedLevel && !directoryExists(holder.getAdapterPosition()+1))
                    {
                        showDownloadDialog(holder.getAdapterPosition()+1);
                    }
                    else
                    {
                        String message = getResources().getString(R.string.complete_seventy_percent_or_higher_quiz_to_unlock_next_level);
                        new WarningDialogFragment(null, message, false).show(getFragmentManager(), "TAG_UNLOCK_NEW_LEVEL");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count equals the level list's size.
            return levels.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

    }

    /**
     * The only caller passes the same number twice: level goes into the title and levelNumber into
     * the path.
     */
    void showDownloadDialogDelete(final int level, final int levelNumber){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Delete Level "+level +" ?");
        alertDialogBuilder.setMessage("Do you want to Delete this level's image ?");
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String levelName="level_"+levelNumber;
                LocalFileUtils.getFile(levelName,LevelActivity.this);
                // The level's directory is the storage root constant plus "level_N"; for example,
                // level 5 gives "level_5".
                File dir = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA+levelName);
                Log.i("TEST","onClick: Name: "+dir.isDirectory()+" isDir: "+dir.isDirectory());
                // If the path is not a directory, nothing is deleted, no toast appears and the row
                // is not refreshed.
                if (dir.isDirectory())
                {

                    try {
                        // Removes the directory and everything inside it; any IOException becomes
                        // a failure toast.
                        FileUtils.deleteDirectory(dir);
                        Toast.makeText(LevelActivity.this,"Delete Successful!",Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(LevelActivity.this,"Delete Failed!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    // Rebinds only this level's row (index levelNumber - 1). After a successful
                    // delete, directoryExists is false, so the row switches to the download icon.
                    levelAdapter.notifyItemChanged(levelNumber-1);

                }


            }

        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    void showDownloadDialog(int level){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Download Level "+level +" ?");
        alertDialogBuilder.setMessage("Do you want to download this level ?") ;

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the download, or the permission request, for the level whose row was
                // tapped.
                downloadLogoPack(level);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Holds the level that was requested while permission was missing, so
     * onRequestPermissionsResult can resume it.
     */
    private int levelToDownloadAfterPermissionGranted;
    void downloadLogoPack(final int level){
        // The archive name follows the directory name: level 5 downloads "level_5.zip".
        String zipFileToDownload="level_"+level+".zip";
        if(Constants.HAS_WRITE_STORAGE_PERMISSION) {
            // DownloaderTask gets the archive name and a base address. Its Handler message is
            // taken as success and triggers a full rebind, so the row's download icon becomes a
            // delete icon.
            new DownloaderTask(this,true, "Level "+level, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Utils.showToast(LevelActivity.this, "Download successful", true);
                    levelAdapter.notifyDataSetChanged();
                    super.handleMessage(msg);
                }
            }).execute(zipFileToDownload, "https://cdn.quizmaker.example/logo-quiz/android/");
        }
        else {
            // Remember the level so the download can resume once permission is granted
            levelToDownloadAfterPermissionGranted = level;
            // Uses request code 112, which onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    112);
        }
    }
    // Level 1 is always treated as present
    boolean directoryExists(int level)
    {
        boolean result=true;
        // For levels above 1, the path must both exist and be a directory. A plain file with that
        // name counts as missing.
        if(level>1) {
            File dir = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "level_" + level);
            if (!(dir.exists() && dir.isDirectory()))
                result = false;
        }
        return result;
    }

}
