/*
 * Gives the edit field the font from TypefacedTextView.loadFont, which all these views share, and
 * keeps the style the view already has (bold or italic), or NORMAL when it has no typeface yet.
 */
package com.selrarex.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText drawn in the app font, like TypefacedTextView.
 */
public class TypefacedEditText extends AppCompatEditText {

    public TypefacedEditText(Context context) {
        super(context);
        applyTypeface(context);
    }

    public TypefacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        // Layout previews skip the asset load. A null font from loadFont leaves the default face
        // in place.
        if (isInEditMode()) {
            return;
        }
        Typeface font = TypefacedTextView.loadFont(context);
        if (font != null) {
            setTypeface(font, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
        }
    }
}
