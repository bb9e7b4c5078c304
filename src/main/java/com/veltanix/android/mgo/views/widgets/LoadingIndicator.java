package com.veltanix.android.mgo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Small indeterminate spinner shown while a screen loads; screens only show and hide it.
 */
public class LoadingIndicator extends ProgressBar {

    public LoadingIndicator(Context context) {
        this(context, null);
    }

    public LoadingIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleSmall);
    }

    public LoadingIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
