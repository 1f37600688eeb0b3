package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardanex.ingenium.tca343.Activity.Admin.ActivitySelectUserBatch;

import java.util.ArrayList;
import java.util.Map;

/**
 * The fee plan of a new student (ActivityAddDetails) or of the students of batches (ActivityFeesAdmin): the plan
 * editor as for a student without a plan. A plan goes on through its summary to the batches, no plan straight on.
 */
public class ActivityFeePlan extends ActivityEditIndividualFeePlan {

    public static Activity fa;

    /**
     * Set in the constructor, before onCreate, so ActivityFeePlanSummary can read this screen's
     * intent through fa.
     */
    public ActivityFeePlan() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are put before super.onCreate so the parent editor reads them and opens as
        // for a student with no plan and empty lists.
        getIntent().putExtra("planType", "noPlan").putExtra("arrayListPlan", new ArrayList<Map>()).putExtra("arrayListOneTime", new ArrayList<Map>());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void moveToSummary() {
        // With no plan, the summary is skipped. This screen's extras go on to batch selection with
        // feePlanExist "false".
        if (planType.equalsIgnoreCase("noPlan")) {
            startActivity(new Intent(this, ActivitySelectUserBatch.class).putExtras(getIntent()).putExtra("feePlanExist", "false"));
        } else {
            super.moveToSummary();
        }
    }
}
