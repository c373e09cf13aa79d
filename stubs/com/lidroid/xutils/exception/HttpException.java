// Replaces xUtils 2: the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * The code goes only into the message here, while xUtils 2 keeps it apart, readable through
     * getExceptionCode.
     */
    public HttpException(int code, String message) {
        super(code + " " + message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message) {
        super(message);
    }
}
