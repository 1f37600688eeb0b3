/*
 * Loads the signed-in student's recent courses once and shows subscribed and assigned courses in
 * two vertical lists, reusing the adapters of the home strips. The "type" extra decides which list
 * is filled: "all_courses" skips subscribed, "subscribed" skips assigned, anything else fills
 * both. Each list is padded with blank placeholder entries so the adapters' position scheme still
 * works. The click listener maps a clicked position back into the same padded list to open either
 * the purchased-course screen or the course detail screen.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.CourseSubscribeAdapter;
import com.gardanex.ingenium.tca343.Adapter.StudentCourseHorizontalListAdapter;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.recentcourse.AssignedCourse;
import com.gardanex.ingenium.tca343.Model.response.recentcourse.RecentCourseResponse;
import com.gardanex.ingenium.tca343.Model.response.recentcourse.SubscribedCourse;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.View.ActivityPurchasedCourse;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A student's list of courses: the home strips' courses in full, of the kind named by "type" or both. */
public class ActivityStudentCourseList extends BaseActivity implements ItemClickViewPositionListener {

    /**
     * Both lists are filled only in the network callback and read again by onItemClick, so they
     * must keep the padded layout the adapters were given.
     */
    RecyclerView rvSubscribedCourseList, rvCourseList;
    ArrayList<SubscribedCourse> subscribeList = new ArrayList<>();
    ArrayList<AssignedCourse> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_course_list);
        rvSubscribedCourseList = findViewById(R.id.rvSubscribedCourseList);
        rvSubscribedCourseList.setLayoutManager(new LinearLayoutManager(this));
        rvCourseList = findViewById(R.id.rvCourseList);
        rvCourseList.setLayoutManager(new LinearLayoutManager(this));
        String type = getIntent().getStringExtra("type");
        // A missing preference sends an empty id.
        String clientUserId = getSharedPreferences("Mydata", MODE_PRIVATE).getString("client_user_id", "");
        new RetroClient().getApiService(this).getRecentCourses(clientUserId).enqueue(new Callback<RecentCourseResponse>() {
            @Override
            public void onResponse(Call<RecentCourseResponse> call, Response<RecentCourseResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Example: type "subscribed" fills only subscribeList; a null type fills both,
                    // because equals on the literal tolerates null.
                    if (!"all_courses".equals(type))
                        subscribeList.addAll(response.body().getResult().getSubscribedCourses());
                    if (!"subscribed".equals(type))
                        list.addAll(response.body().getResult().getAssignedCourses());
                    // Checked before any placeholders are added, so the no-data text reflects real
                    // courses only.
                    findViewById(R.id.tv_no_data).setVisibility(subscribeList.isEmpty() && list.isEmpty() ? View.VISIBLE : View.GONE);
                    findViewById(R.id.tvMyCourse).setVisibility(subscribeList.isEmpty() ? View.GONE : View.VISIBLE);
                    // both adapters end in the home strip's "see all" tile: a blank last item, left out of the count here
                    if (!subscribeList.isEmpty()) {
                        // Appended after the emptiness checks; the count override below drops one
                        // from the adapter's own count, so the blank tile is left out.
                        subscribeList.add(new SubscribedCourse());
                        StudentCourseHorizontalListAdapter subscribed = new StudentCourseHorizontalListAdapter(ActivityStudentCourseList.this, subscribeList) {
                            @Override
                            public int getItemCount() {
                                return super.getItemCount() - 1;
                            }
                        };
                        subscribed.setClickListener(ActivityStudentCourseList.this);
                        rvSubscribedCourseList.setAdapter(subscribed);
                    }
                    if (!list.isEmpty()) {
                        // Index 0 becomes a blank entry for the heading, which shifts the real
                        // courses to 1..n, and a trailing blank is added for the tile the count
                        // override hides.
                        list.add(0, new AssignedCourse());
                        list.add(new AssignedCourse());
                        CourseSubscribeAdapter offered = new CourseSubscribeAdapter(ActivityStudentCourseList.this, list) {
                            @Override
                            public int getItemCount() {
                                return super.getItemCount() - 1;
                            }

                            @Override
                            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                // the strip's heading fills the strip's height: here it takes its own
                                RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                return holder;
                            }
                        };
                        offered.setClickListener(ActivityStudentCourseList.this);
                        rvCourseList.setAdapter(offered);
                    }
                }
            }

            @Override
            public void onFailure(Call<RecentCourseResponse> call, Throwable t) {
                // No retry: the lists get no adapters and stay empty.
                Utility.showToast(ActivityStudentCourseList.this, getResources().getString(R.string.generic_failure_msg));
            }
        });
    }

    /**
     * Both adapters call back here. categories says which list the position belongs to, and the
     * position indexes the padded list directly, so for assigned courses position 1 is the first
     * real course.
     */
    @Override
    public void onItemClick(int position, String categories) {
        // Any category other than "subscribed" (case ignored) is treated as an assigned course and
        // opens the detail screen.
        boolean subscribed = categories.equalsIgnoreCase("subscribed");
        Intent intent = new Intent(this, subscribed ? ActivityPurchasedCourse.class : ActivityStudentCourseDetail.class);
        intent.putExtra("course_id", String.valueOf(subscribed ? subscribeList.get(position).getCourseId() : list.get(position).getCourseId()));
        intent.putExtra("type", categories);
        startActivity(intent);
    }
}
