package com.tencent.qvrplay.component.image;

import com.tencent.qvrplay.component.image.transition.TransitionFactory;

/**
 * How a loaded image of type R replaces the placeholder; CHILD is the concrete options type.
 */
public abstract class TransitionOptions<CHILD extends TransitionOptions<CHILD, R>, R> {
    private TransitionFactory<? super R> factory;

    @SuppressWarnings("unchecked")
    protected final CHILD transition(TransitionFactory<? super R> factory) {
        this.factory = factory;
        return (CHILD) this;
    }

    public final TransitionFactory<? super R> getFactory() {
        return factory;
    }
}
