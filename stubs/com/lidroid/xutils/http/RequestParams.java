// Replaces xUtils 2: query parameters, headers and a raw body entity of one request.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();

    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();

    private HttpEntity bodyEntity;

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /**
     * Never null in this stub; xUtils 2 creates the list on first add, returning null before that.
     */
    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    List<NameValuePair> getHeaders() {
        return headers;
    }

    HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
