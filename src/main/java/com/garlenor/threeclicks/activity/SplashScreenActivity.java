/*
 * An empty activity; the test expects tapping a push notification to start it.
 */
package com.garlenor.threeclicks.activity;

import android.app.Activity;

public class SplashScreenActivity extends Activity {
}
