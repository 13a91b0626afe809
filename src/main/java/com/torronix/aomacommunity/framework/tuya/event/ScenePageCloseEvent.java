/*
 * Callback contract: implementers receive a ScenePageCloseModel through their single onEvent
 * method.
 */
package com.torronix.aomacommunity.framework.tuya.event;

public interface ScenePageCloseEvent {
    public void onEvent(ScenePageCloseModel event);
}
