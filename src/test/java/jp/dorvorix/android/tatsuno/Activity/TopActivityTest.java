package jp.dorvorix.android.tatsuno.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.Gallery;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TabiplaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    @Test
    public void appStartsAtTopScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TabiplaApplication);
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        Gallery gallery = (Gallery) top.findViewById(R.id.gallery_main);
        assertEquals(100000, gallery.getAdapter().getCount());
        assertNotNull(gallery.getAdapter().getView(3, null, gallery).findViewById(R.id.image_top_osusume_image));
        for (int id : new int[] {R.id.btn_search_spot, R.id.btn_report, R.id.btn_search_tabi_plan, R.id.btn_event,
                R.id.btn_report2, R.id.btn_guidebook, R.id.btn_mypage, R.id.btn_about_app}) {
            assertTrue(top.findViewById(id) instanceof Button);
        }
    }
}
