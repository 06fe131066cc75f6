/*
 * Holds the comment count text from a successful praise answer; it cannot change once built.
 */
package com.eldero.android.product.base.praise;

/**
 * 点赞接口的应答
 */
public class PraiseResult {

    /**
     * commentnum is "" when the answer did not contain it.
     */
    private final String commentnum;

    public PraiseResult(String commentnum) {
        this.commentnum = commentnum;
    }

    /** The comment count of what was praised. */
    public String getCommentnum() {
        return commentnum;
    }
}
