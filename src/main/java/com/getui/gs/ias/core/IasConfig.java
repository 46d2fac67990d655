package com.getui.gs.ias.core;

/**
 * What IasCore hands the upload of a batch for its answer (IasCore.dynamicConfig).
 */
interface IasConfig {

    /** accepted: the server took the batch. */
    void onResult(boolean accepted);
}
