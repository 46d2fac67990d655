// Stand-in for xUtils' response: the result of a finished transfer (the downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
