package com.gardanex.ingenium.tca343.Activity.Admin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.ApiService;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.SectionContentAdapter;
import com.gardanex.ingenium.tca343.Model.response.contentList.ContentResponse;
import com.gardanex.ingenium.tca343.Model.response.contentList.Result;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.CourseDetailResponse;
import com.gardanex.ingenium.tca343.Model.response.coursedetail.SectionArray;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A course of the institute as its teachers see it: the title and each section's content. */
public class ActivityCreateWithInfo extends BaseActivity {
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    String course_id, course_title;
    LinearLayout ll_sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_with_info);
        apiService = retroClient.getApiService(this);
        course_id = getIntent().getStringExtra("course_id");
        course_title = getIntent().getStringExtra("course_title");
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(course_title);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_sections = findViewById(R.id.ll_sections);
        if (getIntent().getBooleanExtra("selection", false)) {
            getCourseDetails();
        }
    }

    public void getCourseDetails() {
        apiService.getCourseDetails(course_id, getClientId()).enqueue(new Callback<CourseDetailResponse>() {
            @Override
            public void onResponse(Call<CourseDetailResponse> call, Response<CourseDetailResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null
                        && response.body().getResult().getSectionArray() != null) {
                    for (SectionArray section : response.body().getResult().getSectionArray()) {
                        addSection(section);
                    }
                }
            }

            @Override
            public void onFailure(Call<CourseDetailResponse> call, Throwable t) {
            }
        });
    }

    public void addSection(SectionArray section) {
        TextView tv_section_name = new TextView(this);
        tv_section_name.setText(section.getSectionName());
        tv_section_name.setTextSize(16);
        tv_section_name.setPadding(0, 24, 0, 8);
        final RecyclerView rv_content = new RecyclerView(this);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        ll_sections.addView(tv_section_name);
        ll_sections.addView(rv_content);
        apiService.getSectionContent(String.valueOf(section.getSectionId())).enqueue(new Callback<ContentResponse>() {
            @Override
            public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    ArrayList<Result> contentList = new ArrayList<>(response.body().getResult());
                    rv_content.setAdapter(new SectionContentAdapter(ActivityCreateWithInfo.this, contentList, false));
                }
            }

            @Override
            public void onFailure(Call<ContentResponse> call, Throwable t) {
            }
        });
    }
}
