/*
 * Memory cache of bitmaps keyed by URL for the image loader, evicting least recently used entries
 * once their summed size passes maxSize.
 */
package app.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.galratix.games.android.volley.toolbox.ImageLoader;

public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	/**
	 * maxSize is counted in the unit sizeOf returns, so kilobytes.
	 */
	public BitmapCache(int maxSize) {
		super(maxSize);
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}

	// entry size in kilobytes
	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Rounds down, so 100 rows of 400 bytes give 40000 / 1024 = 39.
		return (value.getRowBytes() * value.getHeight()) / 1024;
	}

}
