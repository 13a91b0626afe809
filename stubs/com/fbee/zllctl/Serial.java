/*
 * Stand-in for the fbee ZigBee gateway library (not served, native), written for this project from
 * the app's calls: the link to the home gateway.
 */
package com.fbee.zllctl;

public class Serial {
}
