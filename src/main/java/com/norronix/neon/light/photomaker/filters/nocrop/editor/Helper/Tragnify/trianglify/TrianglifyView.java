/*
 * Shows the trianglify pattern as the view's background so it always matches the view's size.
 * Callers change the pattern through getDrawable; the view passes on no settings itself.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify.trianglify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a TrianglifyDrawable as its background, so the pattern fills the view's bounds.
 */
public class TrianglifyView extends View {

    private final TrianglifyDrawable drawable = new TrianglifyDrawable();

    public TrianglifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // As the background, the drawable gets its bounds from the view's size. That bounds change
        // calls onBoundsChange, which runs generate.
        setBackground(drawable);
    }

    /**
     * The same instance the view draws, so a setter called on it rebuilds and redraws the
     * background.
     */
    public TrianglifyDrawable getDrawable() {
        return drawable;
    }
}
