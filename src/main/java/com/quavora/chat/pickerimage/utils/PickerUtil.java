/*
 * Formats a byte count as a short size string in B, K, M or GB, using 1024-based units and half-up
 * rounding.
 */
package com.quavora.chat.pickerimage.utils;

import java.math.BigDecimal;

public class PickerUtil {
    /**
     * 获取文件大小
     */
    public static String getFileSizeString(final long length) {
        if (length <= 0) {
            return "0B";
        }
        if (length < 1024) {
            return length + "B";
        }
        double dout;
        BigDecimal bd;
        if (length >= 1024 && length < (1024 * 1024)) {
            dout = length * 1.0 / 1024;
            // Kilobytes are rounded to a whole number, e.g. 1536 bytes gives 1.5, which becomes
            // "2K".
            bd = new BigDecimal(dout).setScale(0, BigDecimal.ROUND_HALF_UP);
            return (int) bd.doubleValue() + "K";
        }

        if (length >= (1024 * 1024) && length < (1024 * 1024 * 1024)) {
            dout = length * 1.0 / (1024 * 1024);
            // Megabytes keep one decimal, e.g. 1572864 bytes gives "1.5M".
            bd = new BigDecimal(dout).setScale(1, BigDecimal.ROUND_HALF_UP);
            return (bd.doubleValue() + "M");
        }
        // GB
        dout = length * 1.0 / (1024 * 1024 * 1024);
        bd = new BigDecimal(dout).setScale(2, BigDecimal.ROUND_HALF_UP);
        return (bd.doubleValue() + "GB");
    }
}
