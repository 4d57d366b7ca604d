package com.nearme.game.sdk.component.proxy;

import android.app.Activity;

/**
 * Stand-in for the game-center plugin's activity (the plugin is not bundled): a plain activity.
 */
public class ProxyActivity extends Activity {
}
