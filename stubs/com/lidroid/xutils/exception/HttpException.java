// Stand-in for xUtils' HTTP exception: a failed transfer (an error status or an I/O failure).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
