/*
 * Checks "Set as wallpaper" from a thumbnail's long-press menu. With storage permission granted,
 * the photo is copied into the Pictures folder "Dark Wallpapers", recorded in MediaStore and
 * scanned. A "Set as" chooser for ACTION_ATTACH_DATA on the MediaStore URI is then started.
 * Without the permission it is asked for, after a rationale dialog when the system says to
 * explain, and only a grant goes ahead. When no activity can take the chooser, WallpaperManager
 * sets the bitmap and a toast tells of the change once.
 */
package com.welrotro.darkwp;

import static com.welrotro.darkwp.GalleryTest.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so every test starts with a fresh gallery.
     */
    private final Gallery208646 gallery = Robolectric.buildActivity(Gallery208646.class).setup().get();
    /**
     * The folder the app saves copies into; the tests read files there directly.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dark Wallpapers");

    /** Long-presses the thumbnail at position and picks the context menu's entry. */
    static void longPressAndPick(Gallery208646 gallery, int position, String entry) {
        // The long-press must open a platform AlertDialog titled "Photo" with exactly these two
        // entries.
        gallery.recyclerView.getChildAt(position).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle());
        ListView entries = menu.getListView();
        assertEquals(2, entries.getCount());
        assertEquals("Set as wallpaper", entries.getItemAtPosition(0).toString());
        assertEquals("Share", entries.getItemAtPosition(1).toString());
        // Picks by position: 1 for "Share", 0 for any other entry name.
        entries.performItemClick(null, "Share".equals(entry) ? 1 : 0, 0);
    }

    static byte[] assetBytes(String name) throws Exception {
        // The same folder prefix that the gallery's screens use for photos.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery208646/gallery_0/" + name)) {
            return in.readAllBytes();
        }
    }

    private void assertAttachChooser(Intent started, String savedAs) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals("Set as", started.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The chooser carries a MediaStore item URI, made of EXTERNAL_CONTENT_URI, "/" and an id,
        // not a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // Each save adds one insert, so the latest one must name the file just written.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(new File(folder, savedAs).getPath(),
                inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Passes if any ACTION_MEDIA_SCANNER_SCAN_FILE broadcast names the saved path; broadcasts
        // for earlier files are passed over.
        boolean scanned = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && broadcast.getData().getPath().equals(new File(folder, savedAs).getPath());
        }
        assertTrue(scanned);
    }

    @Test
    public void setAsWallpaperSavesCopyAndStartsChooser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        longPressAndPick(gallery, 1, "Set as wallpaper");
        // The test expects position 1 to hold photo_2.jpg.
        assertArrayEquals(assetBytes("photo_2.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertAttachChooser(shadowOf(gallery).getNextStartedActivity(), "wallpaper.jpg");

        longPressAndPick(gallery, 3, "Set as wallpaper");
        // A second save keeps the first file: the name gets a counter, so "wallpaper.jpg" is
        // followed by "wallpaper1.jpg".
        assertArrayEquals(assetBytes("photo_4.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        assertAttachChooser(shadowOf(gallery).getNextStartedActivity(), "wallpaper1.jpg");
    }

    @Test
    public void withoutPermissionItIsAskedForAndOnlyAGrantApplies() throws Exception {
        // The system says to explain first: Cancel asks nothing, OK asks with code 2
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Cancel runs first, then OK; on each pass the test checks that no permission request was
        // made before the button is pressed.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            longPressAndPick(gallery, 1, "Set as wallpaper");
            // The rationale is a support-library AlertDialog, unlike the platform one that holds
            // the menu.
            android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(gallery.getString(R.string.file_save_permission_request),
                    ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            assertNull(shadowOf(gallery).getLastRequestedPermission());
            rationale.getButton(button).performClick();
            // Runs the work the button click posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only OK asked; its request code 2 is the one the results below must carry.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Clears the activity recorded for the request, so the later assertNull sees only what the
        // result starts.
        shadowOf(gallery).getNextStartedActivity();

        // A denial applies nothing
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts no chooser and saves no file.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(folder, "wallpaper.jpg").exists());

        // Without a rationale it is asked for at once; the grant applies the long-pressed photo
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // Clears the earlier rationale, so the latest dialog below can only come from this
        // long-press.
        ShadowDialog.reset();
        longPressAndPick(gallery, 3, "Set as wallpaper");
        // The latest dialog is the platform menu, so no rationale was shown before the request.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        shadowOf(gallery).getNextStartedActivity();
        // The grant applies the last long-pressed photo, position 3, saved as "wallpaper.jpg"
        // because the denial left the folder empty.
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(assetBytes("photo_4.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertAttachChooser(shadowOf(gallery).getNextStartedActivity(), "wallpaper.jpg");
    }

    @Test
    public void withoutChooserWallpaperManagerSetsItAndChangeIsToldOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With this, startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, so the chooser fails and the WallpaperManager path runs.
        shadowOf(app).checkActivities(true);

        longPressAndPick(gallery, 2, "Set as wallpaper");
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(asset(app, "Gallery208646/gallery_0/photo_3.jpg")));
        // Setting the wallpaper alone shows no toast; the toast waits for the change broadcast.
        assertEquals(0, ShadowToast.shownToastCount());

        // Two change broadcasts but one toast expected below: only the first is told.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Delivers the broadcasts to their receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
