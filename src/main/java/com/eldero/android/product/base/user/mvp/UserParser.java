/*
 * Turns the login answer into a UserBean with Gson for the xUtils HTTP layer named on UserBean;
 * JSON keys must match the field names, such as loginid rather than the userid column.
 */
package com.eldero.android.product.base.user.mvp;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Reads a UserBean from the login answer by Gson: the JSON keys are the field names.
 */
public class UserParser implements ResponseParser {
    /**
     * No status check is made, so every answer goes on to parse.
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    /**
     * resultType and resultClass are ignored: the answer is always read as a UserBean.
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        return new Gson().fromJson(result, UserBean.class);
    }
}
