package com.torronix.aomacommunity.framework.impl;

import java.io.File;

/**
 * Result of compressing a picture (CompressPicFileUtil): the compressed file, or a failure.
 */
public interface OnLubanLisenter {
    void start();

    void success(File file);

    void fail();
}
