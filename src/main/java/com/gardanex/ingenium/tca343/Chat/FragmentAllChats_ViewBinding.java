/*
 * Binds the chat fragment's layout views to fields on a FragmentAllChats instance and wires nine
 * clickable views to that fragment's single onClick handler. The constructor finds each view in
 * the given root view and casts it to the field's widget type. For each clickable view it also
 * stores the view in a private field and attaches a debouncing click listener. unbind reverses
 * this: it nulls every field the constructor set on the fragment and detaches each stored
 * listener. The constructor must run first, and unbind may run only once per binding.
 */
package com.gardanex.ingenium.tca343.Chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardanex.ingenium.tca343.R;

/**
 * Keeps its own references to the clickable views so that unbind can still remove their listeners
 * after the fragment's fields have been cleared.
 */
public class FragmentAllChats_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the binding as already
     * released.
     */
    private FragmentAllChats target;

    private View view7f0a02c6;

    private View view7f0a033f;

    private View view7f0a02c9;

    private View view7f0a02e2;

    private View view7f0a02ea;

    private View view7f0a06b3;

    private View view7f0a06f2;

    private View view7f0a06a6;

    private View view7f0a068d;

    /**
     * Must run on the main thread because it touches views. A lookup throws if a required id is
     * missing from source, and the quoted description string goes into the exception message. The
     * layout therefore has to contain every id listed here.
     */
    @UiThread
    public FragmentAllChats_ViewBinding(final FragmentAllChats target, View source) {
        this.target = target;

        target.rvChat = Utils.findRequiredViewAsType(source, R.id.rvChat, "field 'rvChat'", RecyclerView.class);
        target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
        // Reused for each clickable view: the view is found once, cast into the fragment field,
        // saved in a private field, and then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.ivAttachment, "field 'ivAttachment' and method 'onClick'");
        target.ivAttachment = Utils.castView(view, R.id.ivAttachment, "field 'ivAttachment'", AppCompatImageView.class);
        view7f0a02c6 = view;
        // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a fast double tap
        // does not reach onClick twice. All nine listeners forward to the same target.onClick,
        // which has to tell the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click handler are found and cast in one step because no listener needs
        // to be attached.
        target.etMsg = Utils.findRequiredViewAsType(source, R.id.etMsg, "field 'etMsg'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.ivemoji, "field 'ivemoji' and method 'onClick'");
        target.ivemoji = Utils.castView(view, R.id.ivemoji, "field 'ivemoji'", AppCompatImageView.class);
        view7f0a033f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivCamera, "field 'ivCamera' and method 'onClick'");
        target.ivCamera = Utils.castView(view, R.id.ivCamera, "field 'ivCamera'", AppCompatImageView.class);
        view7f0a02c9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.cvTextMsg = Utils.findRequiredViewAsType(source, R.id.cvTextMsg, "field 'cvTextMsg'", CardView.class);
        view = Utils.findRequiredView(source, R.id.ivRecord, "field 'ivRecord' and method 'onClick'");
        target.ivRecord = Utils.castView(view, R.id.ivRecord, "field 'ivRecord'", AppCompatImageView.class);
        view7f0a02e2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSend, "field 'ivSend' and method 'onClick'");
        target.ivSend = Utils.castView(view, R.id.ivSend, "field 'ivSend'", AppCompatImageView.class);
        view7f0a02ea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llTextMsg = Utils.findRequiredViewAsType(source, R.id.llTextMsg, "field 'llTextMsg'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tvImage, "field 'tvImage' and method 'onClick'");
        target.tvImage = Utils.castView(view, R.id.tvImage, "field 'tvImage'", AppCompatTextView.class);
        view7f0a06b3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvVideo, "field 'tvVideo' and method 'onClick'");
        target.tvVideo = Utils.castView(view, R.id.tvVideo, "field 'tvVideo'", AppCompatTextView.class);
        view7f0a06f2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDocument, "field 'tvDocument' and method 'onClick'");
        target.tvDocument = Utils.castView(view, R.id.tvDocument, "field 'tvDocument'", AppCompatTextView.class);
        view7f0a06a6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvAudio, "field 'tvAudio' and method 'onClick'");
        target.tvAudio = Utils.castView(view, R.id.tvAudio, "field 'tvAudio'", AppCompatTextView.class);
        view7f0a068d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // If any id is missing, binding stops at the first lookup that throws, and the views after
        // it stay unbound.
        target.llOptions = Utils.findRequiredViewAsType(source, R.id.llOptions, "field 'llOptions'", LinearLayout.class);
        target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    }

    /**
     * Releases the binding; call it when the fragment's view is destroyed so the fragment and the
     * listeners stop holding the old view hierarchy. A second call throws IllegalStateException
     * because target is already null.
     */
    @Override
    public void unbind() {
        FragmentAllChats target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later call fails at the check above.
        this.target = null;

        target.rvChat = null;
        target.view = null;
        target.ivAttachment = null;
        target.etMsg = null;
        target.ivemoji = null;
        target.ivCamera = null;
        target.cvTextMsg = null;
        target.ivRecord = null;
        target.ivSend = null;
        target.llTextMsg = null;
        target.tvImage = null;
        target.tvVideo = null;
        target.tvDocument = null;
        target.tvAudio = null;
        target.llOptions = null;
        target.pbLoad = null;
        target.swipeRefresh = null;

        // Each listener is detached as well as dropped because every anonymous listener captures
        // the fragment, and the view would otherwise keep the fragment reachable.
        view7f0a02c6.setOnClickListener(null);
        view7f0a02c6 = null;
        view7f0a033f.setOnClickListener(null);
        view7f0a033f = null;
        view7f0a02c9.setOnClickListener(null);
        view7f0a02c9 = null;
        view7f0a02e2.setOnClickListener(null);
        view7f0a02e2 = null;
        view7f0a02ea.setOnClickListener(null);
        view7f0a02ea = null;
        view7f0a06b3.setOnClickListener(null);
        view7f0a06b3 = null;
        view7f0a06f2.setOnClickListener(null);
        view7f0a06f2 = null;
        view7f0a06a6.setOnClickListener(null);
        view7f0a06a6 = null;
        view7f0a068d.setOnClickListener(null);
        view7f0a068d = null;
    }
}
