/*
 * Mutable toolbar settings: a title given as a resource id or a string, plus a navigation icon.
 */
package com.quavora.chat.pickerimage.view;

import com.quavora.chat.R;

public class ToolBarOptions {

    public int titleId = 0;
    public String titleString;
    public int navigateId = R.drawable.back;
    public boolean isNeedNavigate = true;

}
