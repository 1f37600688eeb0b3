/*
 * Binds views of the ActivityStudentCourseDetail layout to that activity's fields under
 * ButterKnife's Unbinder contract, and routes clicks from six views to the activity's onClick. The
 * two-argument constructor does every lookup against a root view; the one-argument form uses the
 * window's decor view as that root. Each clickable view is also kept in its own field so unbind
 * can detach its listener later. unbind clears every bound field and listener and may run only
 * once.
 */
package com.gardanex.ingenium.tca343.Activity.Student;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;
import com.potyvideo.library.AndExoPlayerView;

public class ActivityStudentCourseDetail_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null afterwards marks the bindings as cleared.
     */
    private ActivityStudentCourseDetail target;

    /**
     * Holds the ivBack view so unbind can remove its click listener.
     */
    private View view7f0a02c7;

    /**
     * Holds the ivMenu view so unbind can remove its click listener.
     */
    private View view7f0a02d7;

    /**
     * Holds the rlPlay view so unbind can remove its click listener.
     */
    private View view7f0a0535;

    /**
     * Holds the btnBuyNow view so unbind can remove its click listener.
     */
    private View view7f0a00ab;

    /**
     * Holds the andExoPlayerView view so unbind can remove its click listener.
     */
    private View view7f0a0077;

    /**
     * Holds the llPlay view so unbind can remove its click listener.
     */
    private View view7f0a036d;

    /**
     * Uses the whole window's decor view as root, so the activity's content must already be set
     * when this runs.
     */
    public ActivityStudentCourseDetail_ViewBinding(ActivityStudentCourseDetail target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredView throws if an id is missing from source, naming the quoted field and method
     * in the message; castView throws if the view has another type. Binding therefore fails at
     * once rather than leaving a field null.
     */
    public ActivityStudentCourseDetail_ViewBinding(final ActivityStudentCourseDetail target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
        view7f0a02c7 = view;
        // DebouncingOnClickListener drops further clicks until the main thread posts back, so a
        // rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All clickable views share the activity's single onClick, which must tell them
                // apart by view id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivMenu, "field 'ivMenu' and method 'onClick'");
        target.ivMenu = Utils.castView(view, R.id.ivMenu, "field 'ivMenu'", AppCompatImageView.class);
        view7f0a02d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views bound without a listener only need their field set.
        target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
        target.ivCourse = Utils.findRequiredViewAsType(source, R.id.ivCourse, "field 'ivCourse'", AppCompatImageView.class);
        target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tvCourseName, "field 'tvCourseName'", AppCompatTextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        target.rbRating = Utils.findRequiredViewAsType(source, R.id.rbRating, "field 'rbRating'", RatingBar.class);
        target.tvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'tvRating'", AppCompatTextView.class);
        target.tvCost = Utils.findRequiredViewAsType(source, R.id.tvCost, "field 'tvCost'", AppCompatTextView.class);
        target.tvCostOld = Utils.findRequiredViewAsType(source, R.id.tvCostOld, "field 'tvCostOld'", AppCompatTextView.class);
        target.tvLearnWhat = Utils.findRequiredViewAsType(source, R.id.tvLearnWhat, "field 'tvLearnWhat'", AppCompatTextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
        target.rvContentList = Utils.findRequiredViewAsType(source, R.id.rvContentList, "field 'rvContentList'", RecyclerView.class);
        target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
        target.tvPreRequisite = Utils.findRequiredViewAsType(source, R.id.tvPreRequisite, "field 'tvPreRequisite'", AppCompatTextView.class);
        target.tvBestSellerTag = Utils.findRequiredViewAsType(source, R.id.tvBestSellerTag, "field 'tvBestSellerTag'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.rlPlay, "field 'rlPlay' and method 'onClick'");
        target.rlPlay = Utils.castView(view, R.id.rlPlay, "field 'rlPlay'", RelativeLayout.class);
        view7f0a0535 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBuyNow, "field 'btnBuyNow' and method 'onClick'");
        target.btnBuyNow = Utils.castView(view, R.id.btnBuyNow, "field 'btnBuyNow'", AppCompatButton.class);
        view7f0a00ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", AppCompatImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvLoadingText = Utils.findRequiredViewAsType(source, R.id.tv_loading_text, "field 'tvLoadingText'", TextView.class);
        target.llLoader = Utils.findRequiredViewAsType(source, R.id.ll_loader, "field 'llLoader'", LinearLayout.class);
        target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoView'", VideoView.class);
        view = Utils.findRequiredView(source, R.id.andExoPlayerView, "field 'andExoPlayerView' and method 'onClick'");
        target.andExoPlayerView = Utils.castView(view, R.id.andExoPlayerView, "field 'andExoPlayerView'", AndExoPlayerView.class);
        view7f0a0077 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // llPlay has no field on the activity; it is kept here only to receive its listener and
        // later lose it.
        view = Utils.findRequiredView(source, R.id.llPlay, "method 'onClick'");
        view7f0a036d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ActivityStudentCourseDetail target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity drop its references to the views after unbinding.
        target.ivBack = null;
        target.ivMenu = null;
        target.rlHeader = null;
        target.ivCourse = null;
        target.tvCourseName = null;
        target.tvTitle = null;
        target.rbRating = null;
        target.tvRating = null;
        target.tvCost = null;
        target.tvCostOld = null;
        target.tvLearnWhat = null;
        target.tvDescription = null;
        target.rvContentList = null;
        target.pbLoad = null;
        target.tvPreRequisite = null;
        target.tvBestSellerTag = null;
        target.rlPlay = null;
        target.btnBuyNow = null;
        target.ivPreview = null;
        target.progressBar = null;
        target.tvLoadingText = null;
        target.llLoader = null;
        target.llMain = null;
        target.mVideoView = null;
        target.andExoPlayerView = null;

        // Listeners are removed so the views no longer hold the anonymous listeners that point
        // back at target.
        view7f0a02c7.setOnClickListener(null);
        view7f0a02c7 = null;
        view7f0a02d7.setOnClickListener(null);
        view7f0a02d7 = null;
        view7f0a0535.setOnClickListener(null);
        view7f0a0535 = null;
        view7f0a00ab.setOnClickListener(null);
        view7f0a00ab = null;
        view7f0a0077.setOnClickListener(null);
        view7f0a0077 = null;
        view7f0a036d.setOnClickListener(null);
        view7f0a036d = null;
    }
}
