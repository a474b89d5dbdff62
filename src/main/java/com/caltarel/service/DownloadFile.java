/*
 * Contract for downloading a URL to a path, with a serializable listener told of success, failure
 * with its exception, or progress counts.
 */
package com.caltarel.service;

import java.io.Serializable;

public interface DownloadFile extends Serializable {
    long serialVersionUID = 1111110001L;

    void download(String url, String destinationPath);

    interface Listener extends Serializable {
        long serialVersionUID = 1111110000L;

        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int downLoadSize, int totalSize);
    }
}
