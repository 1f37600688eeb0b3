/*
 * An EditText that accepts at most four digits and draws its own look. It has no background or
 * cursor, splits its width into four equal boxes, and draws an underline in each box with its
 * digit centred above.
 */
package com.gardanex.ingenium.tca343.Helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry of a 4 digit code, drawn as one underlined box a digit.
 */
public class PinEntryEditText extends AppCompatEditText {

    private static final int DIGITS = 4;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(DIGITS)});
        setCursorVisible(false);
        setBackground(null);
        linePaint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, with 400 px of width inside the padding, each box is 100 px wide, and each
        // underline runs 8 px in from both box edges, so it is 84 px long.
        float boxWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DIGITS;
        float bottom = getHeight() - getPaddingBottom();
        CharSequence text = getText();
        for (int i = 0; i < DIGITS; i++) {
            float left = getPaddingLeft() + i * boxWidth;
            canvas.drawLine(left + 8, bottom, left + boxWidth - 8, bottom, linePaint);
            if (text != null && i < text.length()) {
                float charWidth = getPaint().measureText(text, i, i + 1);
                // The character is centred in its box by its measured width and drawn 12 px above
                // the underline.
                canvas.drawText(text, i, i + 1, left + (boxWidth - charWidth) / 2, bottom - 12, getPaint());
            }
        }
    }
}
