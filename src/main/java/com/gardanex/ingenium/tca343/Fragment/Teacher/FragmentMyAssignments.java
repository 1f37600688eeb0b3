package com.gardanex.ingenium.tca343.Fragment.Teacher;

import com.gardanex.ingenium.tca343.Fragment.BaseFragment;

/** Sent-assignments fragment; the analysis screens only hand an instance of it to AdapterSortingBatchList. */
public class FragmentMyAssignments extends BaseFragment {

    /**
     * The framework re-creates fragments through this public no-argument constructor.
     */
    public FragmentMyAssignments() {
    }
}
