/*
 * Shows, in a vertical list, the batches the launching intent passes under "arrayListSentTo", with
 * a back icon that closes the screen. The list is read once in onCreate and handed straight to
 * AdapterBatchesSentTo. The caller must therefore put the parcelable list into the intent before
 * starting this screen.
 */
package com.gardanex.ingenium.tca343.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.AdapterBatchesSentTo;
import com.gardanex.ingenium.tca343.Model.response.teachercourselist.CurrentBatch;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;

/** Lists the batches a course was sent to. */
public class ActivityBatchesSentTo extends BaseActivity {
    RecyclerView rv_sent_to;
    ArrayList<CurrentBatch> arrayListSentTo = new ArrayList<>();
    AdapterBatchesSentTo adapterBatchesSentTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_sent_to);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.notices_sent_to));

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // This replaces the field's initial empty list. getParcelableArrayListExtra returns null
        // when the extra is absent.
        arrayListSentTo = getIntent().getParcelableArrayListExtra("arrayListSentTo");

        rv_sent_to = findViewById(R.id.rv_sent_to);
        rv_sent_to.setLayoutManager(new LinearLayoutManager(this));
        adapterBatchesSentTo = new AdapterBatchesSentTo(this, arrayListSentTo);
        rv_sent_to.setAdapter(adapterBatchesSentTo);
    }
}
