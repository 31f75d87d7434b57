package com.lorvibex.videoslideshow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An ImageView that shows the image found at a URL, loaded by the application's ImageLoader.
 */
public class LoaderImageView extends ImageView {

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageDrawable(String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, this);
    }
}
