/*
 * The gallery's detail screen: it reads the photo index from the launching intent, looks up that
 * file in the photo files array and shows the asset in the photo view. The base onCreate sets the
 * layout and toolbar first, which is why findViewById works below. A photo already in the shared
 * ImageLoader cache shows at once. Otherwise an ImageLoadTask decodes it and shows it later,
 * matched to the view through its tag.
 */
package com.welrotro.darkwp;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The gallery's detail screen: the photo at "index_position", whole.
 */
public class Gallery208646_Content extends AndromoActivity {

    /**
     * Shared by all instances; it holds no state.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery208646_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_001_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Up shows only when a class named in activity_001_classes can be loaded; the helper
        // doesn't read the "material" argument.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // Set content layout
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: it sets the layout and toolbar that the lines below rely on.
        super.onCreate(savedInstanceState);

        // Set activity title
        setToolbarTitle(R.string.Gallery208646_activity_title);

        // Show the photo, as the gallery shows its thumbnails
        int index = getIntent().getIntExtra("index_position", 0);
        // A missing extra gives index 0, the first photo; an index past the end of the array
        // throws.
        String photoAssetFile = "Gallery208646/gallery_0/" + getResources().getStringArray(R.array.Gallery208646_photo_files)[index];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // The task sets its image only while the tag still equals this path.
        photo.setTag(photoAssetFile);
        BitmapDrawable cached = ImageLoader.getInstance(this).load(photoAssetFile, new ImageLoadTask(photo, photoAssetFile));
        // On a cache hit no task was started, so the image is set here and the tag cleared.
        if (cached != null) {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
    }
}
