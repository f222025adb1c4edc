/*
 * Subclasses DrawerLayout without adding behavior; each constructor passes its arguments straight
 * to the superclass.
 */
package com.ellalio.flashmobile.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The main screen's DrawerLayout, inflated from activity_main.
 */
public class MFDrawerLayout extends DrawerLayout {

    public MFDrawerLayout(Context context) {
        super(context);
    }

    /**
     * Needed for inflation from layout XML, which calls this two-argument form.
     */
    public MFDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MFDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
