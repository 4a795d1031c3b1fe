/*
 * Keeps one ActivityController per test. start() drives MainActivity through create, start and
 * resume. destroy() runs after each test, takes the activity down and clears the field, so a
 * second call does nothing.
 */
package com.renlero.kidsenglish.grammarlearning.preposition;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the launcher Activity as Android would, and reads what the app logs. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedAppTest {
    private ActivityController<MainActivity> controller;

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void destroy() {
        if (controller != null) {
            // pause and stop come before destroy, in the order Android uses, so onDestroy runs on
            // a stopped activity.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    static void idle() {
        // Runs the tasks due on the paused main looper, such as ad load results and store replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowLog.LogItem log(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Substring match on the message: returns the first matching item for the tag, or null
            // if none matches.
            if (item.msg.contains(text)) {
                return item;
            }
        }
        return null;
    }

    static int count(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Counts every matching item for the tag; 0 if the tag logged nothing.
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }
}
