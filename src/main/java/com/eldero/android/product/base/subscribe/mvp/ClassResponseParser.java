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
     * Ignores resultType and resultClass and always returns a SubscribeClassify read by Gson from
     * the raw response body.
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Gson gson=new Gson();
        SubscribeClassify classify = gson.fromJson(result,SubscribeClassify.class);
        return classify;
    }
}
