/*
 * Builds TopActivity under Robolectric on a 360x640dp mdpi screen, runs its main looper for five
 * real seconds, then draws the decor view into a bitmap and writes it as PNG to the path in system
 * property launch.out, which Launch sets before running this test.
 */
package jp.dorvorix.android.tatsuno;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import jp.dorvorix.android.tatsuno.Activity.TopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launcher's run: TopActivity as Android starts it, its start-up sync, then a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
        // Wall-clock time, since Robolectric's clock stands still while the looper idles.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives other threads time to post their replies before the next idle.
            Thread.sleep(20);
        }
        View decor = activity.getWindow().getDecorView();
        // At mdpi one dp is one pixel, so the bitmap matches the configured screen.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("launch.out"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
