/*
 * Checks the way from the gallery grid to the detail screen under Robolectric with native
 * graphics. Taps on thumbnails 1 and 3 must start Gallery208646_Content showing that photo, pixel
 * for pixel as the asset decodes. The screen must carry the app title and Up, and Up must finish
 * it. The gallery itself must show no Up. GalleryTest's helpers wait for image tasks and decode
 * the reference assets.
 */
package com.welrotro.darkwp;

import static com.welrotro.darkwp.GalleryTest.allShown;
import static com.welrotro.darkwp.GalleryTest.asset;
import static com.welrotro.darkwp.GalleryTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest {

    @Test
    public void tappingThumbnailOpensItsPhotoAndUpGoesBack() throws Exception {
        Gallery208646 gallery = Robolectric.buildActivity(Gallery208646.class).setup().get();
        RecyclerView grid = gallery.recyclerView;
        // Clicks need laid-out children, so the test waits until every thumbnail is bound.
        idleUntil(() -> allShown(grid));
        // The gallery is the top screen: no Up
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        String[] photos = gallery.getResources().getStringArray(R.array.Gallery208646_photo_files);
        // Two positions other than 0, so a screen that ignored the index would fail.
        for (int position : new int[]{1, 3}) {
            grid.getChildAt(position).performClick();
            // Robolectric only records the started intent; the detail screen is built from it so
            // its extras reach onCreate.
            Intent opened = shadowOf(gallery).getNextStartedActivity();
            Gallery208646_Content content = Robolectric.buildActivity(Gallery208646_Content.class, opened).setup().get();
            ImageView photo = (ImageView) content.findViewById(R.id.photo);
            // The photo may come from a background task, so the test waits until a drawable is
            // set.
            idleUntil(() -> photo.getDrawable() != null);

            assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap()
                    .sameAs(asset(content, "Gallery208646/gallery_0/" + photos[position])));
            assertEquals("Dark Wallpapers", content.getSupportActionBar().getTitle());
            assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            assertFalse(content.isFinishing());
            // Up only finishes the screen; nothing new is started.
            shadowOf(content).clickMenuItem(android.R.id.home);
            assertTrue(content.isFinishing());
        }
    }
}
