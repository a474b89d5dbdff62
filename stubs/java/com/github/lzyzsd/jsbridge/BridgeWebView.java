// Stand-in for jsbridge (com.github.lzyzsd.jsbridge.BridgeWebView, not served): a WebView whose
// pages call the registered native handlers through window.WebViewJavascriptBridge
// (callHandler(name, data, callback) / registerHandler(name, fn)), and whose callHandler calls a
// handler the page registered, the answer coming back to the CallBackFunction.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String NATIVE = "__nativeBridge";
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='js_'+(++seq);callbacks[id]=cb;}"
            + NATIVE + ".send(n,d==null?'':String(d),id);},"
            + "_response:function(id,d){var cb=callbacks[id];delete callbacks[id];if(cb)cb(d);},"
            + "_invoke:function(n,d,id){var f=handlers[n];if(!f){" + NATIVE + ".respond(id,'');return;}"
            + "f(d,function(r){" + NATIVE + ".respond(id,r==null?'':String(r));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long callbackSeq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    /** The fork's name for registerHandler. */
    public void addBridgeHandler(String handlerName, BridgeHandler handler) {
        registerHandler(handlerName, handler);
    }

    /** Calls the page's handler handlerName with data; its answer goes to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        String id = "";
        if (responseCallback != null) {
            id = "java_" + (++callbackSeq);
            responseCallbacks.put(id, responseCallback);
        }
        // Runs the page's script at once, unlike jsbridge, which holds calls made before the first
        // page has finished loading and sends them from onPageFinished. Here a call made before
        // injectBridge has run finds no WebViewJavascriptBridge on the page, so nothing is
        // delivered and its callback stays in responseCallbacks.
        evaluateJavascript("WebViewJavascriptBridge._invoke(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(id) + ");", null);
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /** Hands a page's call to the registered handler; the answer returns to the page's callback. */
    void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        CallBackFunction respond = answer -> {
            if (callbackId == null || callbackId.isEmpty()) return;
            evaluateJavascript("WebViewJavascriptBridge._response(" + JSONObject.quote(callbackId) + ","
                    + JSONObject.quote(answer == null ? "" : answer) + ");", null);
        };
        if (handler != null) handler.handler(data, respond);
        else respond.onCallBack("");
    }

    void respond(String callbackId, String data) {
        CallBackFunction callback = responseCallbacks.remove(callbackId);
        if (callback != null) callback.onCallBack(data);
    }

    /** Called by the page's script on the WebView's JavaScript thread. */
    private final class NativeSide {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            main.post(() -> dispatch(handlerName, data, callbackId));
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            main.post(() -> BridgeWebView.this.respond(callbackId, data));
        }
    }
}
