package com.gardanex.ingenium.tca343.interfaces;

/** Click on a content item (lecture, test, file) of a course section. */
public interface ContentItemSelection {
    /**
     * The full form carries ids, test and language type, and an operation. The short form carries
     * only name and type.
     */
    void onContentItemClick(int position, String fileLink, String fileType, String id, String testType,
                            String langType, String name, String operation);

    void onContentItemClick(int position, String fileName, String fileType);
}
