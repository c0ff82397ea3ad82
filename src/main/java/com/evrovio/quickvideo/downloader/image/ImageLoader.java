package com.evrovio.quickvideo.downloader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Shows video thumbnails. Each one is made off the main thread from the file's frames and kept in a
 * small cache; a view that has since been bound to another path is left alone.
 */
@SuppressWarnings("deprecation")
public class ImageLoader {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	public ImageLoader(Context context) {
	}

	/**
	 * Shows the thumbnail of the video at path in view, size by size pixels. A file with no frame
	 * leaves the view as it is. The last two values are 0 at the only caller and unused.
	 */
	public void displayImage(final ImageView view, final String path, final int size, int stub,
			int fail) {
		view.setTag(path);
		final String key = path + "@" + size;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap frame = ThumbnailUtils.createVideoThumbnail(path,
						MediaStore.Images.Thumbnails.MINI_KIND);
				if (frame == null) {
					return;
				}
				final Bitmap thumb = ThumbnailUtils.extractThumbnail(frame, size, size);
				cache.put(key, thumb);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(view.getTag())) {
							view.setImageBitmap(thumb);
						}
					}
				});
			}
		}).start();
	}
}
