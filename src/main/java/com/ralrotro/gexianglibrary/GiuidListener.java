/*
 * Callback that GiuidManager invokes with each giuid it stores.
 */
package com.ralrotro.gexianglibrary;

/**
 * giuid 监听器
 */
public interface GiuidListener {

    void onGiuidGenerated(String giuid);
}
