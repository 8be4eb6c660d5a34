/*
 * Checks that the gallery shows one thumbnail per entry of Gallery208646_photo_index_files, each
 * matching its asset. It also checks that the columns are sized to the display and that the screen
 * is titled. It holds the helpers that ContentTest and WallpaperTest share: waiting for image
 * tasks, decoding a reference asset and telling whether the grid is fully drawn.
 */
package com.welrotro.darkwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /** Lets the image load tasks finish and their results reach the main thread. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds: each sleep lets an AsyncTask's background
        // work finish, and idling the main looper runs onPostExecute, which sets the drawable.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }

    static Bitmap asset(android.content.Context context, String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            // Decodes with BitmapFactory as ImageLoadTask does, so sameAs compares bitmaps made
            // the same way.
            return BitmapFactory.decodeStream(in);
        }
    }

    static boolean allShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A child still without a drawable means its task hasn't delivered yet.
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not shown, so waiting goes on until children are laid out.
        return grid.getChildCount() > 0;
    }

    @Test
    public void startedGalleryShowsOneThumbnailPerEntry() throws Exception {
        Gallery208646 gallery = Robolectric.buildActivity(Gallery208646.class).setup().get();
        RecyclerView grid = gallery.recyclerView;
        idleUntil(() -> allShown(grid));

        String[] files = gallery.getResources().getStringArray(R.array.Gallery208646_photo_index_files);
        // Every entry must have its own child, all bound at once.
        assertEquals(files.length, grid.getChildCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertTrue(shown.sameAs(asset(gallery, "Gallery208646/gallery_0/" + files[i])));
        }
        // Robolectric's display is 320x470 px: columns of min(320, 470) / 3 = 106 px fit 3.02 times,
        // so onCreate makes 4 columns of 320 / 4 = 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The cell width is set on the thumbnail's layout params.
        assertEquals(80, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
        assertEquals("Dark Wallpapers", gallery.getSupportActionBar().getTitle());
    }
}
