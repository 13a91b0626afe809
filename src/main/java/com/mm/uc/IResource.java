package com.mm.uc;

import android.view.View;
import android.widget.TextView;

/**
 * The look of a play window, read from its XML attributes: images, colours and the toolbar.
 */
public interface IResource {

    enum ResourceType {
        Reflash_Image, Open_Image, Replay_Image,
        Cloud_InImage, Cloud_OutImage,
        Cloud_LeftImage, Cloud_LeftUpImage, Cloud_LeftDownImage,
        Cloud_RightImage, Cloud_RightUpImage, Cloud_RightDownImage,
        Cloud_UpImage, Cloud_DownImage,
        BarType_Text
    }

    int getWindowMoveFlag();

    /** True puts the toolbar at the bottom of a cell, false at the top. */
    boolean getToolbarPosFlag();

    int getImageBtnPaddingRight();

    int getTextPaddingLeft();

    int getImageBtnGap();

    int getToolbarImageID(int index, String attr, boolean fNormal);

    int getResourceID(ResourceType type);

    int getToolbarHeight();

    void setControlImage(ResourceType type, View view);

    void setToolbarProperty(TextView tv);

    void setSurfaceNormalBackground(View v);

    void setSurfaceFocusBackground(View v);

    void setToolbarFocusBackground(View v);

    void setToolbarNormalBackground(View v);

    void setPlayWinBackground(View v);

    boolean isToolbarTextMarquee();
}
