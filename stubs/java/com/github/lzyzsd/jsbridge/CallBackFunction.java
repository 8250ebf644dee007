// Stand-in for the WebView JS bridge library (com.github.lzyzsd.jsbridge): the answer channel of one bridge call.
package com.github.lzyzsd.jsbridge;

/** Receives the answer to a call across the bridge. */
public interface CallBackFunction {
    void onCallBack(String data);
}
