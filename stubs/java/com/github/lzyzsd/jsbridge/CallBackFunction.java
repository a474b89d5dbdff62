// Stand-in for jsbridge (com.github.lzyzsd.jsbridge.CallBackFunction, not served): receives the
// answer of a handler call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
