// Stand-in for Umeng share's board entry (the SDK is not served): the label shown on the board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public final String mShowWord;

    public SnsPlatform(String showWord) {
        mShowWord = showWord;
    }
}
