/*
 * Converts the list endpoint's JSON body into a CommentResponse for xUtils. Each object in the
 * infolist array becomes one CommentItem, and missing keys are read as empty strings. The array's
 * order is kept, and the activity relies on it when it takes the last item's id as the load-more
 * cursor.
 */
package com.eldero.android.product.base.comment.mvp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 评论列表解析器
 */
public class CommentResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public CommentResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // Never actually throws despite its signature, because parserCommentList catches its own
        // errors.
        return parserCommentList(result);
    }

    public CommentResponse parserCommentList(String result) {
        CommentResponse commentResponse = new CommentResponse();

        try {
            List<CommentResponse.CommentItem> commentItems = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(result);
            // A missing or non-array infolist gives an empty list rather than null, since the loop
            // condition fails at once.
            JSONArray infoList = jsonObject.optJSONArray("infolist");

            for (int i = 0; infoList != null && i < infoList.length(); i++) {
                // getJSONObject throws on a non-object element. That abandons the whole page: the
                // catch leaves infolist null, and the items built so far are dropped.
                JSONObject object = infoList.getJSONObject(i);

                CommentResponse.CommentItem commentItem = new CommentResponse.CommentItem();

                commentItem.setCommentId(object.optString("commentid", ""));                 //评论ID
                commentItem.setClientType(object.optString("clienttype", ""));           //客户端类型
                // The server's context key carries the comment text, the same key the submit
                // request sends it under.
                commentItem.setContent(object.optString("context", ""));                 //评论内容
                commentItem.setTime(object.optString("infotime", ""));                     //时间
                commentItem.setAddress(object.optString("address", ""));                   //地址
                commentItem.setAvatar(object.optString("nameimage", ""));                 //头像
                commentItem.setName(object.optString("name", ""));                             //用户名
                commentItem.setReserved(object.optString("", ""));                      //赞数量
                commentItem.setPraised(object.optString("isgood", ""));                    //是否赞过


                commentItems.add(commentItem);
            }


            commentResponse.setInfolist(commentItems);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commentResponse;
    }
}
