package loader;

import android.content.Context;

/** Placeholder kept by grid adapters; the images themselves are loaded with Glide. */
public class ImageLoader {

	private final Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}
}
