// Stand-in for the YouTube Android Player API, which no registry serves: the Activity that hosts players.
// The players here need no hosting, so it is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
