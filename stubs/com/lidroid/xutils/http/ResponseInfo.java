// Replaces xUtils 2: a successful answer (the body text, or the downloaded File).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;
}
