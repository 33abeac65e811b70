package com.tencent.qvrplay.component.image.transition;

/**
 * Chooses the transition for an image from the given source.
 */
public interface TransitionFactory<R> {
    Transition<R> build(DataSource dataSource, boolean isFirstResource);
}
