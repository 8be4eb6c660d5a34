/*
 * Does the launcher's part under Robolectric with native graphics: it resolves the manifest's
 * MAIN/LAUNCHER activity and starts it through setup(). It then idles about a second so images can
 * load, draws the window's decor view into an ARGB_8888 bitmap and writes that as a PNG. It
 * asserts nothing; it prints which activity started and where the file went.
 */
package com.welrotro.darkwp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: does the launcher's part under Robolectric (resolves the manifest's
 * MAIN/LAUNCHER activity and starts it), then writes the screen to the PNG file named by -Dpng
 * (target/gallery.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGallery {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; with no launcher activity, get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // Loading the class by name keeps the test independent of which screen the manifest
        // launches.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();

        // Let the images load
        for (int i = 0; i < 100; i++) {
            // A fixed 100 rounds of 10 ms with the main looper idled; unlike idleUntil, nothing
            // checks that the images arrived.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view as laid out by setup(); createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The default is relative to the working directory, and the parent folder must exist or
        // FileOutputStream throws.
        File png = new File(System.getProperty("png", "target/gallery.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.activityInfo.name + "; screen written to " + png);
    }
}
