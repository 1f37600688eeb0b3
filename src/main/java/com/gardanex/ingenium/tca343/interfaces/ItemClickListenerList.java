package com.gardanex.ingenium.tca343.interfaces;

import android.widget.TextView;

import com.gardanex.ingenium.tca343.Helper.TextViewCustomClass;
import com.gardanex.ingenium.tca343.Model.response.inquiryform.EnglishOption;

import java.util.List;

/** Click on an option of a choice list: the field it fills, the option's position, the options and the field's hint. */
public interface ItemClickListenerList {
    /**
     * position indexes list; tv is the field the chosen option fills.
     */
    void onItemClick(TextViewCustomClass tv, int position, List<EnglishOption> list, TextView tvHint);
}
