package com.welrotro.darkwp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * The app's base screen: it sets the subclass's content view and, when enabled, the toolbar,
 * which shows Up only when a parent screen can be gone back to.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a screen can go back to one of its parents.
     */
    public static class NavigationHelper {

        /**
         * @param activity the screen
         * @param design   the navigation design of the app
         * @return whether a screen named in the activity's parent classes array exists
         */
        public boolean isParentReachable(AndromoActivity activity, String design) {
            // Parents are tried in array order and the first class that loads decides. An empty
            // array gives false, so no Up.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                    // Not in this build: try the next parent
                }
            }
            return false;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Fully qualified class names, as Class.forName needs them.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Sets the screen's content layout.
     */
    protected abstract void setContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must be set before the toolbar lookup below, or findViewById gives
        // null.
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // getSupportActionBar is non-null only after setSupportActionBar, so this stays inside
            // the toolbar branch.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Called when the screen's ads are to be loaded again.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is shown only when the parent screen is reachable, and the parent started this one
        if (item.getItemId() == android.R.id.home) {
            // finish() returns to the screen below in the back stack rather than starting the
            // parent anew.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
