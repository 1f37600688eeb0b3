package com.gardanex.ingenium.tca343.interfaces;

import android.view.View;

/** "Save & Next" or "Mark for Review & Next" on a question of a test attempt. */
public interface QuestionItemClickListener {
    void onQuestionItemClick(View view, int position, boolean isNext);
}
