// Stand-in for jsbridge (com.github.lzyzsd.jsbridge.BridgeHandler, not served): a native handler
// that a page's JavaScript calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
