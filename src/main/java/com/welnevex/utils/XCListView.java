/*
 * Immutable holder pairing a name string with a count string, both set only by the constructor.
 */
package com.welnevex.utils;

public class XCListView {
    private String mName;
    private String mCount;

    public XCListView(String name, String count) {
        mName = name;
        mCount = count;
    }

    public String getmName() {
        return mName;
    }
    public String getmCount() {
        return mCount;
    }
}
