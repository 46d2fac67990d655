// Stand-in for the GDT ad SDK's native ad data: the ad service hands these out.
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
}
