/*
 * Turns the article detail JSON into an ArticleInfo by copying each known key into the matching
 * setter.
 */
package com.eldero.android.product.base.article.mvp;

import org.json.JSONObject;

/**
 * 解析文章详情
 */
public class ArticleParser {

    public ArticleInfo parse(String jsonData) {
        ArticleInfo article = new ArticleInfo();
        try {
            JSONObject object = new JSONObject(jsonData);
            // When a non-null modecode key is present, no field is set and the article comes back
            // with its defaults. Otherwise every missing key reads as an empty string through
            // optString.
            if (!object.isNull("modecode")) {
                String message = object.optString("message", "");
            } else {
                article.setTitleId(object.optString("titleid", ""));
                article.setTitle(object.optString("titletext", ""));
                article.setSubTitle(object.optString("subtitle", ""));
                article.setTime(object.optString("time", ""));
                article.setSource(object.optString("source", ""));
                article.setTitleContent(object.optString("titlecontent", ""));
                article.setTitleSubText(object.optString("titlesubtext", ""));
                article.setUrl(object.optString("url", ""));
                article.setDownUrl(object.optString("downurl", ""));
                article.setCommentNum(object.optString("commentnum", ""));
                article.setReadNum(object.optString("readnum", ""));
                //地理位置
                article.setPoiType(object.optString("poitype",""));
                article.setPoiLocation(object.optString("poilocation",""));
                article.setAddress(object.optString("address",""));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return article;
    }

}
