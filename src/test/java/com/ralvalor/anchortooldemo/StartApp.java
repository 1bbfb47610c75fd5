/*
 * Launches whatever activity the app's manifest marks as its launcher, under Robolectric, and
 * prints the visible text of its view tree to standard output. start asks the package manager for
 * the launch intent, builds that activity through its lifecycle, prints its class name, then hands
 * its decor view to print. print walks the tree depth first.
 */
package com.ralvalor.anchortooldemo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, with the stand-in server up, and prints what its first
 * screen shows. Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws ClassNotFoundException {
        // Called before the activity is built, so whatever it sets up is in place when the
        // screen's own setup runs.
        Harness.api();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The cast is unchecked. The launcher component's class name is assumed to name an
        // Activity subclass, and Class.forName throws ClassNotFoundException if it is not on the
        // test classpath.
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so text that is filled in
        // on resume is there to print.
        Activity screen = Robolectric.buildActivity(first, launcher).setup().get();
        System.out.println("first screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree, because the return
        // comes before the child loop.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a subclass. Fields print hint and text
        // even when empty; other text views print only when they hold text.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("  [field] " + field.getHint() + ": " + field.getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
