/*
 * Mutable static codes telling text-emoticon clicks from big-image emoticon clicks.
 */
package com.quavora.chat.model;

public class Constants {

    //点击文本表情
    public static int EMOTICON_CLICK_TEXT = 1;
    //点击大图表情
    public static int EMOTICON_CLICK_BIGIMAGE = 2;

}
