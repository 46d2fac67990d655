package com.getui.gs.ias.core;

/**
 * The listener ListenerProxyHandler hands a page change to.
 */
class PageCallback {

    interface PageSelectedCallback {
        void onPageSelected();
    }

    /**
     * Null until ListenerProxyHandler sets it.
     */
    PageSelectedCallback pageSelectedCallback;
}
