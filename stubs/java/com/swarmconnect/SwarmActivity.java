// Stand-in for the Swarm game service SDK (com.swarmconnect): the base activity of the app's
// score screens, here a plain platform Activity.
package com.swarmconnect;

import android.app.Activity;

public class SwarmActivity extends Activity {
}
