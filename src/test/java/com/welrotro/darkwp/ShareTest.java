/*
 * Checks the Share entry of a thumbnail's long-press menu from end to end. It must start a "Share
 * using" chooser wrapping an ACTION_SEND of type image/jpeg. The EXTRA_STREAM URI of that send is
 * read through the application's content resolver, as a receiving app would read it, and must
 * yield the asset's exact bytes. Opening an asset name that doesn't exist must throw
 * FileNotFoundException.
 */
package com.welrotro.darkwp;

import static com.welrotro.darkwp.WallpaperTest.assetBytes;
import static com.welrotro.darkwp.WallpaperTest.longPressAndPick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Test
    public void sharedStreamOpensThePressedPhoto() throws Exception {
        Gallery208646 gallery = Robolectric.buildActivity(Gallery208646.class).setup().get();
        // The resolver routes the provider's content URIs to FileAssetProvider, so both type and
        // bytes come from it.
        ContentResolver receivingApp = RuntimeEnvironment.getApplication().getContentResolver();

        String[] photos = gallery.getResources().getStringArray(R.array.Gallery208646_photo_files);
        for (int position : new int[]{1, 3}) {
            longPressAndPick(gallery, position, "Share");
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());

            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The provider's guess from the ".jpg" extension.
            assertEquals("image/jpeg", receivingApp.getType(stream));
            try (InputStream in = receivingApp.openInputStream(stream)) {
                // Byte equality with the raw asset shows the file is served unchanged, not
                // re-encoded.
                assertArrayEquals(assetBytes(photos[position]), in.readAllBytes());
            }
        }

        // The provider turns openFd's IOException into the FileNotFoundException that the resolver
        // passes on.
        assertThrows(FileNotFoundException.class, () -> receivingApp.openInputStream(
                Uri.parse("content://com.welrotro.darkwp.provider.FileAssetProvider/Gallery208646/gallery_0/none.jpg")));
    }
}
