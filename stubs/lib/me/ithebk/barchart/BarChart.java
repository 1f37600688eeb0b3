// Stand-in for the ithebk BarChart library (not served by any registry): draws each bar as a coloured
// view whose height is its share of the maximum value, with its text, and reports clicks on a bar.
package me.ithebk.barchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class BarChart extends LinearLayout {

    public interface OnBarClickListener {
        void onBarClick(BarChartModel barChartModel);
    }

    private int barMaxValue = 1;
    private OnBarClickListener onBarClickListener;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
    }

    public void setBarMaxValue(int barMaxValue) {
        this.barMaxValue = Math.max(barMaxValue, 1);
    }

    public void setOnBarClickListener(OnBarClickListener onBarClickListener) {
        this.onBarClickListener = onBarClickListener;
    }

    public void addBar(List<BarChartModel> bars) {
        for (final BarChartModel bar : bars) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            TextView text = new TextView(getContext());
            text.setText(bar.getBarText());
            text.setGravity(Gravity.CENTER);
            column.addView(text);
            View barView = new View(getContext());
            barView.setBackgroundColor(bar.getBarColor());
            int height = (int) (getResources().getDisplayMetrics().density * 100 * bar.getBarValue() / barMaxValue);
            column.addView(barView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            column.setTag(bar.getBarTag());
            column.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBarClickListener != null) {
                        onBarClickListener.onBarClick(bar);
                    }
                }
            });
            addView(column, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
