/*
 * Plain ImageView subclass with only the XML-inflation constructor, so it can be declared in
 * layouts but not created in code.
 */
package com.quavora.chat.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 加载中的动画图（base_progress_layout 里的 loadding_view），图片由布局的 src 给出
 */
public class GifView extends ImageView {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
