package com.mm.uc;

import com.mm.Api.PlayerComponentApi;

/**
 * What a cell shows for each play state. Type 0 sets the control image over the video (open when
 * stopped, reload when failed, replay when paused, none while playing or requesting), type 1 shows
 * the render surface only while playing, type 2 belongs to a toolbar button and its flash mode.
 */
public class ControlImageStrategy {

    public enum ToolbarBtnType {
        Zoom, Talk, Recording
    }

    final int mType;
    ToolbarBtnType mBtnType;
    IWindowComponent.FlashMode mFlashMode;

    public ControlImageStrategy(int type) {
        mType = type;
    }

    public ControlImageStrategy(ToolbarBtnType btnType, IWindowComponent.FlashMode mode) {
        mType = 2;
        mBtnType = btnType;
        mFlashMode = mode;
    }

    public int getStategyType() {
        return mType;
    }

    public void showPlayViewImage(CellWindow cell, int state) {
        if (mType == 0) {
            switch (state) {
                case PlayerComponentApi.STATUS_STOPED:
                    cell.showControl(IWindowListener.ControlType.Open);
                    break;
                case PlayerComponentApi.STATUS_FAILED:
                    cell.showControl(IWindowListener.ControlType.Reflash);
                    break;
                case PlayerComponentApi.STATUS_PAUSE:
                    cell.showControl(IWindowListener.ControlType.Replay);
                    break;
                default:
                    cell.showControl(null);
                    break;
            }
        } else if (mType == 1) {
            if (state == PlayerComponentApi.STATUS_PLAYING) {
                cell.showPlayRander();
            } else {
                cell.hidePlayRander();
            }
        }
    }
}
