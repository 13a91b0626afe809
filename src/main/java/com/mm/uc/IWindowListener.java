package com.mm.uc;

/**
 * Gesture and window events of a play window, for the app. Window numbers are the cells' indexes.
 */
public interface IWindowListener {

    enum Direction {
        Left, Right, Up, Down, Left_up, Right_up, Left_down, Right_down, Unkown_Value
    }

    enum EventType {
        Event_Remove_All_Camera
    }

    enum ZoomType {
        ZOOM_IN, ZOOM_OUT
    }

    /** The control image a cell shows over its video (see IResource.ResourceType). */
    enum ControlType {
        Open, Reflash, Replay
    }

    boolean onEvent(EventType type, String arg1, String arg2);

    void onWindowSelected(int winIndex);

    void onWindowUnSelected(int winIndex);

    boolean onWindowLongPressed(int winIndex);

    boolean onTranslateBegin(int winIndex);

    void onTranslate(int winIndex, float x, float y);

    void onTranslateEnd(int winIndex);

    void onSlippingBegin(Direction direction);

    void onSlippingEnd(Direction direction);

    void onEZoomBegin(int winIndex);

    void onEZooming(int winIndex, float scale);

    void onEZoomEnd(int winIndex);

    void onPTZZoomBegin(int winIndex);

    void onPTZZooming(int winIndex, float scale);

    void onPTZZoomEnd(int winIndex, ZoomType type);

    void onControlClick(int winIndex, ControlType type);

    boolean onWindowDBClick(int winIndex, int count);

    boolean onDirectionEvent(Direction direction);

    void onNoMorePage(boolean isLast);

    void onSwapCell(int from, int to);
}
