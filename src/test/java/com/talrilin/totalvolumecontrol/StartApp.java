/*
 * Runs the app as a launcher would: it resolves the manifest's launch intent, opens the panel,
 * follows the fab to preferences, and then reaches the first-visit greeting dialog. Each activity
 * goes through show(), which builds the activity the intent names and passes its decor view to
 * print() and save(). Native graphics mode makes the saved images real rendered pixels.
 */
package com.talrilin.totalvolumecontrol;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app as Android does, from the manifest's launcher
 * intent, opens the preferences from the panel's fab, prints what each screen shows and saves a
 * PNG of each under target/. Not a test of its own (surefire's default names leave it out).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage gives the launcher activity's intent; if it returned null,
        // show() would fail on it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity panel = show(launcher, "panel");

        panel.findViewById(R.id.fab).performClick();
        // Robolectric records started activities without launching them, so the fab's intent is
        // taken from the shadow and built here.
        Activity preferences = show(shadowOf(panel).getNextStartedActivity(), "preferences");

        DialogFragment greeting = (DialogFragment) preferences.getFragmentManager().findFragmentByTag("redeem_dialog");
        Dialog dialog = greeting.getDialog();
        print("greeting", dialog.getWindow().getDecorView());
        save("greeting", dialog.getWindow().getDecorView());
    }

    private Activity show(Intent intent, String name) throws Exception {
        // Resolves the class by reflection from the component name, so one method serves both
        // intents; asSubclass throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        View screen = activity.getWindow().getDecorView();
        print(name, screen);
        save(name, screen);
        return activity;
    }

    private static void print(String name, View root) {
        System.out.println("== " + name + " ==");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with all its children, so only text a user
        // could see is printed, depth first.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(String name, View root) throws Exception {
        int width = 1080, height = 1920;
        // Exact measure specs force a 1080 x 1920 layout regardless of the window, matching the
        // bitmap drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist; PNG is lossless, so the quality value 100 has no effect.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getAbsolutePath());
    }
}
