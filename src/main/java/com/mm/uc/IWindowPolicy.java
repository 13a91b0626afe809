package com.mm.uc;

/**
 * Decides how the cells of a play window move.
 */
public interface IWindowPolicy {

    void initWindowPolicy(PlayWindow win);

    IWindowMove createMoveWindowPolicy();
}
