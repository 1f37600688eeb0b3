package com.gardanex.ingenium.tca343.interfaces;

import android.view.View;

import com.gardanex.ingenium.tca343.Model.response.questionList.QuestionList;

import java.util.List;

/** Click on a question number of the question palette. */
public interface ItemClickListener {
    /**
     * position indexes list, the palette's question list.
     */
    void onItemClick(View view, int position, boolean isSelected, List<QuestionList> list);
}
