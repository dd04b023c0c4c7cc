/*
 * Download callback: success gets a path string; fail carries no detail.
 */
package com.garrotor.api.listener;

public interface FileDownloadListener {
    void success(String path);
    void fail();
}
