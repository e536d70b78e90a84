/*
 * A single test drives a full activity start from a hand-built intent and prints where the web
 * view ended up, so its outcome depends on which -D properties are set.
 */
package ca.selvonix.m;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here: Robolectric is its host. Starts MainActivity, with the extras name, unionid and
 * avatar when they are given as -D properties, and prints the URL that the web view loaded.
 * Its name keeps it out of the plain test run: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        for (String extra : new String[] {"name", "unionid", "avatar"}) {
            // Unset properties add no extra, so the activity sees the same intent as a start
            // without them.
            if (System.getProperty(extra) != null) {
                intent.putExtra(extra, System.getProperty(extra));
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // With login extras the last loaded URL is the login route; otherwise it is the home page.
        System.out.println("Loaded URL: " + shadowOf(activity.webView.getWebView()).getLastLoadedUrl());
    }
}
