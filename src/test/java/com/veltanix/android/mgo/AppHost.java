/*
 * Runs the whole app once under Robolectric for a person to look at, not to check anything. The
 * launcher activity is started first, and each activity it starts in turn is built and shown as
 * well. The loop ends once five seconds of real time pass without a new start. The last activity
 * shown is the one whose visible texts are printed and whose decor view is laid out and drawn into
 * a PNG.
 */
package com.veltanix.android.mgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import standin.StandInServer;

/**
 * The host's part, for the README's start command: starts the stand-in server, creates the app and
 * its launcher activity from the manifest, runs the main looper in real time and follows each
 * activity the app starts, then prints the screen now shown with its visible texts and draws it
 * to target/screen.png. Not a test: surefire runs it only when asked (-Dtest=AppHost).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The server listens on the port taken from the app's own standin_server_url string. It is
        // started before any activity, so the screens that call it at start-up find it up.
        StandInServer.start(new URL(app.getString(R.string.standin_server_url)).getPort());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = start(intent);
        // Each new start resets this timestamp, so the loop stops only after 5000 ms with no
        // further activity started.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 5000) {
            // idleFor advances the looper's clock by 50 ms to run timers and posted work. The real
            // sleep gives network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // This takes the pending start off the shown activity's queue, so each intent is
            // followed once.
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                shown = start(next);
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("Shown: " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView());
        View root = shown.getWindow().getDecorView();
        // 720 by 1280 pixels is the 360 by 640 dp of the Config qualifiers at xhdpi's density of
        // 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so a target folder must exist
        // there.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        StandInServer.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, as the package manager's launch intent does.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Started: " + type.getName());
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, so only what the screen shows is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // The hint is printed only for an empty field, as it is what the user sees there.
            if (text.length() > 0) System.out.println("  text: " + text);
            else if (hint != null && hint.length() > 0) System.out.println("  hint: " + hint);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
