// Stand-in for the Swarm game service SDK (com.swarmconnect), online leaderboards on a game
// server: a plain stand-in with no network. It keeps the scores submitted in this process, per
// leaderboard, and shows them, highest first, in the log (and as a Toast once Swarm.init has run).
package com.swarmconnect;

import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwarmLeaderboard {

	private static final Map<Integer, List<Integer>> scores = new HashMap<>();

	public static void submitScoreAndShowLeaderboard(int leaderboardId, int score) {
		List<Integer> board = scores.get(leaderboardId);
		if (board == null) {
			board = new ArrayList<>();
			scores.put(leaderboardId, board);
		}
		board.add(score);
		showLeaderboard(leaderboardId);
	}

	public static void showLeaderboard(int leaderboardId) {
		List<Integer> board = new ArrayList<>();
		if (scores.containsKey(leaderboardId)) board.addAll(scores.get(leaderboardId));
		Collections.sort(board, Collections.<Integer>reverseOrder());
		String text = "Leaderboard " + leaderboardId + ": " + board;
		Log.i(Swarm.TAG, text);
		if (Swarm.context != null) Toast.makeText(Swarm.context, text, Toast.LENGTH_LONG).show();
	}
}
