package com.gardanex.ingenium.tca343.interfaces;

import com.gardanex.ingenium.tca343.Model.response.contentList.Result;

import java.util.ArrayList;

/** Told when a course content row is long-pressed. */
public interface LongItemClickListener {
    /**
     * position indexes contentList.
     */
    void onItemLongClick(int position, boolean rearrange, ArrayList<Result> contentList);
}
