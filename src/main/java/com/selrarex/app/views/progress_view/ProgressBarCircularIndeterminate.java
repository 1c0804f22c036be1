/*
 * Makes a ProgressBar that always spins: setIndeterminate(true) runs after the superclass has read
 * any XML attributes, so it overrides an indeterminate setting in the layout.
 */
package com.selrarex.app.views.progress_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A circular progress indicator that spins without showing an amount.
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {

    public ProgressBarCircularIndeterminate(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
