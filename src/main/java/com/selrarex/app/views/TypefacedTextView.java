package com.selrarex.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView drawn in the app font, assets/fonts/Roboto-Regular.ttf.
 */
public class TypefacedTextView extends AppCompatTextView {

    private static final String FONT_PATH = "fonts/Roboto-Regular.ttf";
    private static Typeface typeface;

    public TypefacedTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        if (isInEditMode()) {
            return;
        }
        Typeface font = loadFont(context);
        if (font != null) {
            setTypeface(font, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
        }
    }

    /**
     * The font is loaded once and shared by every view. Null when it cannot be loaded, and the
     * view then keeps the default font.
     */
    static Typeface loadFont(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typeface;
    }
}
