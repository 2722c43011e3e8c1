/*
 * Starts the app as a launcher would and follows the screens it opens, while StubServerRule runs
 * the test's server. For each run it builds the manifest's launcher activity and advances the main
 * looper in 100 ms steps. It builds the first activity the splash starts and shows that screen.
 * show lays out the window at a fixed 480 by 800 and prints every visible non-empty text found by
 * collect. It also draws the window into a PNG under target.
 */
package com.midero.ec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.stub.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: plays the host's part. Starts the stand-in server (StubServerRule), launches the
 * launcher activity the manifest names, lets the splash run its course on Robolectric's clock,
 * then prints the screen that shows and saves a PNG of it to target/start.png. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * JUnit applies the rule around the test method.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The first launch ends in the intro, which waits for the user: then launch again, as a returning user.
        for (int run = 1; run <= 2; run++) {
            // Each run gets a new controller, and setup takes it through create, start and resume.
            ActivityController<? extends Activity> splash = Robolectric.buildActivity(activityClass(launch), launch);
            // Both runs write target/splash.png and target/start.png, so the second run overwrites
            // the first run's images.
            show("splash", splash.setup().get());
            Activity next = splash.get();
            // At most 50 steps of 100 ms, which is 5 s of looper time. The loop ends as soon as a
            // started activity has been built.
            for (int i = 0; i < 50 && next == splash.get(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                // getNextStartedActivity removes the intent from the shadow's queue, so each start
                // is seen only once.
                Intent started = Shadows.shadowOf(splash.get()).getNextStartedActivity();
                if (started != null) {
                    next = Robolectric.buildActivity(activityClass(started), started).setup().get();
                }
            }
            // One more second of looper time lets the reached screen run its own posted work
            // before it is captured.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            show("start", next);
            if (next.getClass().getSimpleName().equals("MainActivity")) {
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, or getComponent returns null.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window is laid out at a fixed 480 by 800 so that the PNG has a known size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " title: " + activity.getTitle() + "\n" + texts);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Drawing real pixels depends on the NATIVE graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false for a hidden view or one under a hidden parent, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
