/*
 * Shows the papers of one paper type chosen on the previous screen, passed in as the "subItem"
 * intent map, and can filter them by a class the user picks. onCreate reads the map and sets the
 * toolbar title, then init wires the views and sends submitPaperActivity. getInDetails and
 * getClasses are first called only after that call succeeds. getInDetails builds either a tabbed
 * ViewPager of sections or one flat RecyclerView list, depending on the response. Choosing a class
 * in the popup stores class_id and class_name, puts the screen back in its loading state and calls
 * getInDetails again, so those fields are the state shared between calls.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.tca343.Activity.Backend.RetroClient;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca343.Activity.Model.SamplePaperResponse;
import com.gardanex.ingenium.tca343.Adapter.AdapterSamplePapers;
import com.gardanex.ingenium.tca343.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.tca343.Fragment.Student.FragmentStudentsCornerDetails;
import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentCornerDetails extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    Button button_change_class;
    /**
     * Raw map from the intent; its numeric values are cast to Double, so a paper_type_id of 3 is
     * held as 3.0.
     */
    Map subItem;
    /**
     * paper_type_id and class_id hold String.valueOf of a Double, e.g. 3.0 becomes "3.0"; class_id
     * stays null until a class is picked in the popup, so the first getPapers call passes null for
     * it.
     */
    String paper_type_id,class_id,class_name;
    RelativeLayout rl_with_section,rl_without_section,rl_loading;
    ProgressBar progress_bar_fields;
    /**
     * Set from each getPapers response; true selects the tabbed layout, false the flat list.
     */
    Boolean hasSections = true;
    RetroClient retroClient = new RetroClient();
    /**
     * A value of 1 marks the paper type as filtered by class: only then is the change-class button
     * shown and "true" passed to the fragments and adapter. It is sent to getPapers as
     * String.valueOf, e.g. "1.0".
     */
    Double hasClass;
    RecyclerView rv_without_section;
    View shadow;
    TextView tv_no_data;

    /**
     * Must run after setContentView and after subItem is set, since it looks up views and reads
     * the map. The submitPaperActivity call gates the rest: on success getInDetails and getClasses
     * start side by side; on a null body or a success value other than 1, the spinner is hidden
     * and a failure message is shown instead.
     */
    public void init(){
        rl_with_section = findViewById(R.id.rl_with_section);
        rl_without_section = findViewById(R.id.rl_without_section);
        rl_loading = findViewById(R.id.rl_loading);
        rv_without_section = findViewById(R.id.rv_without_section);
        shadow = findViewById(R.id.shadow);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        tv_no_data = findViewById(R.id.tv_no_data);
        button_change_class = findViewById(R.id.button_change_class);
        button_change_class.setOnClickListener(this);

        paper_type_id = String.valueOf((Double) subItem.get("paper_type_id"));
        hasClass = (Double) subItem.get("is_class");

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // If no id was saved, the default literal string is sent as the user id.
        String client_user_id = sharedPreferences.getString("client_user_id","client_user_id");

        new RetroClient().getApiService(ActivityStudentCornerDetails.this).submitPaperActivity(client_user_id,paper_type_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if(response.body()!=null && response.body().getSuccess()==1)
                {
                    getInDetails();
                    getClasses();
                }
                else
                {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText(getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });




    }

    /**
     * Classes for the popup, replaced by getClasses; it stays empty until that call returns a
     * body, so the popup then has no rows. Row positions in the popup match indexes in this list.
     */
    ArrayList<Map> classMapArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_corner_details);

        // Read before init, which depends on this map.
        subItem = (Map) getIntent().getSerializableExtra("subItem");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle((String) subItem.get("type_name"));

        init();


    }

    /**
     * Loads papers for the current paper_type_id, class_id and user, and rebuilds whichever layout
     * the response asks for. Each call installs a fresh pager adapter or RecyclerView adapter, so
     * it can be called again after a class change. Retrofit delivers the callback on the main
     * thread, so views are changed directly.
     */
    public void getInDetails()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String client_user_id = sharedPreferences.getString("client_user_id","client_user_id");

        retroClient.getApiService(ActivityStudentCornerDetails.this).getPapers(paper_type_id,class_id,client_user_id,String.valueOf(hasClass)).enqueue(new Callback<SamplePaperResponse>() {
            @Override
            public void onResponse(Call<SamplePaperResponse> call, Response<SamplePaperResponse> response) {
                if(response.body()!=null && response.body().getSuccess()==1)
                {
                    // Read on every call, so the layout can switch between tabbed and flat from
                    // one class to another.
                    hasSections = response.body().getIs_subject();

                    // The class name from the server is stored before the layouts below are built,
                    // so the fragments and adapter receive the current name.
                    if(hasClass==1)
                    {
                        button_change_class.setText("Class " + response.body().getClass_name());
                        class_name = response.body().getClass_name();
                        button_change_class.setVisibility(View.VISIBLE);
                    }

                    progress_bar_fields.setVisibility(View.GONE);

                    if(hasSections)
                    {
                        shadow.setVisibility(View.GONE);

                        ArrayList<Map> arrayListPapers = response.body().getResult();
                        viewPager = (ViewPager) findViewById(R.id.viewpager);

                        // An empty result keeps rl_with_section hidden and shows a placeholder;
                        // the spinner was already hidden above.
                        if(arrayListPapers.size()!=0){
                            rl_with_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);

                            setupViewPager(viewPager, arrayListPapers);
                            tabLayout = (TabLayout) findViewById(R.id.tablayout);
                            tabLayout.setupWithViewPager(viewPager);
                        }
                        else{

                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }

                    }
                    else
                    {
                        ArrayList<Map> arrayListPapers = response.body().getResult();

                        if(arrayListPapers.size()!=0)
                        {
                            rl_without_section.setVisibility(View.VISIBLE);
                            rl_loading.setVisibility(View.GONE);

                            // The adapter takes the class flag as the string "true" or "false",
                            // the same form setupViewPager puts in the fragment bundles.
                            String is_Class = "false";
                            if(hasClass==1)
                            {
                                is_Class = "true";
                            }

                            AdapterSamplePapers adapterSamplePapers = new AdapterSamplePapers(getApplicationContext(),arrayListPapers,paper_type_id,is_Class,class_name);
                            rv_without_section.setAdapter(adapterSamplePapers);
                            rv_without_section.setLayoutManager(new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false));
                        }
                        else{

                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("Coming soon...");
                        }

                    }

                }
                else
                {
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText(getString(R.string.generic_failure_msg));
                }
            }

            @Override
            public void onFailure(Call<SamplePaperResponse> call, Throwable t) {

                progress_bar_fields.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("Connection failed...try again");
            }
        });
    }


    /**
     * The toolbar up arrow closes the screen; every item returns true, marking it handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        }

        return true;
    }

    /**
     * Uses only the first element of the result: a map from section title to that section's list
     * of papers. Builds an "All" tab plus one tab per key, in the map's key order. Example: keys
     * Maths with 2 papers and Science with 3 give tabs All (5), Maths (2), Science (3).
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<Map> arrayListPapers) {
        // pages of another class are new fragments: the pager must not reuse those of the class before
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager()) {
            @Override
            public long getItemId(int position) {
                // The id is the fragment object's identity hash, so a new fragment gets a new id
                // even at the same position.
                return System.identityHashCode(getItem(position));
            }
        };

        ArrayList<String> titleArray = new ArrayList<>();

        Map mainPaper = arrayListPapers.get(0);

        ArrayList<Map> allPapers = new ArrayList<>();

        Set set = mainPaper.keySet();
        Iterator iterator = set.iterator();

        // each key is a section title; the "All" tab collects the papers of every section
        while (iterator.hasNext())
        {
            String key = iterator.next().toString();
            titleArray.add(key);
            // Each value must be a list of maps; it is appended to allPapers, so the All tab lists
            // the sections one after another in key order.
            allPapers.addAll((ArrayList<Map>) mainPaper.get(key));
        }

        // The All tab and each section tab get the same keys, differing only in paperArray.
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("paperArray", allPapers);
        bundle1.putSerializable("paper_type_id",paper_type_id);
        bundle1.putSerializable("class_name",class_name);
        if(hasClass==1)
        {
            bundle1.putSerializable("hasClass","true");
        }
        else{
            bundle1.putSerializable("hasClass","false");
        }

        FragmentStudentsCornerDetails all = new FragmentStudentsCornerDetails();
        all.setArguments(bundle1);
        adapter.addFragment(all,"All");

        for (int i=0;i<titleArray.size();i++)
        {
            ArrayList<Map> paperArray = (ArrayList<Map>) mainPaper.get(titleArray.get(i));

            Bundle bundle = new Bundle();
            bundle.putSerializable("paperArray", paperArray);
            bundle.putSerializable("paper_type_id",paper_type_id);
            bundle.putSerializable("class_name",class_name);
            if(hasClass==1)
            {
                bundle.putSerializable("hasClass","true");
            }
            else{
                bundle.putSerializable("hasClass","false");
            }

            FragmentStudentsCornerDetails fragmentStudentsCorner = new FragmentStudentsCornerDetails();
            fragmentStudentsCorner.setArguments(bundle);
            adapter.addFragment(fragmentStudentsCorner,titleArray.get(i));
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.button_change_class)
        {
            showClassPopup();
        }
    }


    /**
     * Fills classMapArray for the popup. A null body or a failure leaves the previous list in
     * place.
     */
    public void getClasses(){

        retroClient.getApiService(ActivityStudentCornerDetails.this).getClasses().enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() != null) {
                    classMapArray = response.body().getResult();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    public void showClassPopup(){
        showPopup(button_change_class);
    }

    PopupWindow popupWindow;

    /**
     * Builds a fresh popup on each call, labelling each class as "Class " plus its name. The field
     * keeps the popup so the click listener can dismiss it. Width is a fixed 350 pixels; from
     * Lollipop on, the popup is shifted 110 px left and 30 px down from the button's lower-left
     * corner.
     */
    public void showPopup(View v) {

        popupWindow = new PopupWindow(ActivityStudentCornerDetails.this);
        ArrayList<String> arrayList = new ArrayList<>();

        for(int i=0;i<classMapArray.size();i++){
            arrayList.add("Class "+(String) classMapArray.get(i).get("class_name"));
        }

        ArrayAdapter<String> arrayAdapter = new  ArrayAdapter<>(ActivityStudentCornerDetails.this, R.layout.spinner_item,arrayList);
        ListView listView = new ListView(ActivityStudentCornerDetails.this);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(onItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(350);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(30.0f);
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class, -110, 30, Gravity.NO_GRAVITY);
        } else {
            popupWindow.setAnimationStyle(R.anim.slide_in_right);
            popupWindow.showAsDropDown(button_change_class);
        }

    }

    /**
     * position indexes classMapArray directly, which holds because the rows were built from it in
     * order. The picked class_id and class_name replace the current ones, every content view is
     * hidden and the loading view shown, then getInDetails reloads with the new class.
     */
    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Map classObject = classMapArray.get(position);

                button_change_class.setText("Class "+(String)classObject.get("class_name"));
                // e.g. a class_id of 7 becomes "7.0".
                class_id = String.valueOf((Double) classObject.get("class_id"));
                class_name = (String) classObject.get("class_name");
                popupWindow.dismiss();
                rl_loading.setVisibility(View.VISIBLE);
                rl_with_section.setVisibility(View.GONE);
                rl_without_section.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                progress_bar_fields.setVisibility(View.VISIBLE);

                getInDetails();

            }
        };
    }
}
