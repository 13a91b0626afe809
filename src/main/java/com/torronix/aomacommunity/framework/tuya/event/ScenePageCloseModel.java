package com.torronix.aomacommunity.framework.tuya.event;

/**
 * Posted on the Tuya event bus once an operation is chosen: the choosing screens of the scene
 * chain close.
 */
public class ScenePageCloseModel {
}
