/*
 * Single-method callback passing any result as an untyped Object.
 */
package com.welnevex.utils;

public interface TongYongCallback {
    void tongyong(Object object);
}
