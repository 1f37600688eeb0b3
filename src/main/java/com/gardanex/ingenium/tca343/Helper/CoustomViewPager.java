/*
 * A ViewPager subclass that adds no behaviour of its own: both constructors pass straight to the
 * framework ones, so it pages exactly like ViewPager.
 */
package com.gardanex.ingenium.tca343.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The ViewPager of the homework creator's pages. */
public class CoustomViewPager extends ViewPager {

    public CoustomViewPager(Context context) {
        super(context);
    }

    public CoustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
