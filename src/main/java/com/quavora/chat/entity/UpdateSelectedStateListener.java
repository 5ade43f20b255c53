/*
 * Callback reporting a file's path, size and type on selection changes.
 */
package com.quavora.chat.entity;

public interface UpdateSelectedStateListener {
    void onSelected(String filePath, long fileSize, FileType fileType);

    void onUnselected(String filePath, long fileSize, FileType fileType);

}
