package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrivik.zhuangjialian_yh.view.FlowLiner;

/**
 * Stand-in for Google's FlexboxLayout (com.google.android:flexbox, not served here for the support library).
 * The app uses it only as a container that it adds views to and clears, so it is the app's own flow layout:
 * children left to right at their own sizes (margins included), wrapping to a new row when the next one does
 * not fit.
 */
public class FlexboxLayout extends FlowLiner {

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
