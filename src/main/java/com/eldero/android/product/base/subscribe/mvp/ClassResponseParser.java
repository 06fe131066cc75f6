package com.eldero.android.product.base.subscribe.mvp;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class ClassResponseParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    /**
     * Reads the raw response body into the result class with Gson, so the JSON keys are its field names.
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Gson gson=new Gson();
        return gson.fromJson(result,resultClass);
    }
}
