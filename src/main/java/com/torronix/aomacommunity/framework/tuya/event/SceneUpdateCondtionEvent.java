/*
 * Callback contract: implementers receive a SceneUpdateConditionModel through their single onEvent
 * method.
 */
package com.torronix.aomacommunity.framework.tuya.event;

public interface SceneUpdateCondtionEvent {
    public void onEvent(SceneUpdateConditionModel event);
}
