/*
 * Supplies a ready-made options object: defaultTransition hands the inherited transition method a
 * factory, and each build call captures the DataSource in a new Transition, which chooses between
 * a direct set and a cross-fade when it runs. isFirstResource plays no part in the choice.
 */
package com.tencent.qvrplay.component.image.transition;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.tencent.qvrplay.component.image.TransitionOptions;

/**
 * Fades a loaded drawable in over what the view shows (the placeholder); images from the memory
 * cache are set at once.
 */
public final class DrawableTransitionOptions extends TransitionOptions<DrawableTransitionOptions, Drawable> {
    private static final int DURATION_MS = 300;

    public static DrawableTransitionOptions defaultTransition() {
        return new DrawableTransitionOptions().transition(new TransitionFactory<Drawable>() {
            @Override
            public Transition<Drawable> build(final DataSource dataSource, boolean isFirstResource) {
                return new Transition<Drawable>() {
                    @Override
                    public boolean transition(Drawable current, ImageView view) {
                        // Read before any setImageDrawable call, since afterwards the view would
                        // return the new drawable.
                        Drawable previous = view.getDrawable();
                        if (dataSource == DataSource.MEMORY_CACHE) {
                            view.setImageDrawable(current);
                            return true;
                        }
                        // An empty view gets a fully transparent color as the first layer, so the
                        // fade always has two layers.
                        TransitionDrawable fade = new TransitionDrawable(new Drawable[]{
                                previous != null ? previous : new ColorDrawable(0x0), current});
                        // Without cross-fade the first layer would stay drawn under the second.
                        fade.setCrossFadeEnabled(true);
                        view.setImageDrawable(fade);
                        fade.startTransition(DURATION_MS);
                        return true;
                    }
                };
            }
        });
    }
}
