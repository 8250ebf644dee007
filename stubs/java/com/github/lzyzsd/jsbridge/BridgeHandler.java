// Stand-in for the WebView JS bridge library (com.github.lzyzsd.jsbridge): a handler the page can call by name.
package com.github.lzyzsd.jsbridge;

/** Handles data the page sends to its name; answers through function. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
