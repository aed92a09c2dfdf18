/*
 * Drives the app from a launcher intent through the splash and, when they appear, the policy and
 * guide screens, printing each screen reached. It taps agreement on the policy screen and skip on
 * the guide. Each screen's class is printed with every non-empty text found in its visible view
 * tree, which show gathers through collect.
 */
package com.dorsarel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsarel.activity.GuideActivity;
import com.dorsarel.activity.PolicyActivity;
import com.dorsarel.activity.SplashActivity;

import org.junit.Test;

/**
 * The start command (README): launches the app from the launcher intent against the local server
 * and prints each screen it reaches with the texts it shows. Not part of the test run.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("local server: " + server.baseUrl());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = launch(SplashActivity.class, intent);
        show(screen);
        // The same one-second wait after which the start tests expect the splash to be finishing,
        // so next can return the screen it moved to.
        idleFor(1000);
        screen = next(screen);
        show(screen);
        // Policy and guide are each handled only if reached, so a run with answers already stored
        // prints fewer screens.
        if (screen instanceof PolicyActivity) {
            System.out.println("-> agree");
            click(screen, R.id.agreement);
            screen = next(screen);
            show(screen);
        }
        if (screen instanceof GuideActivity) {
            System.out.println("-> skip");
            click(screen, R.id.skip);
            screen = next(screen);
            // The longer wait comes before printing, so the screen after the guide is shown only
            // after two seconds have passed.
            idleFor(2000);
            show(screen);
        }
    }

    private static void show(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getName() + "\n  texts:" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Returning here skips the whole subtree, so texts inside an INVISIBLE or GONE parent are
        // never printed even if the children themselves are VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, and each text is added as " [text]"; for example, two
        // labels give "  texts: [A] [B]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
