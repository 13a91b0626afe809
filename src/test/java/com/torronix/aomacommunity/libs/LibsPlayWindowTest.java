/*
 * Places an 800x450 PlayWindow in a RelativeLayout on an 800x600 dp screen and drives it with
 * synthetic touches, treating time on the main looper as frames. The first cell must span 0,0 to
 * 800,449. Under the default policy a drag leaves the window at x 0. Under WindowMoveByOne, a 200
 * px drag moves the window to x -200 while held, and on release the window slides back so that
 * both its x and its leftMargin are 0.
 */
package com.torronix.aomacommunity.libs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mm.uc.IWindowMove;
import com.mm.uc.IWindowPolicy;
import com.mm.uc.PlayWindow;
import com.mm.uc.WindowMoveByOne;
import com.torronix.aomacommunity.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The video player control (com.mm.uc) on a screen: its cells laid out, a cell dragged. */
@Config(qualifiers = "w800dp-h600dp")
public class LibsPlayWindowTest extends AppTestCase {

    @Test
    public void playWindowLaysOutCellsAndMovesADraggedCell() {
        // setup() brings the activity to resumed, so layout runs once frame() idles the looper.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout screen = new RelativeLayout(activity);
        PlayWindow win = new PlayWindow(activity);
        screen.addView(win, new RelativeLayout.LayoutParams(800, 450));
        activity.setContentView(screen);
        frame(16);

        View cell = win.getChildAt(0);
        Rect place = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        System.out.println("play window " + win.getWidth() + "x" + win.getHeight() + ", its cell at " + place);
        assertEquals(new Rect(0, 0, 800, 449), place);

        // the default policy does not move the window
        assertEquals(0, drag(win, 600, 400));
        assertEquals(0f, win.getX(), 0f);

        // initWindowPolicy is left empty; only the move policy this returns changes how the drag
        // behaves.
        win.setWindowPolicy(new IWindowPolicy() {
            public void initWindowPolicy(PlayWindow w) {
            }

            public IWindowMove createMoveWindowPolicy() {
                return new WindowMoveByOne();
            }
        });
        int during = drag(win, 600, 400);
        System.out.println("dragged the cell 200 px left: window at x " + during);
        assertEquals(-200, during);
        // A second of frames lets the slide back finish before x and leftMargin are checked.
        frame(1000);
        System.out.println("released: window slid back to x " + win.getX());
        assertEquals(0, ((RelativeLayout.LayoutParams) win.getLayoutParams()).leftMargin);
        assertEquals(0f, win.getX(), 0f);
    }

    /** Presses the cell at fromX, drags it to toX a frame at a time, holds, releases; the window's x while held. */
    private static int drag(PlayWindow win, int fromX, int toX) {
        // Every event shares this down time, so together they form one gesture.
        long down = SystemClock.uptimeMillis();
        win.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        // The first move is 10 px from fromX, and each later move is 50 px further, clamped so the
        // last one lands exactly on toX. From 600 to 400 the moves are at 590, 540, 490, 440 and
        // 400.
        for (int x = fromX - 10; ; x -= 50) {
            x = Math.max(x, toX);
            frame(16);
            win.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 200, 0));
            if (x == toX) {
                break;
            }
        }
        // After a 500 ms hold, one more move at toX comes before x is read, so the value is taken
        // while the cell is still pressed.
        frame(500);
        win.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, toX, 200, 0));
        int held = (int) win.getX();
        win.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, 200, 0));
        return held;
    }

    private static void frame(long ms) {
        // Moves the main looper's clock forward by ms and runs any work due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
