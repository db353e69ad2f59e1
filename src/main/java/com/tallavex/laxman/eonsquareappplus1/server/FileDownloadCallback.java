/*
 * Callback receiving the results of a file download and of a file extraction, each as a
 * FileOperationResponse.
 */
package com.tallavex.laxman.eonsquareappplus1.server;

import com.tallavex.laxman.eonsquareappplus1.helpers.FileOperationResponse;

public interface FileDownloadCallback {
    void onFileDownloadResponse(FileOperationResponse response);
    void onFileExtractResponse(FileOperationResponse response);
}
