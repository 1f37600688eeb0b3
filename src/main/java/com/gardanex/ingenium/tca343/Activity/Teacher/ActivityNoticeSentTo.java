/*
 * Shows, read-only, the recipients list passed in the intent under "arrayListSentTo", one row per
 * map through AdapterNoticeSentTo in a vertical list. Nothing is fetched: the rows are whatever
 * the launching screen serialized.
 */
package com.gardanex.ingenium.tca343.Activity.Teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.AdapterNoticeSentTo;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Map;

/** Lists the recipients a notice was sent to. */
public class ActivityNoticeSentTo extends BaseActivity {
    RecyclerView rv_sent_to;
    /**
     * Starts empty but is replaced in onCreate by the intent's list, which is then handed to the
     * adapter.
     */
    ArrayList<Map> arrayListSentTo = new ArrayList<>();
    AdapterNoticeSentTo adapterNoticeSentTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_sent_to);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.notices_notice_sent_to);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The unchecked cast relies on the sender having put an ArrayList of Map under this key; a
        // missing extra passes null to the adapter.
        arrayListSentTo = (ArrayList<Map>) getIntent().getSerializableExtra("arrayListSentTo");

        rv_sent_to = findViewById(R.id.rv_sent_to);
        rv_sent_to.setLayoutManager(new LinearLayoutManager(this));
        adapterNoticeSentTo = new AdapterNoticeSentTo(this, arrayListSentTo);
        rv_sent_to.setAdapter(adapterNoticeSentTo);
    }
}
