package jp.dorvorix.android.tatsuno;

import android.view.MotionEvent;
import android.widget.Gallery;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * Host stand-in for Gallery's fling: Robolectric's clock stands still while the main looper runs, so the
 * fling animation that the top screen starts every four seconds would never end. Here a fling moves one item.
 */
@Implements(Gallery.class)
public class GalleryFlingShadow extends ShadowAbsSpinner {

    @RealObject
    private Gallery mGallery;

    @Implementation
    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mGallery.setSelection(mGallery.getSelectedItemPosition() + (velocityX < 0 ? 1 : -1));
        return true;
    }
}
