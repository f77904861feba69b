/*
 * Gives Volley's ImageLoader a bitmap cache keyed by URL; getBitmap and putBitmap both go to one
 * static LruCache.
 */
package jp.dorvorix.android.tatsuno.widget;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley ImageLoader 用のメモリ画像キャッシュ.
 * 画面や行ごとに new されるため、キャッシュ本体は全インスタンスで共有する(最大メモリの1/8、バイト単位)。
 */
public class TabiplaImageCashe implements ImageCache {

    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Sizes are in bytes to match the limit: a 100x100 bitmap with 400 bytes per row
            // counts 40000, and with maxMemory at 256 MB the limit is 32 MB.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    public TabiplaImageCashe() {
    }

    @Override
    public Bitmap getBitmap(String url) {
        return sCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        sCache.put(url, bitmap);
    }
}
