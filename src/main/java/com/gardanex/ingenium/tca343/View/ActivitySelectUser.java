/*
 * Lists the user accounts passed in by the launching intent and, when one is tapped, opens
 * ActivityCreatePassword for that account. onCreate reads userList, mobile and country_code from
 * the extras, then setAdapter shows the list in a vertical RecyclerView and registers this
 * activity as its click listener.
 */
package com.gardanex.ingenium.tca343.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Adapter.UserListAdapter;
import com.gardanex.ingenium.tca343.Model.response.loginNumber.UserInfo;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;

import java.util.ArrayList;

public class ActivitySelectUser extends BaseActivity implements ItemClickViewPositionListener
{
    /**
     * Each construction overwrites this static field with the newest instance.
     */
    public static Activity fa;

    @BindView(R.id.iv_client_logo)
    AppCompatImageView ivClientLogo;

    @BindView(R.id.tvSubHead)
    AppCompatTextView tvSubHead;

    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;

    private Context mContext;
    private String mobile = "";
    private String country_code = "";
    ArrayList<UserInfo> userList;

    public ActivitySelectUser()
    {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        ButterKnife.bind(this);
        mContext = this;
        userList = new ArrayList<>();

        // With no extras, the list stays empty and mobile and country_code stay empty strings.
        // With extras but no userList entry, getParcelableArrayList returns null.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (userList.size() > 0)
            {
                userList.clear();
            }
            userList = extras.getParcelableArrayList("userList");
            mobile = extras.getString("mobile");
            country_code = extras.getString("country_code");
        }
        setAdapter();
    }

    private void setAdapter()
    {
        rvUserList.setLayoutManager(new LinearLayoutManager(mContext));
        UserListAdapter userListAdapter = new UserListAdapter(mContext, userList);
        rvUserList.setAdapter(userListAdapter);
        // Registering this activity routes row taps to onItemClick below.
        userListAdapter.setClickListener(this);
    }

    /**
     * position indexes userList directly, so adapter rows must follow list order. fileName is not
     * used.
     */
    @Override
    public void onItemClick(int position, String fileName)
    {
        Intent intent = new Intent(ActivitySelectUser.this, ActivityCreatePassword.class);
        // getUserId is converted with String.valueOf, so ActivityCreatePassword receives the id as
        // text.
        intent.putExtra("user_id", String.valueOf(userList.get(position).getUserId()));
        intent.putExtra("userName", userList.get(position).getUsername());
        intent.putExtra("userStatus", userList.get(position).getUserStatus());
        // "verify_user" tells the next screen that it was opened from this account chooser.
        intent.putExtra("from", "verify_user");
        startActivity(intent);
    }
}
