/*
 * Holds only the UpdateType enum, whose four constants are startDownload, processing,
 * downloadSuccess and downloadfail.
 */
package com.caltarel.bean.event;

/**
 * <pre>
 * 应用升级下载apk
 * </pre>
 */
public class UpdateEvent {
    public enum UpdateType{
        processing,
        downloadSuccess,
        downloadfail,
        startDownload;
    }
}
