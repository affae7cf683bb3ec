/*
 * Launches whichever activity the package manager reports as the app's launcher entry, under
 * Robolectric, and prints the application class, the activity class and a tree of the visible
 * views. print() walks the content view depth-first and writes one line per view. Each line has
 * the view's id entry name and, for text views, the text and any hint, and each level is indented
 * two more spaces. Nothing is asserted; the output is the result.
 */
package com.dorvizo.baoxian;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, under Robolectric, and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Resolving the launch intent from the package, instead of naming a class, makes the test
        // follow whichever activity is declared as the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent itself is passed in, so the activity receives the same intent a
        // launcher would send.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName yields the bare entry name, without package or resource type.
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The hint part is appended only when the view has a hint.
            line += " \"" + text.getText() + "\"" + (text.getHint() != null ? " (hint: " + text.getHint() + ")" : "");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
