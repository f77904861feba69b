// Stand-in for the SimpleSideDrawer library: the behind view lies over the content and is shown or hidden, with no slide.
package com.navdrawer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SimpleSideDrawer {

    private final Activity mActivity;
    private View mBehindView = null;

    public SimpleSideDrawer(Activity activity) {
        mActivity = activity;
    }

    /**
     * Inflates the menu layout into the activity's content frame, above the content view that
     * setContentView put there, so that the activity's findViewById finds its views. It starts
     * closed. Call it after setContentView.
     */
    public View setBehindContentView(int layout) {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (mBehindView != null) {
            content.removeView(mBehindView);
        }
        mBehindView = LayoutInflater.from(mActivity).inflate(layout, content, false);
        // Touches on the open menu must not reach the content below it.
        mBehindView.setClickable(true);
        mBehindView.setVisibility(View.GONE);
        content.addView(mBehindView);
        return mBehindView;
    }

    /** Opens the drawer when it is closed and closes it when it is open. */
    public void toggleDrawer() {
        if (mBehindView != null) {
            mBehindView.setVisibility(isClosed() ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isClosed() {
        return mBehindView == null || mBehindView.getVisibility() != View.VISIBLE;
    }
}
