/*
 * Callback for selecting or unselecting a position within a fragment index.
 */
package com.quavora.chat.entity;

public interface SelectedHistoryFileListener {

    void onSelected(int position, int fragmentIndex);

    void onUnselected(int position, int fragmentIndex);

}
