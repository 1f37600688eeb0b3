/*
 * Inflates the fragment_more layout as the view of the "More" tab; it binds no views and loads no
 * data.
 */
package com.gardanex.ingenium.tca343.View;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.tca343.Fragment.BaseFragment;
import com.gardanex.ingenium.tca343.R;

/** The "More" tab of a purchased course. */
public class FragmentMore extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager; the fragment must not
        // add it to container itself.
        return inflater.inflate(R.layout.fragment_more, container, false);
    }
}
