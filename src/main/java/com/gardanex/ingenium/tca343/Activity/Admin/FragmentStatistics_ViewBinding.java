/*
 * Binds and unbinds the three views FragmentStatistics uses: the constructor looks each one up by
 * id in the inflated layout and assigns it to the fragment, and unbind sets the fields back to
 * null.
 */
package com.gardanex.ingenium.tca343.Activity.Admin;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

public class FragmentStatistics_ViewBinding implements Unbinder {
    private FragmentStatistics target;

    @UiThread
    public FragmentStatistics_ViewBinding(FragmentStatistics target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing from source or
        // the view has another type.
        target.rvStatisticsList = Utils.findRequiredViewAsType(source, R.id.rvStatisticsList, "field 'rvStatisticsList'", RecyclerView.class);
        target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", AppCompatTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FragmentStatistics target = this.target;
        // A second unbind throws, since the first one has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvStatisticsList = null;
        target.pbLoad = null;
        target.tvNoData = null;
    }
}
