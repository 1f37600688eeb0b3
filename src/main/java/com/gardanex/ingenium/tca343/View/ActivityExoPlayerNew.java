/*
 * Plays one video whose URI arrives in the starting intent. getStartIntent stores the URI under
 * KEY_VIDEO_URI, and onCreate, after binding the player view, hands that URI to the player;
 * without the extra no source is set.
 */
package com.gardanex.ingenium.tca343.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.R;
import com.potyvideo.library.AndExoPlayerView;

public class ActivityExoPlayerNew extends BaseActivity {
    @BindView(R.id.andExoPlayerView)
    AndExoPlayerView andExoPlayerView;
    private Context mContext;
    private String videoUri;
    /**
     * Extra key shared by getStartIntent and onCreate; both must use it for the URI to reach the
     * player.
     */
    private static final String KEY_VIDEO_URI = "video_uri";

    public static Intent getStartIntent(Context context, String videoUri) {
        Intent intent = new Intent(context, ActivityExoPlayerNew.class);
        intent.putExtra(KEY_VIDEO_URI, videoUri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player_new);
        ButterKnife.bind(this);
        mContext = this;

        if (getIntent().hasExtra(KEY_VIDEO_URI)) {
            videoUri = getIntent().getStringExtra(KEY_VIDEO_URI);
            andExoPlayerView.setSource(videoUri);
        }
    }
}
