/*
 * Turns the splash response body into a SplashInfo for the xUtils HTTP client. It reads flag,
 * logintype, overall and the pics array, using empty-string defaults. A body that is null, empty
 * or "{}" yields null. A parse error is printed, and whatever was filled in so far is returned.
 */
package com.eldero.android.product.base.splash;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class SplashResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest uriRequest) throws Throwable {

    }

    @Override
    public Object parse(Type type, Class<?> clazz, String result) throws Throwable {
        SplashInfo splashInfo = new SplashInfo();

        if (result == null || "".equals(result) || "{}".equals(result)) {
            return null;
        } else {
            try {
                JSONObject resultObject = new JSONObject(result);
                splashInfo.setFlag(resultObject.optString("flag", ""));
                splashInfo.setLogintype(resultObject.optString("logintype", ""));
                splashInfo.setOverall(resultObject.optString("overall", ""));

                JSONArray picsOfJSONArray = resultObject.optJSONArray("pics");
                List<SplashInfo.SplashPic> splashPics = new ArrayList<>();

                // A response without a pics array ends in the catch below, with the flag fields
                // already set and pics left null.
                for (int i = 0; i < picsOfJSONArray.length(); i++) {
                    JSONObject picOfJSONArray = picsOfJSONArray.optJSONObject(i);
                    SplashInfo.SplashPic splashPic = new SplashInfo.SplashPic();

                    String pic = picOfJSONArray.optString("pic", "");
                    String text = picOfJSONArray.optString("text", "");
                    String link = picOfJSONArray.optString("link", "");

                    // Entries without a picture URL are dropped:
                    // [{"pic":"","text":"a"},{"pic":"b.jpg"}] yields one picture b.jpg with empty
                    // text and link.
                    if (pic == null || "".equals(pic)) {
                        continue;
                    }

                    splashPic.setPic(pic);
                    splashPic.setText(text);
                    splashPic.setLink(link);

                    splashPics.add(splashPic);
                }
                splashInfo.setPics(splashPics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return splashInfo;

    }

}
