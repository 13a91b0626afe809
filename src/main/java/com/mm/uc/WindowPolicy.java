package com.mm.uc;

/**
 * The default policy: a Win_MoveFlag of 1 slides the page by one when its cell is dragged,
 * anything else does not move. (WindowMoveLiner drags neighbour pages held as children of the
 * window; this window holds its cell directly, so it is not offered.)
 */
public class WindowPolicy implements IWindowPolicy {
    PlayWindow mPlayWin;

    @Override
    public void initWindowPolicy(PlayWindow win) {
        mPlayWin = win;
    }

    @Override
    public IWindowMove createMoveWindowPolicy() {
        if (mPlayWin.getCustomResource().getWindowMoveFlag() == 1) {
            return new WindowMoveByOne();
        }
        return new WindowMoveDefault();
    }
}
