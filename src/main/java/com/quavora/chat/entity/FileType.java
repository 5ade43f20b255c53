/*
 * File categories, with getFileTypeByOrdinal mapping an index back to its constant.
 */
package com.quavora.chat.entity;

public enum FileType {
    image, audio, video, document, other;

    public static FileType getFileTypeByOrdinal(int ordinal) {//通过ordinal,获取枚举类型
        ///values()方法返回enum实例数组，而且该数组中的元素严格保持在enum中声明时的顺序
        for (FileType fileType : values())
            if (fileType.ordinal() == ordinal) {
                return fileType;
            }
        // Ordinals outside 0 to 4, such as -1 or 5, fall back to image rather than failing.
        return image;
    }


}
