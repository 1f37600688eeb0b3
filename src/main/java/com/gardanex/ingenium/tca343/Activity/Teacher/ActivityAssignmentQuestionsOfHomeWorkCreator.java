package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.os.Bundle;

/** The preview of the draft the homework creator has just saved: its questions, and Next to send it to batches. */
public class ActivityAssignmentQuestionsOfHomeWorkCreator extends ActivityAssignmentQuestions {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read after super.onCreate, and the load starts only once both are set.
        test_id = getIntent().getStringExtra("test_id");
        draftOrSent = getIntent().getStringExtra("draftOrSent");
        getDraftHomework(test_id);
    }
}
