// Stand-in for the YouTube Android Player API's thumbnail view (not served by any registry): an ImageView.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class YouTubeThumbnailView extends AppCompatImageView {

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
