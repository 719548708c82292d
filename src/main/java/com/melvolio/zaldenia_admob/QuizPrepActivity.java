/*
 * Builds the questions for one level on a background thread and then opens the activity for the
 * chosen game type. onPreExecute shows a non-cancelable progress dialog and reads the game type,
 * level and highest-level flag from the intent. doInBackground turns each logo of the level into a
 * Question with answer options. onPostExecute closes the database and picks the target activity by
 * game name. It passes the questions and level data to that activity, or shows a "coming soon"
 * dialog when no activity matches or there are no questions.
 */
package com.melvolio.zaldenia_admob;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.pelvavik.WarningDialogFragment;
import com.zaldenia.db.DatabaseAccessor;
import com.zaldenia.model.Game;
import com.zaldenia.model.Level;
import com.zaldenia.model.Logo;
import com.zaldenia.model.Question;

import java.util.ArrayList;
import java.util.List;

public class QuizPrepActivity extends FragmentActivity {

	private Game gameType;
	private Level level;
	private List<Logo> logos;
	private List<String> opList;
	private DatabaseAccessor dbAccessor;
	private Question q;
	private ArrayList<Question> questions;
	private boolean isHighestLevel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The try only covers creating and starting the task; the callbacks run later, outside
		// this block.
		try {
			new AsyncTask<String, String, String>() {
				private ProgressDialog pDialog;
				@Override
				protected void onPreExecute() {
					pDialog = new ProgressDialog(QuizPrepActivity.this);
					pDialog.setMessage(getResources().getString(R.string.loading));
					pDialog.setCancelable(false);
					pDialog.show();
					
					gameType = getIntent().getParcelableExtra(
							"key_game_type");
					level = getIntent().getParcelableExtra(
							"key_level");					
					dbAccessor = new DatabaseAccessor(QuizPrepActivity.this);
					logos = new ArrayList<Logo>();
					questions = new ArrayList<Question>();
					opList = new ArrayList<String>();
					q = new Question();
					isHighestLevel = getIntent().getBooleanExtra("key_is_highest_level", false);					
					super.onPreExecute();
				}
				
				@Override
				protected String doInBackground(String... params) {
					// Replaces the empty list created in onPreExecute with the level's logos;
					// every logo becomes exactly one question.
					logos = dbAccessor.getLeveledLogos(level.getId());
					
					for (int i = 0; i < logos.size(); i++) {
						q = new Question();
						// The question id is the logo's position in the list, starting at 0.
						q.setId(i);
						q.setLogo(logos.get(i));
						// MCQ asks the database for 7 random options for the logo and Scratch asks
						// for 5. Filler, Clicker and any other game type get an empty list, so
						// their only option is the correct name added next.
						if (gameType.getName().equals("MCQ"))
							opList = dbAccessor.getRandomOptions(q.getLogo().getId(), 7);
						else if (gameType.getName().equals("Scratch"))
							opList = dbAccessor.getRandomOptions(q.getLogo().getId(), 5);
						else
							opList = new ArrayList<String>();
						// The correct name is always appended last, after any random options.
						opList.add(q.getLogo().getName());
						q.setOptions(opList);
						questions.add(q);
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					Intent gameIntent = null;
					// Closed only after doInBackground has finished, because the background loop
					// uses the accessor.
					dbAccessor.closeDB();
					
					switch (gameType.getName()) {
					case "Scratch":
						gameIntent = new Intent(QuizPrepActivity.this, ScratchActivity.class);
						break;
					case "MCQ":
						gameIntent = new Intent(QuizPrepActivity.this, McqActivity.class);
						break;
					case "Filler":
						gameIntent = new Intent(QuizPrepActivity.this, FillBlankActivity.class);
						break;
					case "Clicker":
						gameIntent = new Intent(QuizPrepActivity.this, SelectionActivity.class);
						break;				
					default:
						break;
					}
					
					pDialog.dismiss();
					// Needs both a known game name and at least one question. A level without
					// logos, or an unknown game type, shows the coming-soon dialog instead.
					if (gameIntent != null && questions.size() != 0) {
						gameIntent.putExtra("key_level", level);
						gameIntent.putParcelableArrayListExtra(
								"key_question", questions);
						gameIntent.putExtra("key_is_highest_level", isHighestLevel);
						gameIntent.putExtra("key_game_id", gameType.getId());
						gameIntent.putExtra("key_high_score", gameType.getHighScore());
						Log.i("TEST", gameType.getId()+" : "+gameType.getName());
						Log.i("TEST", level.getLevelName());
						startActivity(gameIntent);
					} else {
						new WarningDialogFragment(null, getResources().getString(R.string.coming_soon), true).show(getFragmentManager(), "TAG_COMING_SOON");
					}
				}
				
			}.execute();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
