package com.getui.gs.ias.core;

import com.getui.gs.ias.storage.page.CacheStore;

/**
 * Ends an upload pass: once the server took the batch, the sent events leave the cache. Either
 * way the pass is over and a later one may start.
 */
class EventCleanupCallback implements UploadCallback {

    private final IasCore core;

    EventCleanupCallback(IasCore core) {
        this.core = core;
    }

    @Override
    public void onResult(boolean accepted) {
        if (accepted) {
            // Only accepted batches leave the cache; refused ones stay and go up in a later pass.
            CacheStore.getInstance().deleteEvents(core.pendingIds);
        }
        // The ids are cleared either way, so the next pass starts with an empty list.
        core.pendingIds.clear();
        core.uploading = false;
    }
}
