package com.getui.gs.ias.core;

/**
 * What IasCore hands the upload of a batch for its answer (IasCore.uploadCallback).
 */
interface UploadCallback {

    /** accepted: the server took the batch. */
    void onResult(boolean accepted);
}
