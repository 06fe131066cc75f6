/*
 * Holds one page of comments parsed from the list endpoint. The @HttpResponse annotation makes
 * xUtils build it with CommentResponseParser. Every CommentItem field is a string exactly as the
 * parser read it, and the adapter and activity interpret them: time as digits parsed to a long for
 * DateUtils, praised as the literal "true", and reserved as the praise count.
 */
package com.eldero.android.product.base.comment.mvp;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 评论列表请求响应
 */
@HttpResponse(parser = CommentResponseParser.class)
public class CommentResponse {

    /**
     * Null until setInfolist runs. The parser leaves it null when the body is not valid JSON.
     */
    private List<CommentItem> infolist;


    public List<CommentItem> getInfolist() {
        return infolist;
    }

    public void setInfolist(List<CommentItem> infolist) {
        this.infolist = infolist;
    }

    /**
     * 评论项
     */
    public static class CommentItem {
        //评论项字段
        private String commentId;                      //评论ID
        /**
         * Compared against "true"; any other value, including empty, reads as not praised.
         */
        private String praised;                        //是否已点赞
        private String address;                        //地点
        private String avatar;                        //头像
        private String clientType;                    //客户端类型
        private String name;                        //用户名
        private String content;                       //评论内容
        private String time;                      //评论时间
        /**
         * Holds the praise count as a string. markPraised rewrites this field, together with
         * praised, in place after a successful praise.
         */
        private String reserved;                  //备用字段（点赞数）

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getPraised() {
            return praised;
        }

        public void setPraised(String praised) {
            this.praised = praised;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getReserved() {
            return reserved;
        }

        public void setReserved(String reserved) {
            this.reserved = reserved;
        }
    }
}
