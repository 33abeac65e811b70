package com.tencent.qvrplay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.vrtoolkit.cardboard.sensors.GvrOrientationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README "Start"; not one of the tests): the server stand-in, then the
 * Application and MainActivity as Android creates them, permissions allowed, the splash run out.
 * Prints the texts the home screen shows and writes target/screens/main.png, and the same for
 * the update dialog that the start opens over it (target/screens/update.png).
 *     mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The head-orientation provider outlives the run; it is released as the app's exit does. */
    @After
    public void releaseOrientation() {
        GvrOrientationProvider.destroy();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = AppStart.launch();
        show(activity, "target/screens/main.png");
        // A screen that the start opens over the home screen (the update dialog, when one is offered).
        Intent opened;
        while ((opened = shadowOf(activity).getNextStartedActivity()) != null) {
            if (SelfUpdateActivity.class.getName().equals(opened.getComponent() == null ? null : opened.getComponent().getClassName())) {
                show(Robolectric.buildActivity(SelfUpdateActivity.class, opened).setup().get(), "target/screens/update.png");
            }
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        AppStart.settle(0);
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        for (String text : AppStart.shownTexts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("== screen: " + AppStart.writePng(screen, png).getPath());
    }
}
