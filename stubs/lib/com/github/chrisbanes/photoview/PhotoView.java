// Stand-in for chrisbanes PhotoView (not served by any registry): an ImageView, without pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
