/*
 * Receives an upload's URL, or its last percent and error message.
 */
package com.renvanex.piccrop.action;

public interface UploadListener {
    void onComplete(String url);

    void onError(int progress, String message);
}
