/*
 * A Robolectric test that opens the launcher activity and then loops. Each round idles the main
 * looper, agrees to a shown consent dialog, and opens any activity started next by the current
 * activity or by the application. Every opened activity passes through report, which appends its
 * simple name to reached, prints it with the dialogs showing, and writes PNG screenshots of its
 * window and of the top dialog. The assertions then read reached in order.
 */
package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Stubs;

/**
 * The start command (README): starts the stand-in servers, launches the app from the manifest's launcher
 * intent under Robolectric (the Application first), runs the main looper, follows the screens the app
 * starts, and prints each one it reaches with the dialogs on top and a screenshot in target/screens/.
 * As a test it checks that the launcher reaches the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /** Before the Application is created (a static block would run after it). */
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    /**
     * Names in the order reached; its size also numbers the screenshot files, so report adds to it
     * only after naming them.
     */
    private final List<String> reached = new ArrayList<>();

    @Test
    public void launcherReachesWelcome() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = open(launch);
        // The loop ends after 40 rounds or after 8 quiet rounds in a row; a new activity resets
        // quiet. Example: welcome opens at step 5 and nothing follows, so steps 6 to 13 bring
        // quiet to 8 and the loop ends after step 13.
        for (int step = 0, quiet = 0; step < 40 && quiet < 8; step++) {
            idleFor(250);
            agreeToShownConsent();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                // An activity started from the application context is queued on the application's
                // shadow, not the activity's, so both queues are checked.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // An intent without a component is not opened and counts as a quiet round.
            if (next != null && next.getComponent() != null) {
                current = open(next);
                quiet = 0;
            } else {
                quiet++;
            }
        }
        // The last activity was already reported by open, so this adds it to reached and
        // screenshots a second time.
        report(current);
        // splash -> consent -> welcome, whose first visit opens the account SDK's login screen
        assertEquals("EldeTecAppSplashActivity", reached.get(0));
        assertTrue(reached.contains("EldeTecAppWelcomeActivity"));
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through creation to resumed and visible, so its window can be
        // drawn.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        report(activity);
        return activity;
    }

    /** Plays the user: the privacy consent on the splash is agreed to. */
    private void agreeToShownConsent() {
        // Only the latest dialog is checked; a consent dialog under another dialog would not be
        // answered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View agree = findByIdName(dialog.getWindow().getDecorView(), "hu_btn_agree");
            if (agree != null) {
                agree.performClick();
            }
        }
    }

    /**
     * Names are tried in order and the first view found wins; getIdentifier returns 0 for an
     * unknown name, which is skipped instead of searched.
     */
    private static View findByIdName(View root, String... names) {
        for (String name : names) {
            int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private void report(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        StringBuilder line = new StringBuilder("reached: " + name);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                line.append(" + dialog ").append(dialog.getClass().getSimpleName());
            }
        }
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        // Numbered before the name is added, so the first screen is written as
        // 1-EldeTecAppSplashActivity.png.
        File file = new File(dir, (reached.size() + 1) + "-" + name + ".png");
        shoot(root, file);
        line.append(" (screenshot ").append(file.getPath());
        Dialog top = ShadowDialog.getLatestDialog();
        if (top != null && top.isShowing()) {
            // The dialog's shot shares the screen's number, with the dialog's class name appended.
            File dialogFile = new File(dir, (reached.size() + 1) + "-" + name + "-" + top.getClass().getSimpleName() + ".png");
            shoot(top.getWindow().getDecorView(), dialogFile);
            line.append(", ").append(dialogFile.getPath());
        }
        line.append(')');
        reached.add(name);
        System.out.println(line);
    }

    private static void shoot(View root, File file) throws Exception {
        // Each side is at least 1 because Bitmap.createBitmap rejects a zero size, which a window
        // not yet laid out would give.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
