package com.mm.uc;

/**
 * The play window as a component: toolbar button flashing and the player's stream strategies.
 */
public interface IWindowComponent {

    /** How a toolbar button flashes. */
    enum FlashMode {
        Normal
    }

    boolean stopToolbarBtnFlash(int windowNum, int buttonIndex, FlashMode mode);

    void addStrategy(int videoLayoutID, int streamTypePriority, int vTranType);

    void cleanStrategy();
}
