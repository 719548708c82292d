// Stand-in for the Swarm game service SDK (com.swarmconnect), online leaderboards on a game
// server: a plain stand-in with no network, holding only the members the app calls.
package com.swarmconnect;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Swarm {

	static final String TAG = "Swarm";

	/** Set by init; SwarmLeaderboard shows scores as a Toast when it is there. */
	static Context context;

	public static void enableAlternativeMarketCompatability() {
		Log.i(TAG, "Alternative market compatibility enabled (stand-in)");
	}

	public static void init(Activity activity, int appId, String appKey) {
		context = activity.getApplicationContext();
		Log.i(TAG, "Initialised app " + appId + " (stand-in, no server)");
	}
}
