package com.gardanex.ingenium.tca343.Fragment.Teacher;

import com.gardanex.ingenium.tca343.Fragment.BaseFragment;

/** A fourth homework creator page the creator declares but never adds. */
public class FragmentHomeWorkCreator4 extends BaseFragment {

    /**
     * The framework re-creates fragments through this public no-argument constructor.
     */
    public FragmentHomeWorkCreator4() {
    }
}
