// Stand-in for the Unity engine (com.unity3d.player): the game's host activity; the game view itself is the engine's, so this is a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
