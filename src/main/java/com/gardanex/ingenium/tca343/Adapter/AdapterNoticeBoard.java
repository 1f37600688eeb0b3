/*
 * Shows a notice feed in a RecyclerView, with an optional compose header in position 0 and a text
 * filter over the notices. Each notice is a Map read through keys such as first_name, last_name,
 * sent_array, notice_text, time_of_notice and profile_image. The adapter keeps the full list and a
 * filtered view, and getItemViewType, onBindViewHolder and onViewAttachedToWindow all use one test
 * to tell header from notice: position 0 while the filtered list is as long as the full list. The
 * role id read from shared preferences decides whether that slot holds the compose box or an empty
 * view, and whether the item menu is shown. The nested holders are static and read the adapter's
 * static context, which must be a BaseActivity because every label comes from its getActivity
 * method.
 */
package com.gardanex.ingenium.tca343.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.tca343.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.tca343.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.tca343.Activity.Model.Notice;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityNoticeBoard;
import com.gardanex.ingenium.tca343.Activity.Teacher.ActivityNoticeSentTo;
import com.gardanex.ingenium.tca343.Helper.CustomTypefaceSpan;
import com.gardanex.ingenium.tca343.Helper.EditTextCustomClass;
import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.Service.AnalyticsApplication;
import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdapterNoticeBoard extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{

    /**
     * Full notice list as passed in. The filter always searches this list, and menu clicks report
     * indexes into it.
     */
    ArrayList<Map> arrayListNotice;
    /**
     * Rows actually displayed. It starts as the same list object as arrayListNotice, and
     * publishResults replaces the reference instead of changing the list.
     */
    ArrayList<Map> arrayListNoticeFiltered;
    /**
     * Static so that the static holders and setEditTextHintAspects can reach it. Each new adapter
     * overwrites it for all of them.
     */
    static Context context;
    String profile_image_string, fromWhere;
    /**
     * Read from the Mydata preferences. A missing key returns the key name itself, so every role
     * comparison such as "1.0" then fails.
     */
    String role_role_id, client_user_id;
    private ItemClickViewPositionListener mClickListener;
    LayoutInflater inflater;

    public AdapterNoticeBoard(Context context, List<Notice> mForumList, String fromWhere, ArrayList<Map> arrayListNotice) {
        this.context = context;
        this.arrayListNotice = arrayListNotice;
        // Because both fields share one list, their sizes are equal until a filter runs, and that
        // equality is what marks position 0 as the header.
        this.arrayListNoticeFiltered = arrayListNotice;
        this.fromWhere = fromWhere;
        inflater = LayoutInflater.from(context);
        SharedPreferences prefs = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        role_role_id = prefs.getString("role_role_id", "role_role_id");
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        profile_image_string = prefs.getString("profile_image", "profile_image");
    }

    @Override
    public int getItemCount() {
        return arrayListNoticeFiltered.size();
    }

    /**
     * Type 0 is the header slot and type 1 is a notice. Only the sizes are compared: with 10
     * notices and no filter, position 0 gives type 0; after a query keeps 4, every position gives
     * type 1, so the header is gone while filtering. A query that matches all 10 rows brings it
     * back. While unfiltered, the header takes position 0, so the row stored at index 0 is not
     * bound as a notice.
     */
    @Override
    public int getItemViewType(int position){
        if(arrayListNoticeFiltered!=null) {
            if(position==0 && arrayListNotice.size()==arrayListNoticeFiltered.size()){
                return 0;
            }else{
                return 1;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: //viewType==0 for post
                // Roles "1.0" and "2.0" get an empty view in the header slot instead of the
                // compose box. onBindViewHolder uses the same role test and binds nothing for
                // them.
                if (role_role_id.equals("1.0") || role_role_id.equals("2.0")) {
                    View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_nothing, parent, false);
                    return new NothingViewHolder(view);
                }else{
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_post_notice, parent, false);
                    return new WritePostHolder(view);
                }
            case 1: //viewType==1 for item
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_notice, parent, false);
                return new NoticeViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            // An empty query returns the full list itself. Any other query builds a new list of
            // rows whose notice_text contains it, with both sides lower-cased, so "Exam" matches
            // "exam on monday". Rows without notice_text never match.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Map> filtered;
                if (charString.isEmpty()) {
                    filtered = arrayListNotice;
                } else {
                    ArrayList<Map> filteredList = new ArrayList<>();
                    for (Map row : arrayListNotice) {
                        // match on the notice text
                        if (row.get("notice_text") != null && ((String)row.get("notice_text")).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the displayed list and rebinds every row. getItemViewType then works
                // out again whether position 0 is the header.
                arrayListNoticeFiltered = (ArrayList<Map>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Compose header for roles other than "1.0" and "2.0". It labels its views through the
     * BaseActivity context, shows the character and SMS counters only while the SMS box is
     * checked, and on send passes the text to ActivityAddUser.
     */
    public static class WritePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Tracker mTracker;
        CircleImageView profile_image;
        EditTextCustomClass et_your_post;
        TextView tv_et_your_post_hint, tv_latest_notices;
        /**
         * Set by onBindViewHolder when the header is bound, and read by onClick.
         */
        String role_role_id;
        CheckBox cb_sms;
        TextView tv_send_notice;
        TextView tv_character_count;
        TextView tv_sms_count;
        LinearLayout ll_character_count;

        public WritePostHolder(View itemView) {
            super(itemView);
            // Sends a notice-board screen view hit through the application's default tracker each
            // time a header holder is created. The application object must be an
            // AnalyticsApplication.
            AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Notice board screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            et_your_post = (EditTextCustomClass) itemView.findViewById(R.id.et_your_post);
            et_your_post.setHint(((BaseActivity) context).getActivity("write_a_post"));
            tv_et_your_post_hint = (TextView) itemView.findViewById(R.id.tv_et_your_post_hint);
            tv_et_your_post_hint.setText(((BaseActivity) context).getActivity("your_post"));
            tv_latest_notices = (TextView) itemView.findViewById(R.id.tv_latest_notices);
            tv_latest_notices.setText(((BaseActivity) context).getActivity("latest_notices"));
            tv_send_notice = (TextView) itemView.findViewById(R.id.tv_send_notice);
            tv_send_notice.setOnClickListener(this);

            tv_sms_count = (TextView) itemView.findViewById(R.id.tv_sms_count);
            tv_character_count = (TextView) itemView.findViewById(R.id.tv_character_count);
            cb_sms = (CheckBox) itemView.findViewById(R.id.cb_sms);
            cb_sms.setText(((BaseActivity) context).getActivity("also_send_sms"));
            tv_character_count.setText(((BaseActivity) context).getActivity("characters")+"0");
            tv_sms_count.setText(((BaseActivity) context).getActivity("sms_count")+"0");
            tv_send_notice.setText(((BaseActivity) context).getActivity("send"));

            ll_character_count = (LinearLayout) itemView.findViewById(R.id.ll_character_count);

            setEditTextHintAspects(et_your_post, ((BaseActivity)context).getActivity("write_a_post"), tv_et_your_post_hint);
            // Checking the SMS box shows the counters. Unchecking hides them with GONE, so they
            // take no space.
            cb_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        ll_character_count.setVisibility(View.VISIBLE);
                    }else{
                        ll_character_count.setVisibility(View.GONE);
                    }
                }
            });
            et_your_post.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                // The send button shows only while the trimmed text is not empty. The SMS count is
                // trimmed length / 161 + 1 in integer arithmetic: 160 characters give 1, 161 give
                // 2, and 322 give 3. Leading and trailing spaces are not counted.
                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    if(s.toString().trim().length()>0){
                        tv_send_notice.setVisibility(View.VISIBLE);
                        tv_character_count.setText(((BaseActivity) context).getActivity("characters") + s.toString().trim().length());
                        tv_sms_count.setText(((BaseActivity) context).getActivity("sms_count") + (s.toString().trim().length()/161+1));
                    }else{
                        tv_send_notice.setVisibility(View.GONE);
                        tv_character_count.setText(((BaseActivity) context).getActivity("characters")+"0");
                        tv_sms_count.setText(((BaseActivity) context).getActivity("sms_count")+"0");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }

        /**
         * Roles "3.0" and "4.0" log the same analytics event. Other roles log nothing but still
         * open the next screen.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_send_notice:
                    if (role_role_id.equals("3.0")) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Teacher clicked to write a post")
                                .build());
                    } else if (role_role_id.equals("4.0")) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Notice").setAction("Teacher clicked to write a post")
                                .build());

                    }
                    // Passes the trimmed post and two flags as string extras. sendSMS is "true" or
                    // "false" from the checkbox, and fromHomepage is "false" only when the context
                    // is an ActivityNoticeBoard.
                    Intent intent = new Intent(context, ActivityAddUser.class);
                    intent.putExtra("fromWhere", "notice");
                    intent.putExtra("fromHomepage", context instanceof ActivityNoticeBoard ? "false" : "true");
                    if(cb_sms.isChecked()){
                        intent.putExtra("sendSMS", "true");
                    }else{
                        intent.putExtra("sendSMS", "false");
                    }
                    intent.putExtra("notice_message", et_your_post.getText().toString().trim());

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Row for one notice, holding the sender title, text, date, avatar and a menu icon.
     */
    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_notice_title;
        TextView tv_notice_text;
        TextView tv_date;
        CircleImageView profile_image;
        AppCompatImageView ivMenu;
        RelativeLayout ll_main;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            ll_main = (RelativeLayout) itemView.findViewById(R.id.ll_main);
            tv_notice_title = (TextView) itemView.findViewById(R.id.tv_notice_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_notice_text = (TextView) itemView.findViewById(R.id.tv_notice_text);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            ivMenu = itemView.findViewById(R.id.ivMenu);
        }
    }

    /**
     * Empty holder that fills the header slot for roles "1.0" and "2.0".
     */
    public static class NothingViewHolder extends RecyclerView.ViewHolder {
        public NothingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The listener receives a notice's index in the full list when that notice's menu icon is
     * tapped.
     */
    public void setClickListener(ItemClickViewPositionListener itemClickListener) {
        this.mClickListener=itemClickListener;
    }

    /**
     * The header branch must use the same test as getItemViewType, so that each cast below matches
     * the holder created for that type.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(position==0 && arrayListNoticeFiltered.size() == arrayListNotice.size()){
            if (!role_role_id.equals("1.0") && !role_role_id.equals("2.0")) {
                ((WritePostHolder) holder).role_role_id = role_role_id;
                // Only a non-empty stored URL is loaded, with profile_male shown while loading and
                // on error. Any exception from Picasso is printed and ignored.
                try {
                    if (profile_image_string != null && !profile_image_string.equalsIgnoreCase("")) {
                        Picasso.get().load(profile_image_string).placeholder(R.drawable.profile_male).
                                error(R.drawable.profile_male)
                                .into(((WritePostHolder) holder).profile_image);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            // Notice rows are read from the filtered list by adapter position.
            final Map map = arrayListNoticeFiltered.get(position);
            ((NoticeViewHolder) holder).tv_notice_title.setText(map.get("first_name") + " " + map.get("last_name"));
            // sent_array must hold at least one recipient map, since the first entry's name is
            // read without a check. That name is the one shown in the title.
            final ArrayList<Map> arrayListSentTo = (ArrayList<Map>) map.get("sent_array");
            String name_first = map.get("first_name") + " " + map.get("last_name");
            String name_second = String.valueOf(arrayListSentTo.get(0).get("name")).trim();

            String to_notice = ((BaseActivity)context).getActivity("to_notice");
            String and = ((BaseActivity)context).getActivity("and");
            String others = ((BaseActivity)context).getActivity("others");
            String notice_everyone = ((BaseActivity)context).getActivity("notice_everyone");
            String notice_sent_to = ((BaseActivity)context).getActivity("notice_sent_to");

            // Both fonts are loaded from assets again on every bind of a notice row.
            Typeface font_semibold = Typeface.createFromAsset(context.getAssets(), "font/montserrat_semibold.ttf");
            Typeface font_regular = Typeface.createFromAsset(context.getAssets(), "font/montserrat_regular.ttf");
            // Both branches replace the plain title set above with a styled sentence: semibold for
            // names, regular for the joining phrases. The single-recipient branch also removes any
            // click listener that a recycled holder kept from a multi-recipient notice.
            if(arrayListSentTo.size() == 1){
                SpannableStringBuilder notice_title = null;
                // A sole recipient named "Everyone", in any letter case, is shown with the
                // localized notice_everyone text instead of the raw name.
                if(name_second.equalsIgnoreCase("Everyone")){
                    notice_title = new SpannableStringBuilder(name_first + to_notice + notice_everyone + notice_sent_to);
                } else{
                    notice_title = new SpannableStringBuilder(name_first + to_notice + name_second + notice_sent_to);
                }
                notice_title.setSpan(new CustomTypefaceSpan("", font_semibold), 0, name_first.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The regular span starts one character after the name, so the first character of
                // to_notice gets neither font. With a 7-character name and a 4-character
                // to_notice, it covers 8 to 11, and the recipient span runs from 11 to the start
                // of notice_sent_to.
                notice_title.setSpan(new CustomTypefaceSpan("", font_regular), name_first.length()+1, name_first.length()+ to_notice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                notice_title.setSpan(new CustomTypefaceSpan("", font_semibold), name_first.length()+ to_notice.length(), notice_title.length()- notice_sent_to.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                notice_title.setSpan(new CustomTypefaceSpan("", font_regular), notice_title.length()- notice_sent_to.length(), notice_title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ((NoticeViewHolder) holder).tv_notice_title.setText(notice_title);
                ((NoticeViewHolder) holder).tv_notice_title.setOnClickListener(null);
            } else if(arrayListSentTo.size() >= 2){
                // For n recipients the title reads name_first, to_notice, the first recipient,
                // and, n-1, others, then notice_sent_to. With 3 recipients the count shown is 2.
                final SpannableStringBuilder notice_title = new SpannableStringBuilder(name_first + to_notice + name_second + and + (arrayListSentTo.size()-1) + others + notice_sent_to);
                // Adding to_notice.length() to this sum gives the index where name_second ends and
                // the and text begins. With lengths 7, 4 and 5, name_second spans 11 to 16 and and
                // starts at 16.
                int start_of_third_string = name_first.length()+name_second.length();
                notice_title.setSpan(new CustomTypefaceSpan("", font_semibold), 0, name_first.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                notice_title.setSpan(new CustomTypefaceSpan("", font_regular), name_first.length()+1, name_first.length()+ to_notice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                notice_title.setSpan(new CustomTypefaceSpan("", font_semibold), name_first.length()+ to_notice.length(), to_notice.length()+start_of_third_string, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                notice_title.setSpan(new CustomTypefaceSpan("", font_regular), to_notice.length()+start_of_third_string, to_notice.length()+start_of_third_string + and.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Semibold covers the count and the others text, up to where notice_sent_to
                // begins.
                notice_title.setSpan(new CustomTypefaceSpan("", font_semibold), to_notice.length()+start_of_third_string + and.length(), notice_title.length()- notice_sent_to.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                notice_title.setSpan(new CustomTypefaceSpan("", font_regular), notice_title.length()- notice_sent_to.length(), notice_title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ((NoticeViewHolder) holder).tv_notice_title.setText(notice_title);
                ((NoticeViewHolder) holder).tv_notice_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a multi-recipient title opens ActivityNoticeSentTo and passes
                        // the whole recipient list as the arrayListSentTo extra.
                        Intent intent = new Intent(new Intent(context, ActivityNoticeSentTo.class));
                        intent.putExtra("arrayListSentTo", arrayListSentTo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
            // time_of_notice must be a numeric string, or Long.parseLong throws
            // NumberFormatException. The parsed value is formatted for display by
            // Utility.getDateCurrentTimeZone.
            long timestamp = Long.parseLong((String) map.get("time_of_notice"));
            ((NoticeViewHolder) holder).tv_notice_text.setText((String) map.get("notice_text"));
            ((NoticeViewHolder) holder).tv_notice_text.setMovementMethod(LinkMovementMethod.getInstance());
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);

            ((NoticeViewHolder) holder).tv_date.setText(Utility.getDateCurrentTimeZone(timestamp));
            // Role "1.0" never sees the menu. Other roles see it only when the adapter was created
            // with fromWhere "forum", compared without regard to case.
            if (role_role_id.equals("1.0")) {
                ((NoticeViewHolder) holder).ivMenu.setVisibility(View.GONE);
            } else {
                if(fromWhere.equalsIgnoreCase("forum")) {
                    ((NoticeViewHolder) holder).ivMenu.setVisibility(View.VISIBLE);
                }else{
                    ((NoticeViewHolder) holder).ivMenu.setVisibility(View.GONE);
                }
            }

            ((NoticeViewHolder) holder).ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports arrayListNotice.indexOf(map), the row's place in the full list
                    // rather than the adapter position, so the index stays valid while a filter is
                    // active. indexOf compares maps by equality, so if two rows have equal
                    // contents, the first one's index is reported.
                    if (mClickListener != null) {
                        mClickListener.onItemClick(arrayListNotice.indexOf(map),"");
                    }
                }
            });

            try {
                // Images are requested with NO_CACHE, so Picasso skips its disk cache and loads
                // them through the network.
                if ((String) map.get("profile_image") != null && !((String) map.get("profile_image")).equalsIgnoreCase("")) {
                    Picasso.get().load((String) map.get("profile_image")).placeholder(R.drawable.profile_male).
                            networkPolicy(NetworkPolicy.NO_CACHE).
                            error(R.drawable.profile_male)
                            .into(((NoticeViewHolder) holder).profile_image);
                } else {
                    ((NoticeViewHolder) holder).profile_image.setImageResource(R.drawable.profile_male);
                    // With no image URL, the default avatar is set and any pending request for
                    // this recycled view is cancelled, so an earlier load cannot overwrite it.
                    Picasso.get().cancelRequest(((NoticeViewHolder) holder).profile_image);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Position 0 is skipped because, while unfiltered, it is the header rather than a
        // NoticeViewHolder. While a filter is active, the notice at position 0 misses this disable
        // and enable pair, which repeats the one in onBindViewHolder.
        if(holder.getAdapterPosition()!=0){
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(false);
            ((NoticeViewHolder) holder).tv_notice_text.setEnabled(true);
        }
    }

    /**
     * Turns tv into a floating label for et. On focus the label shows and the hint clears; on blur
     * the hint returns, and the label hides only if et is empty. The label is red while
     * isHaveError() is true; otherwise it uses the theme's accentColor when focused and
     * thirty_eight_percent_black when not. It reads the static context, so an adapter must already
     * have been constructed.
     */
    public static void setEditTextHintAspects(final EditTextCustomClass et, final String strEditText, final TextView tv) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if(et.isHaveError()){
                        et.refreshDrawableState();
                        tv.setTextColor(context.getResources().getColor(R.color.red));
                    } else {
                        final TypedValue value = new TypedValue();
                        context.getTheme().resolveAttribute(R.attr.accentColor, value, true);
                        tv.setTextColor(value.data);
                    }
                    tv.setVisibility(View.VISIBLE);
                    et.setHint("");
                } else {
                    if(et.isHaveError()){
                        et.refreshDrawableState();
                        tv.setTextColor(context.getResources().getColor(R.color.red));
                    } else {
                        tv.setTextColor(context.getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    if(TextUtils.isEmpty(et.getText())){
                        // INVISIBLE rather than GONE keeps the label's space, so the field does
                        // not shift when the label shows again.
                        tv.setVisibility(View.INVISIBLE);
                    }
                    et.setHint(strEditText);
                }
            }
        });
    }

    /**
     * Ids equal positions, so a row's id changes whenever the filter changes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
