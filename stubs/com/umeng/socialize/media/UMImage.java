// Stand-in for Umeng share's image media (the SDK is not served). The stand-in's share chooser gets
// text only, so the thumbnail (a drawable id or an image URL) is not used.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
