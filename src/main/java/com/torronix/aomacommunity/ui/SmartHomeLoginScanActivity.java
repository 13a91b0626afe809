/*
 * Reuses the barcode library's CaptureActivity unchanged, as the screen the login activity names
 * for its QR scans.
 */
package com.torronix.aomacommunity.ui;

import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * zxing扫描二维码UI
 */
public class SmartHomeLoginScanActivity extends CaptureActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
