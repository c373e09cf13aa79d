/*
 * Receives a parsed result on success, or the HTTP exception and message on failure.
 */
package com.calvibex.wodaole.model;

import com.lidroid.xutils.exception.HttpException;

public interface INetCallBack {
    void onSuccess(Object result);
    void onFailure(HttpException e, String s);
}
