/*
 * Starts the app as the launcher would, resolving the manifest's MAIN/LAUNCHER activity through
 * the package manager. It then draws the started screen at 720 by 1280 pixels into a PNG and
 * prints every visible text. When the activity cannot be resolved or its class is not found, it
 * prints why and returns instead of failing.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the Android host does it: the Application from the manifest, then the
 * activity of the manifest's MAIN/LAUNCHER filter. Saves target/start.png and prints the texts on
 * screen. Not part of the test run: README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // setPackage limits the resolution to this app's own activities.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        if (launcher == null) {
            System.out.println("Could not start: the manifest has no MAIN/LAUNCHER activity.");
            return;
        }
        Class<? extends Activity> type;
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity; only
            // ClassNotFoundException is turned into a message.
            type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Could not start " + launcher.activityInfo.name + ": it is not built.");
            return;
        }
        // setup drives the activity through create, start, postCreate, resume and visible, so its
        // views exist before they are measured.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Measures the window's root view at an exact size and lays it out at those bounds, since
        // draw renders each view at the position and size that layout gave it.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and if target does not exist the stream
        // throws FileNotFoundException and the test fails. PNG is lossless, so the quality value
        // 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + type.getName() + "; screen saved to target/start.png");
        printTexts(screen);
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
     * children, and only TextViews with non-empty text are printed, buttons included.
     */
    private static void printTexts(View view) {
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
}
