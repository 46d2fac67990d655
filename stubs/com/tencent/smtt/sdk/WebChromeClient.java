// Stand-in for the X5 browser's WebChromeClient: the platform's default chrome behaviour.
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
