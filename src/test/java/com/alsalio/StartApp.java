/*
 * Drives the app the way the launcher does and records what each screen shows. It starts
 * SplashActivity, waits until the splash either finishes or starts another activity, and records
 * the splash. It then builds the started activity from that same intent and records it as the
 * second screen. show lays the window out at 480x800, prints the text collect gathers, and draws
 * the window into a PNG.
 */
package com.alsalio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsalio.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: WFApplication, then the launcher SplashActivity, then each
 * activity that the app itself starts. Prints every screen's visible text and saves it as a PNG
 * under target/screens/. Clicks nothing. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        Wait.until(() -> splash.isFinishing() || shadowOf(splash).peekNextStartedActivity() != null);
        show(splash, 1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Null when the splash finished without starting anything; then only one screen is
        // recorded.
        if (next != null) {
            // The class comes from the intent's component, and the intent itself is passed in, so
            // the activity sees the extras and data the splash gave it.
            Activity activity = Robolectric.buildActivity(Class.forName(
                    next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // The condition already holds, so this only drains the main looper once, letting work
            // the new activity posted run before it is drawn.
            Wait.until(() -> true);
            show(activity, 2);
        }
    }

    private static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder text = new StringBuilder();
        collect(root, text);
        String name = activity.getClass().getSimpleName();
        System.out.println("== Screen " + n + ": " + name + " ==" + text);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Native graphics mode, set on the class, is what lets this draw produce real pixels in
        // the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named by order and class, for example 1-SplashActivity.png, and is
        // overwritten on each run.
        try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder text) {
        // An invisible or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text is left out; each kept text goes on its own line, indented two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
