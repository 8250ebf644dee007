/*
 * Callbacks for deleting an item by position and for adding a path.
 */
package com.welnevex.utils;

public interface MypicadapterCallback {
    void srcdel(int pos);

    void pathadd();

    void pathdel(int pos);

}
