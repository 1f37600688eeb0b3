// Stand-in for Picasso 3's picasso-provider module (never released): hands on to the real Picasso 2.8.
package com.squareup.picasso.provider;

import com.squareup.picasso.Picasso;

public final class PicassoProvider {

    private PicassoProvider() {
    }

    public static Picasso get() {
        return Picasso.get();
    }
}
