package com.gardanex.ingenium.tca343.Fragment.Admin;

import com.gardanex.ingenium.tca343.Fragment.BaseFragment;

/** Admission fragment; the analysis screens only hand an instance of it to AdapterSortingBatchList. */
public class FragmentAdmission extends BaseFragment {

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public FragmentAdmission() {
    }
}
