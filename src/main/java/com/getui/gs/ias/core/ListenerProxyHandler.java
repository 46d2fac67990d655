/*
 * Handles calls made on a dynamic proxy for a listener: a call named "onPageSelected" or "b" is
 * forwarded to the wrapped PageCallback's pageSelectedCallback when one is set.
 */
package com.getui.gs.ias.core;

import com.getui.gs.ias.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ListenerProxyHandler implements InvocationHandler {
    final PageCallback listener;

    ListenerProxyHandler(PageCallback listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            if ("onPageSelected".equals(method.getName()) || "b".equals(method.getName())) {
                if (listener.pageSelectedCallback != null) {
                    listener.pageSelectedCallback.onPageSelected();
                }
            }
            // "equals" always answers true and every other method returns null; a throw from the
            // callback is logged and also yields null.
            if ("equals".equals(method.getName())) {
                return true;
            }
            return null;
        } catch (Throwable e) {
            Logger.error(e);
            return null;
        }
    }
}
