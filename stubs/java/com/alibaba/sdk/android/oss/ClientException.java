// Stand-in for the Aliyun OSS SDK (com.alibaba.sdk.android.oss), not rebuilt here: a failure on this side (file unreadable, network error).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
