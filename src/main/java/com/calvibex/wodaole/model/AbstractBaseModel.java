/*
 * Base for request models: a subclass supplies getRequestParams and parseJson, and setNetRequest
 * builds the parameters through AsyncTaskUtils. It then sends them with the shared GlobalContext
 * HTTP utility, parses the response through AsyncTaskUtils again and hands the parsed object to
 * iNetCallBack. The loading dialog opens on send when the caller's flag is true and closes on
 * success unless isHideDialog(false) was called; on failure a network hint is shown instead.
 * setNetCallBack must be called before a response arrives.
 */
package com.calvibex.wodaole.model;

import android.content.Context;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calvibex.wodaole.presenter.SelectPickerDialog;
import com.calvibex.wodaoleUtils.GlobalContext;
import com.calvibex.wodaoleUtils.util.AsyncTaskUtils;
import com.calvibex.wodaoleUtils.util.IAsyncTask;

import org.apache.http.NameValuePair;
import org.apache.log4j.Logger;

public abstract class AbstractBaseModel {

    private static final Logger logger = Logger.getLogger(AbstractBaseModel.class);

    /**
     * Receives parsed results and failures; it is set through setNetCallBack and called without a
     * null check.
     */
    public INetCallBack iNetCallBack;

    /**
     * When true (the default), a successful response closes the loading dialog. A change stays in
     * force for later requests on the same instance until it is changed again.
     */
    private boolean isHideFlag = true;

    /**
     * Sends with the given HTTP method; the overload below uses GET. flag only decides whether the
     * loading dialog opens at request start.
     */
    public void setNetRequest(final Context context, final String netInfo, final boolean flag, final HttpRequest.HttpMethod httpMethod) {
        AsyncTaskUtils.getInstances().setOnExecListener(new IAsyncTask() {

            @Override
            public Message startExec() {
                Message msg = Message.obtain();
                msg.obj = getRequestParams();
                return msg;
            }

            @Override
            public void endExec(Message msg) {
                // Casts msg.obj back to RequestParams, so it relies on receiving the message that
                // startExec built.
                getNetRequest(context, netInfo, (RequestParams) msg.obj, flag, httpMethod);

            }
        });
    }

    public void isHideDialog(boolean isHideFlag) {
        this.isHideFlag = isHideFlag;
    }

    public void setNetRequest(final Context context, final String netInfo, final boolean flag) {
        AsyncTaskUtils.getInstances().setOnExecListener(new IAsyncTask() {

            @Override
            public Message startExec() {
                Message msg = Message.obtain();
                msg.obj = getRequestParams();
                return msg;
            }

            @Override
            public void endExec(Message msg) {
                getNetRequest(context, netInfo, (RequestParams) msg.obj, flag, HttpRequest.HttpMethod.GET);

            }
        });
    }

    private void getNetRequest(final Context context, final String netInfo, final RequestParams requestParams, final boolean flag, final HttpRequest.HttpMethod httpMethod) {

        StringBuffer sb = new StringBuffer();
        // Rebuilds the query string for the log only; the request itself sends requestParams.
        // Example: a=1, b=2, c=3 logs as ?a=1&b=2&c=3, while a single a=1 logs as ?a=1& because
        // index 0 always appends an ampersand.
        if (requestParams != null && requestParams.getQueryStringParams().size() != 0) {
            for (int i = 0; i < requestParams.getQueryStringParams().size(); i++) {
                if (i == 0) {
                    sb.append("?" + requestParams.getQueryStringParams().get(i).getName() + "=" + logValue(requestParams.getQueryStringParams().get(i)) + "&");
                } else {
                    if (i == requestParams.getQueryStringParams().size() - 1) {
                        sb.append(requestParams.getQueryStringParams().get(i).getName() + "=" + logValue(requestParams.getQueryStringParams().get(i)));
                    } else {
                        sb.append(requestParams.getQueryStringParams().get(i).getName() + "=" + logValue(requestParams.getQueryStringParams().get(i)) + "&");
                    }
                }
            }
        }

        logger.debug("请求接口地址及参数：" + netInfo + sb.toString());

        // The returned handle overwrites GlobalContext.httpHandler, so it refers to the latest
        // request sent by any model.
        GlobalContext.httpHandler = GlobalContext.getHttpUtils().send(httpMethod,
                netInfo, requestParams, new RequestCallBack<Object>() {


                    @Override
                    public void onStart() {
                        if (flag) {
                            SelectPickerDialog.startLoad(context);
                        }
                    }

                    @Override
                    public void onSuccess(final ResponseInfo<Object> stringResponseInfo) {

                        logger.debug("请求jsonString为：" + stringResponseInfo.result);

                        // endExec hands whatever parseJson returned to the callback, including
                        // null.
                        AsyncTaskUtils.getInstances().setOnExecListener(new IAsyncTask() {

                            @Override
                            public Message startExec() {
                                Message msg = Message.obtain();
                                msg.obj = parseJson(stringResponseInfo.result);
                                return msg;
                            }

                            @Override
                            public void endExec(Message msg) {
                                iNetCallBack.onSuccess(msg.obj);
                            }
                        });

                        // Runs right after the parse task is handed off, not after the callback
                        // has run.
                        if (isHideFlag) {
                            SelectPickerDialog.endLoad();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failure shows the hint but does not call endLoad, whatever isHideFlag
                        // says.
                        SelectPickerDialog.netHint(context);

                        iNetCallBack.onFailure(e, s);
                    }
                });
    }

    // Keeps passwords and tokens out of the request log
    private static String logValue(NameValuePair pair) {
        String name = pair.getName();
        // Masks any name containing "password" in any case, such as formerPassword or
        // confirmPassword, plus the exact name token; Token or userToken pass through unchanged. A
        // null name returns the value as is.
        if (name != null && (name.toLowerCase().contains("password") || "token".equals(name))) {
            return "***";
        }
        return pair.getValue();
    }

    /**
     * Called when setNetRequest starts, so subclass fields must be set beforehand.
     */
    public abstract RequestParams getRequestParams();

    /**
     * Receives the response result as Object; the subclasses here cast it to String.
     */
    public abstract Object parseJson(Object str);

    public void setNetCallBack(INetCallBack iNetCallBack) {
        this.iNetCallBack = iNetCallBack;
    }
}
