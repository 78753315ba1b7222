package loader;

import android.content.Context;
import android.util.AttributeSet;

import com.velrovik.view.PosterImage;

/** Poster image of the grids (2:3, see PosterImage). */
public class ScaleImageView extends PosterImage {

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
