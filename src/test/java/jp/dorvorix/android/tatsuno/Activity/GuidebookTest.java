/*
 * Drives the guidebook screens under Robolectric against the local API server. openBook walks from
 * a fresh TopActivity through the guidebook list into a book's slide view, and spotsOfShownPage
 * goes on from there to the spot list of whichever page the pager shows. page finds a laid-out
 * pager child by its title text. Each test chains these helpers from a new top screen. The
 * class-level setup starts ApiServer before any test runs, and settle after each test lets
 * outstanding responses arrive.
 */
package jp.dorvorix.android.tatsuno.Activity;

import static jp.dorvorix.android.tatsuno.TestSupport.next;
import static jp.dorvorix.android.tatsuno.TestSupport.started;
import static jp.dorvorix.android.tatsuno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import jp.dorvorix.android.tatsuno.R;
import jp.dorvorix.android.tatsuno.TestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ApiServer;

/** G1 and G2: guidebooks from the top screen, a book's pages, and the spots of the page shown. */
@RunWith(RobolectricTestRunner.class)
public class GuidebookTest {

    /** Lets the answers to this test's requests arrive before the next test starts. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /**
     * Runs once, before any test of the class, so every request the helpers send has a server to
     * reach.
     */
    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /** Top screen → guidebook list → the book at the given row, opened at its first page. */
    static GuidebookSlideActivity openBook(int row) throws Exception {
        // setup() takes the activity through create, start and resume, so its buttons are wired
        // before the click.
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.btn_guidebook).performClick();
        GuidebookListActivity list = next(top, GuidebookListActivity.class);
        ListView books = (ListView) list.findViewById(R.id.list_guidebook_select);
        // The adapter is set only after the book list comes back from the server, so the wait
        // guards the item read below. Row 1's title is a fixed check of the returned list,
        // whichever row is then opened.
        assertTrue(waitFor(() -> books.getAdapter() != null));
        assertEquals("御津・室津 海の町", books.getAdapter().getItem(1));
        // With a null view, row serves as both position and id, so the list's item listener is
        // reached without a row view.
        books.performItemClick(null, row, row);
        return next(list, GuidebookSlideActivity.class);
    }

    static GuidebookSpotListActivity spotsOfShownPage(GuidebookSlideActivity slide) throws Exception {
        // The header's right button opens the spot list for the page the pager currently shows. A
        // non-empty header title means the spot list's request has been answered.
        slide.findViewById(R.id.btn_header_right).performClick();
        GuidebookSpotListActivity spots = next(slide, GuidebookSpotListActivity.class);
        TextView title = (TextView) spots.findViewById(R.id.text_header_title);
        assertTrue(waitFor(() -> title.getText().length() > 0));
        return spots;
    }

    /**
     * Only attached children are searched, and ViewPager keeps just the pages near the current one
     * attached. A title that is not laid out ends in AssertionError rather than a null return.
     */
    static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.text_title);
            if (t.getText().toString().equals(title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    @Test
    public void g1_pagesOfABookAndAPageZoomed() throws Exception {
        GuidebookSlideActivity slide = openBook(0);
        ViewPager pager = (ViewPager) slide.findViewById(R.id.viewpager1);
        // Book 0 has three pages, at pager positions 0 to 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem()); // pages run right to left: the first page is the last position
        // Clicking the page image only records the start of ImageWebViewActivity under
        // Robolectric. The test therefore takes that Intent and builds the zoom activity from it
        // itself.
        page(pager, "龍野城下町さんぽ 1 城下町の中心").findViewById(R.id.img_scroll).performClick();
        Intent zoom = started(slide, ImageWebViewActivity.class);
        assertEquals(ApiServer.imageUrl("guide_p1.png"), zoom.getStringExtra("image_url"));
        ImageWebViewActivity web = Robolectric.buildActivity(ImageWebViewActivity.class, zoom).setup().get();
        assertEquals("龍野城下町さんぽ 1 城下町の中心",
                ((TextView) web.findViewById(R.id.text_header_title)).getText().toString());
    }

    @Test
    public void g2_spotsOfThePageAsListAndMap() throws Exception {
        GuidebookSpotListActivity spots = spotsOfShownPage(openBook(0));
        assertEquals("龍野城下町さんぽ", ((TextView) spots.findViewById(R.id.text_header_title)).getText().toString());
        ListView list = (ListView) spots.findViewById(R.id.list_event_spot_list);
        assertEquals(10 + 1, list.getAdapter().getCount()); // a full block and the "more" footer
        ((ViewGroup) list.getAdapter().getView(10, null, list)).getChildAt(0).performClick();
        // 11 items are ten spots plus the footer. Clicking the footer's first child loads the next
        // block. Reaching 12, together with the 12 markers below, means two more spots arrived and
        // the footer is gone.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));

        // Position 1 is the second spot. Its detail Intent carries the startKind and spot_id
        // pinned below.
        list.getAdapter().getView(1, null, list).performClick();
        Intent detail = started(spots, SpotMainActivity.class);
        assertEquals("topActivityOsusume", detail.getStringExtra("startKind"));
        assertEquals(1601000017, detail.getIntExtra("spot_id", 0));

        // The header's right image switches from list to map: the map layout becomes visible and
        // the list is hidden.
        spots.findViewById(R.id.image_header_right).performClick();
        assertEquals(View.VISIBLE, spots.findViewById(R.id.googlemap_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The map holds one marker per loaded spot, 12 here. The camera target latitude and zoom
        // 10 are the values the screen sets.
        GoogleMap map = ((SupportMapFragment) spots.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        List<Marker> markers = map.getMarkers();
        assertEquals(12, markers.size());
        assertEquals(34.8682, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(10f, map.getCameraPosition().zoom, 0f);
        assertEquals("赤とんぼの碑", markers.get(11).getTitle());
        // Clicking the info window of the last marker, index 11, starts the spot detail for that
        // marker's spot.
        assertTrue(map.clickInfoWindow(markers.get(11)));
        assertEquals(1601000064, started(spots, SpotMainActivity.class).getIntExtra("spot_id", 0));
    }

    /** The page shown is found through the reversed pager; a page without spots has no map; a bad book fails. */
    @Test
    public void pageWithoutSpotsAndUnknownBook() throws Exception {
        GuidebookSlideActivity slide = openBook(0);
        ((ViewPager) slide.findViewById(R.id.viewpager1)).setCurrentItem(0); // the last page, "あとがき"
        // With position 0 shown, which is the book's last page, the spot list is asked for a page
        // that has no spots.
        GuidebookSpotListActivity empty = spotsOfShownPage(slide);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textView_event_spot_list_none).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.list_event_spot_list).getVisibility());
        // On a page without spots, the map toggle leaves the map layout hidden.
        empty.findViewById(R.id.image_header_right).performClick();
        assertEquals(View.GONE, empty.findViewById(R.id.googlemap_layout).getVisibility());

        // The Intent is built by hand with book_id 999. The spot list's request for it fails, and
        // the screen shows an error dialog.
        Intent bad = new Intent(slide, GuidebookSpotListActivity.class).putExtra("book_id", 999).putExtra("page", 1);
        Robolectric.buildActivity(GuidebookSpotListActivity.class, bad).setup();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
    }
}
