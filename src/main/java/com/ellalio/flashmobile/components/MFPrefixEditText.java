/*
 * Edit text that draws a fixed prefix, read from its tag, in front of the typed text. On the first
 * measure it widens the left padding by the prefix's pixel width, so typing starts after the
 * prefix. Each draw then paints the prefix in the space freed by that padding. The tag must be a
 * non-null String before the first measure.
 */
package com.ellalio.flashmobile.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MFPrefixEditText extends AppCompatEditText {

    /**
     * -1 means the padding has not been widened yet. Afterwards it holds the compound left padding
     * from before widening, which is also the x position of the prefix.
     */
    float mOriginalLeftPadding = -1;

    public MFPrefixEditText(Context context){
        super(context);
    }

    public MFPrefixEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public MFPrefixEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculatePrefix();
    }

    private void calculatePrefix(){
        // setPadding triggers a new layout and measure, so this guard keeps the padding from
        // growing on every pass. A later change of tag is not re-measured.
        if (mOriginalLeftPadding == -1) {
            String prefix = (String)getTag();

            float[] widths = new float[prefix.length()];
            getPaint().getTextWidths(prefix, widths);

            float textWidth = 0;
            for (float w : widths) {
                textWidth += w;
            }

            mOriginalLeftPadding = getCompoundPaddingLeft();
            // For example, character widths 8 + 8 + 6 = 22 px with an original padding of 16 gives
            // a new left padding of 38.
            setPadding((int) (textWidth + mOriginalLeftPadding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        String prefix = (String)getTag();

        // drawText takes a baseline y, and getLineBounds(0, null) returns the first line's
        // baseline, so the prefix lines up with the typed text.
        canvas.drawText(prefix, mOriginalLeftPadding, getLineBounds(0, null), getPaint());
    }
}
