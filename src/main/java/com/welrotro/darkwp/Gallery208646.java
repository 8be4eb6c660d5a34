package com.welrotro.darkwp;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery208646 extends AndromoActivity implements ItemClickListener {
    // Static flags
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    private static boolean shareEnabled = true;

    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    // Context menu selected item
    private int selectedPosition;

    private int pendingIndex = -1;

    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    int themeId = -1;

    private int columnWidth = 0;
    private int spanCount = 0;
    private int layoutType = 1;
    int pendingRequestCode;

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        Resources resources;
        int fileListResId = R.array.Gallery208646_photo_index_files;
        String[] photoFiles;
        private int itemWidth;

        /**
         * Adapter's click listener.
         */
        private ItemClickListener itemClickListener;

        /**
         * Creates a new adapter instance.
         *
         * @param context          the adapter context
         * @param itemWidth        the width of the individual collection item view
         * @param itemClickListener click event listener
         */
        public PhotoAdapter(Context context, int itemWidth, ItemClickListener itemClickListener) {
            super();
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileListResId);

            this.itemWidth = itemWidth;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // Initialise view holder
            return new PhotoViewHolder(v, itemWidth, itemClickListener);
        }

        @Override
        public final void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            // Set appropriate thumbnail image, when available
            if (holder != null) {
                if (holder.thumbnail != null) {
                    // Thumbnails come from the index file array, but wallpaper and share paths
                    // come from Gallery208646_photo_files through getPhotoAssetPath. Both arrays
                    // must list images in the same order, because the same position is used for
                    // both.
                    String thumbAssetFile = "Gallery208646/gallery_0/" + photoFiles[position];
                    ImageLoadTask imageLoadTask = new ImageLoadTask(holder.thumbnail, thumbAssetFile);
                    // The tag holds the asset path while the image is still expected from the load
                    // task. A cached drawable is shown at once and the tag is cleared.
                    holder.thumbnail.setTag(thumbAssetFile);
                    BitmapDrawable cached = imageLoader.load(thumbAssetFile, imageLoadTask);
                    if (cached != null) {
                        holder.thumbnail.setImageDrawable(cached);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * View holder for data collections.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            /**
             * Click event helper.
             */
            private ItemClickListener clickListener;

            /**
             * Creates a new view holder.
             *
             * @param view          the inflated view layout
             * @param itemWidth     visual collection item view width
             * @param clickListener item click callback
             */
            public PhotoViewHolder(View view, int itemWidth, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // Create context menu for item
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                // Assign thumbnail view
                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Set square size for cell item
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition can return -1 (NO_POSITION). That value is stored as the item
                // id, and onContextItemSelected skips it.
                int position = getAdapterPosition();

                // Set menu title
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Create internal items
                if (wallpaperEnabled) {
                    // The group id (1 = wallpaper, 3 = share) is what onContextItemSelected
                    // switches on. The item id carries the adapter position, so the two must stay
                    // in step.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Private method used for saving wallpaper image to location where
     * it's visible for picker apps.
     *
     * @param index     required resource array index
     * @param wallpaper whether the file is saved under the wallpaper name
     * @return URI of the saved file, or null
     */
    private Uri saveWallpaperImage(int index, boolean wallpaper) {
        // Initialise reference to source asset
        Uri targetAssetUri = null;

        String targetFilename = getPhotoAssetPath(index);

        if (targetFilename != "") {
            targetAssetUri = Uri.parse(targetFilename);
        } else {
            return null;
        }


        // Get file information
        String targetFilepath = null;
        File targetFileReferece = null;
        String filename = null;
        String extension = null;

        if (targetAssetUri != null) {
            filename = targetAssetUri.getLastPathSegment();
            extension = filename.substring(filename.lastIndexOf("."));

            // In wallpaper mode the copy is always named "wallpaper" and keeps the source
            // extension. uniqueFilePath then adds a number when that name is taken.
            if (wallpaper) {
                if (filename != null && !"".equals(filename)) {
                    extension = filename.substring(filename.lastIndexOf("."));
                    filename  = "wallpaper";
                } else {
                    filename = "wallpaper";
                    extension = ".jpg";
                }
            } else {
                if (filename == null || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }
            }

            File storage = null;

            // The public Pictures directory API needs API level 8. Older platforms build the same
            // path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                storage = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), File.separator + "Dark Wallpapers");
            } else {
                storage = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures" + File.separator + "Dark Wallpapers");
            }


            // Create a storage directory if it doesn't exist
            if (!storage.exists()) {
                storage.mkdirs();
            }

            // Resolve asset path
            targetFilepath = storage.getAbsolutePath();
            if (targetFilepath != null) {
                // Ensure uniqueness of filename
                targetFilepath = uniqueFilePath(targetFilepath, filename, extension);
            }

            // Reference to target file
            if (targetFilepath != null) {
                targetAssetUri = Uri.parse(targetFilepath);
                if (targetAssetUri != null) {
                    targetFileReferece = new File(targetAssetUri.getPath());
                }
            } else {
                targetAssetUri = null;
            }

        } else {
            // Abort due to urecoverable error
            return null;
        }


        // Save asset at target location
        if (targetFileReferece != null) {
            try {
                // openFd works only for assets stored uncompressed in the package. A compressed
                // asset, or a copy that can't be written, throws IOException here, and null is
                // returned.
                copyStream(getResources().getAssets().openFd(targetFilename), targetFileReferece);

                // Make new saved file visible to MediaScanner
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetAssetUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return targetAssetUri;
    }

    /**
     * Find the media store URI for this file, inserting it if missing
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        // The media store is matched on the DATA column, which holds the absolute path of the
        // saved file.
        String path = file.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);

        //No? insert it:
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;    //file doesn't exist
            }
        }
        // A found row is turned into a content URI by appending its _ID to the external images
        // URI.
        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        cursor.close();
        return Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
    }

    /**
     * Returns modified filename which doesn't exist in given path.
     * Example: image.jpg will be changed into image1.jpg or image2.jpg if
     * there already exist image.jpg in targetDirectory.
     *
     * @param targetDirectory target directory
     * @param filename        base filename
     * @param extension       filename extension
     * @return URI for unique filename in given target directory
     */
    private static String uniqueFilePath(String targetDirectory, String filename, String extension) {
        // Construct base path
        String modifiedFilename = filename + extension;

        // Find first unique filename
        File targetFileReferece = new File(targetDirectory, modifiedFilename);
        // Suffixes start at 1 and rise until a free name is found. With wallpaper.jpg and
        // wallpaper1.jpg present, the result is wallpaper2.jpg.
        int count = 0;
        while (targetFileReferece.exists()) {
            count++;
            modifiedFilename = filename + count + extension;
            targetFileReferece = new File(targetDirectory, modifiedFilename);
        }

        // Get new filepath based on unique filename for given directory
        return "file://" + targetDirectory + File.separator + modifiedFilename;
    }

    private static void copyStream(AssetFileDescriptor copySourceDescriptor, File outputFile) throws IOException {

        InputStream inputStream = null;
        OutputStream output = null;

        try {

            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(copySourceDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));

            int read;

            // Only the bytes actually read are written, so a short final chunk is copied exactly.
            while ((read = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed whether or not the copy failed, and a close error is passed
            // on to the caller.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Find and return path to image
     *
     * @param index resource array index of image
     * @return asset path to image, or an empty string
     */
    private String getPhotoAssetPath(int index) {
        // Initialise path variable for target image
        String photoAssetPath = "";

        // Get list of resource files from resources
        String[] photoFiles = getResources().getStringArray(R.array.Gallery208646_photo_files);

        // Resolve asset file
        if (photoFiles[index] != photoAssetPath) {
            // Resolve asset path
            photoAssetPath = "Gallery208646/gallery_0/" + photoFiles[index];
            return photoAssetPath;
        }

        return photoAssetPath;
    }

    /**
     * Method for setting desired asset as wallpaper
     *
     * @param index index of asset to be set as wallpaper
     */
    private void applyWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        // Use the chooser unless on an old platform without chooser preference
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceHelper.requiresChooser()) {
            // Open intent chooser for setting wallpaper
            setWallpaperViaChooser(index);
        } else {

            // Initialise path variable for target image
            String photoAssetPath = getPhotoAssetPath(index);

            // Resolve asset file
            if (photoAssetPath != "") {
                // Set resolved asset as wallpaper
                try {
                    // Set pending state
                    wallpaperPending = true;

                    // Set built-in wallpaper
                    InputStream is = getResources().getAssets().open(photoAssetPath);
                    try {
                        WallpaperManager.getInstance(Gallery208646.this).setStream(is);
                    } finally {
                        is.close();
                    }

                    // Log set wallpaper to analytics
                    getActivityTitleForAnalytics();

                } catch (IOException ioEx) {
                    // Restore normal toast behavior
                    wallpaperPending = false;

                    Toast failedToast = Toast.makeText(Gallery208646.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    failedToast.show();
                }
            }
        }
    }

    /**
     * Method which opens intent chooser for setting image as wallpaper.
     *
     * @param index required resource array index
     */
    private void setWallpaperViaChooser(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        // Initialise path variable for target image
        String photoAssetPath = getPhotoAssetPath(index);

        // Resolve asset file
        if (photoAssetPath != "") {

            // Save wallpaper
            Uri targetAssetUri = saveWallpaperImage(index, wallpaperEnabled);
            if (targetAssetUri == null) {
                Toast failedToast = Toast.makeText(Gallery208646.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                failedToast.show();
                return;
            }

            // Get path to saved file
            File file = new File(targetAssetUri.getPath());

            // Find media store URI
            Uri insertedUri = findOrInsertMediaUri(Gallery208646.this, file);

            if (insertedUri != null) {

                // Show set as wallpaper screen
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                // The media store content URI is passed rather than the file URI. The read and
                // write grants let the receiving app open it.
                intent.setDataAndType(insertedUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent,
                        getString(R.string.set_as_chooser_title));

                // The chooser is started with NEW_TASK, so the picked app runs in its own task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Log set wallpaper to analytics
                getActivityTitleForAnalytics();

                try {
                    startActivity(chooserIntent);

                } catch (ActivityNotFoundException anfEx) {

                    // Let the device helper handle the missing chooser, when it can
                    if (DeviceHelper.hasChooserFallback()) {
                        DeviceHelper.handleMissingChooser(Gallery208646.this);
                        return;
                    }

                    try {
                        if (photoAssetPath != "") {
                            // Set resolved asset as wallpaper
                            try {
                                // Set pending state
                                wallpaperPending = true;

                                // Set built-in wallpaper
                                InputStream is = getResources().getAssets().open(photoAssetPath);
                                try {
                                    WallpaperManager.getInstance(Gallery208646.this).setStream(is);
                                } finally {
                                    is.close();
                                }

                                // Log set wallpaper to analytics
                                getActivityTitleForAnalytics();

                            } catch (IOException ioEx) {
                                // Restore normal toast behavior
                                wallpaperPending = false;

                                Toast failedToast = Toast.makeText(Gallery208646.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                failedToast.show();
                            }
                        }
                    } catch (NullPointerException npEx) {
                        // Ignore to avoid force close
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery208646_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast appears once per request. Clearing the flag ignores later wallpaper
            // changes made elsewhere.
            if (wallpaperPending) {
                // Show success message
                Toast successToast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                successToast.show();

                // Stop handling events
                wallpaperPending = false;
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // Set content layout
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void onItemClick(int itemIndex) {
        Class photoClass = null;

        try {
            // The detail activity is looked up by name. If the class is absent, a tap does
            // nothing.
            photoClass = Class.forName("com.welrotro.darkwp.Gallery208646_Content");

        } catch (ClassNotFoundException e) {
            // Class not found
            return;
        }

        Intent intent = new Intent(this, photoClass);
        // CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking a new
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The detail screen receives the adapter position under "index_position".
        intent.putExtra("index_position", itemIndex);

        IntentLauncher.launch(this, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register wallpaper receiver
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it lives for
        // exactly the lifetime of the activity.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Initialise theme
        if (themeId == -1) {
            // -1 means no theme has been resolved yet.
            themeId = ThemeResolver.getThemeId(this);
        }

        // Set activity title
        setToolbarTitle(R.string.Gallery208646_activity_title);

        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (this.recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            //Calculate one column width and span count
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // The int division drops any remainder, so comparing with the double quotient adds a
            // column whenever the width does not divide evenly. For a 1000x1800 display:
            // columnWidth = min(333, 600) = 333, spanCount = 3, 3 < 3.003 so spanCount becomes 4,
            // and columnWidth becomes 1000 / 4 = 250.
            if (spanCount < (double) display.getWidth() / columnWidth)
                spanCount++; //add one column
            // The width is recomputed from the final span count so that the columns fill the whole
            // display width.
            columnWidth = display.getWidth() / spanCount; //fill the screen

            this.recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 1:
                    this.layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);

            this.adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1)
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            this.recyclerView.setAdapter(this.adapter);
        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Initialise activity menu
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister wallpaper receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            // Request code 2 is the one stored in pendingRequestCode for the wallpaper action.
            // selectedPosition keeps the chosen item across the permission round-trip.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    applyWallpaper(this.selectedPosition);

                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Get item info
        int position = item.getItemId();
        Intent intent = null;

        if (position != RecyclerView.NO_POSITION) {
            // Handle context menu click
            // (getGroupId returns the value defined at context menu creation time)
            switch (item.getGroupId()) {
                case 1:
                    // Set wallpaper
                    if (wallpaperEnabled) {
                        // Check permission
                        this.pendingRequestCode = 2;
                        // The position is saved before any permission request, because the result
                        // arrives in a later callback.
                        this.selectedPosition = position;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only OK goes on to request the permission.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery208646.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                        }
                                    }
                                };

                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                                alertBuilder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }

                        } else {
                            // With the permission already granted, the wallpaper is applied at
                            // once with no dialog.
                            applyWallpaper(this.selectedPosition);
                        }
                    }

                    return true;
                // The save entry is consumed without any action.
                case 2:
                    // Save
                    return true;
                case 3:
                    // Share
                    if (shareEnabled) {
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            // Get path to target asset
                            String assetPath = getPhotoAssetPath(position);

                            // If resolved resource is valid asset/stream/resource
                            if (assetPath != "") {

                                // Set launch intent parameters
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.welrotro.darkwp.provider.FileAssetProvider/" + assetPath));

                                // Create activity choser. The chooser wraps the send intent and
                                // is what gets started, so the user always picks the target app.
                                intent = Intent.createChooser(intent, getString(R.string.share_using));

                            } else {
                                // Mark intent empty
                                intent = null;
                            }
                        }

                        // Start intent, if not null
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }

                    // Share is always reported as handled, even when no intent was started.
                    return true;
                default:
                    // Unhandled action
            }
        }

        // Fall back to default
        return super.onContextItemSelected(item);
    }


}
