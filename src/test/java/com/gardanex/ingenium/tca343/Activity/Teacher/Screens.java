package com.gardanex.ingenium.tca343.Activity.Teacher;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.R;

import java.util.ArrayList;
import java.util.List;

/** Reading and tapping the assignment screens in tests. */
final class Screens {

    private Screens() {
    }

    /** The first view under root showing exactly this text, or null. */
    static TextView withText(View root, String text) {
        // Depth-first, children in order; returns the first exact match, not a partial one.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The HTML of the last question page shown under root (a MathView). */
    static String html(ViewGroup root) {
        // Scans from the last child back, so the most recently added question page wins; "" when
        // there is none.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (root.getChildAt(i) instanceof WebView) {
                return shadowOf((WebView) root.getChildAt(i)).getLastLoadDataWithBaseURL().data;
            }
        }
        return "";
    }

    /** The names (R.id.tv_name) of every row of a list, in order. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A list without an adapter yields an empty list.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each item is bound into a fresh holder, so every row is read without a layout; each
            // row must have a tv_name view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** The row at position of a list, laid out. */
    static View row(RecyclerView list, int position) {
        // Zero measure specs are UNSPECIFIED; the layout then makes rows for the visible part. A
        // position outside it has no holder and throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
