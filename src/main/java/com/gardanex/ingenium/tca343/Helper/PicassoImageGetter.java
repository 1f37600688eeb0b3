/*
 * Html.fromHtml calls getDrawable for each image tag. The method returns an empty holder at once,
 * and Picasso fills it later. When the bitmap, a placeholder or an error drawable arrives, the
 * holder sizes itself to it and resets the TextView's text, so the image span is laid out and
 * drawn again.
 */
package com.gardanex.ingenium.tca343.Helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** Loads the images of HTML text through Picasso and redraws the TextView when one arrives. */
public class PicassoImageGetter implements Html.ImageGetter {

    private final TextView textView;

    public PicassoImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        BitmapDrawablePlaceHolder drawable = new BitmapDrawablePlaceHolder();
        Picasso.get().load(source).into(drawable);
        return drawable;
    }

    private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {

        private Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        private void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, height);
            // Both bounds are set to the intrinsic size: the inner drawable's for drawing, and
            // this holder's so that the image span reserves that much room.
            setBounds(0, 0, width, height);
            // Setting the same text again forces a new layout that picks up the new bounds.
            textView.setText(textView.getText());
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setDrawable(new BitmapDrawable(textView.getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (errorDrawable != null) {
                setDrawable(errorDrawable);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (placeHolderDrawable != null) {
                setDrawable(placeHolderDrawable);
            }
        }
    }
}
