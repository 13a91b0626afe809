package com.mm.Common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a page window (placed by its margins) to a new place.
 */
public class CommonAnimation {
    private static final long MOVE_MS = 200;

    /** Slides win from where it is to toX, toY in durationMs; the listener decides where it stays. */
    public void moveWindowWithListener(View win, int toX, int toY, Animation.AnimationListener l, long durationMs) {
        TranslateAnimation a = new TranslateAnimation(0, toX - win.getX(), 0, toY - win.getY());
        a.setDuration(durationMs);
        a.setAnimationListener(l);
        win.startAnimation(a);
    }

    /** Slides win to toX, toY and leaves it there; hide makes it invisible once there (moved off the screen). */
    public void moveWindow(final View win, final int toX, final int toY, final boolean hide) {
        moveWindowWithListener(win, toX, toY, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) win.getLayoutParams();
                p.leftMargin = toX;
                p.topMargin = toY;
                win.setLayoutParams(p);
                if (hide) {
                    win.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }, MOVE_MS);
    }
}
