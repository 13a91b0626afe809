/*
 * Callback contract: implementers receive a SceneUpdateTaskModel through their single onEvent
 * method.
 */
package com.torronix.aomacommunity.framework.tuya.event;

public interface SceneUpdateTaskEvent {
    public void onEvent(SceneUpdateTaskModel event);
}
