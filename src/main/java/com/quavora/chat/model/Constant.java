/*
 * Scan-mode key and flags; all-mode 768 equals 512 plus 256.
 */
package com.quavora.chat.model;

public interface Constant {

    String REQUEST_SCAN_MODE = "ScanMode";
    int REQUEST_SCAN_MODE_QRCODE_MODE = 512;//二维码
    int REQUEST_SCAN_MODE_BARCODE_MODE = 256;//条形码
    int REQUEST_SCAN_MODE_ALL_MODE = 768;
}
