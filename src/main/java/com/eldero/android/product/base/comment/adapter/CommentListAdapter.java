/*
 * Backs the comment ListView: it holds the comment items, binds each one to a row and reports taps
 * on a row's praise button to a listener. The activity replaces the list on refresh, appends to it
 * on load-more and calls markPraised after a praise succeeds. Each of these calls
 * notifyDataSetChanged so the rows redraw. Praise count and praised state live on the items
 * themselves as strings, so each row shows whatever was last written there.
 */
package com.eldero.android.product.base.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.DateUtils;
import com.eldero.android.platform.util.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.comment.mvp.CommentResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 评论列表适配器
 */
public class CommentListAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount and the activity's size checks work before the first load arrives.
     */
    private List<CommentResponse.CommentItem> items = new ArrayList<>();                     //评论数据
    private Context context;

    private PraiseListener listener;                                    //点赞事件

    @SuppressLint("HandlerLeak")
    public CommentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each call builds circular, center-cropped options with the default user avatar as the
     * failure image, then hands the binding to xUtils.
     */
    private void loadAvatar(String url, ImageView imageView) {
        ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true)
                .setFailureDrawableId(R.drawable.mine_user_avatar)
                .setCrop(true)
                .setFadeIn(true)
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(imageView, url, imageOptions);
    }

    public List<CommentResponse.CommentItem> getItems() {
        return items;
    }

    /**
     * The count is kept as a string in the reserved field. Null or empty becomes 1; otherwise the
     * value is parsed and incremented, so "4" becomes "5". The row is then flagged "true", so
     * getView disables its button and shows the done icon.
     */
    public void markPraised(int position) {
        String praisenum = items.get(position).getReserved();
        int praiseCount;
        if (praisenum == null || "".equals(praisenum)) {
            praiseCount = 1;
        } else {
            praiseCount = Integer.parseInt(praisenum) + 1;
        }
        items.get(position).setReserved(praiseCount + "");
        items.get(position).setPraised("true");
        notifyDataSetChanged();
    }

    public void setListener(PraiseListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps a reference to the passed list instead of copying it, so later appendItems calls add
     * into that same list.
     */
    public void setItems(List<CommentResponse.CommentItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<CommentResponse.CommentItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just the positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //获取项数据
        CommentResponse.CommentItem item = items.get(position);

        final String id = item.getCommentId();                          //消息ID
        String head = item.getAvatar();                                 //头像
        String name = item.getName();                                   //用户名
        String date = item.getTime();                                   //时间
        String address = item.getAddress();                             //地点
        String praisenum = item.getReserved();                          //点赞数
        String content = item.getContent();                             //评论内容
        final String clientType = item.getClientType();                 //客户端类型
        final String praised = item.getPraised();                       //是否已点赞


        // Rows are recycled, so each bind rewrites the row's views. The date text is written only
        // when a time value is present.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
        }

        //获取元素
        ImageView commentHead = ViewFinder.getView(convertView, R.id.comment_item_head);
        ImageView headGone = ViewFinder.getView(convertView, R.id.head_gone);
        TextView commentName = ViewFinder.getView(convertView, R.id.comment_item_name);
        TextView commentDate = ViewFinder.getView(convertView, R.id.comment_item_time);
        TextView commentAddress = ViewFinder.getView(convertView, R.id.comment_item_address);
        TextView commentPraiseNum = ViewFinder.getView(convertView, R.id.comment_item_parisenum);
        LinearLayout commentPraise = ViewFinder.getView(convertView, R.id.comment_item_parise);
        TextView commentContent = ViewFinder.getView(convertView, R.id.comment_item_content);
        TextView commentClientType = ViewFinder.getView(convertView, R.id.comment_item_clienttype);
        ImageView commentPraiseImg = ViewFinder.getView(convertView, R.id.comment_item_pariseimg);

        //展示数据
        if (name == null || "".equals(name)) {
            // A null or empty name falls back to the visitor label.
            commentName.setText(R.string.comment_visitor);
        } else {
            commentName.setText(name);
        }

        if (date != null && !"".equals(date)) {
            // The time string is parsed as a long and formatted by DateUtils.
            commentDate.setText(DateUtils.formatTime(Long.parseLong(date)));

        }

        commentAddress.setText(address);

        // A null or "0" count leaves the number blank. Any other string is shown as it is.
        if (praisenum == null || "0".equals(praisenum)) {
            commentPraiseNum.setText("");
        } else {
            commentPraiseNum.setText(praisenum);
        }

        commentContent.setText(content);

        //判断客户端类型
        if ("2".equals(clientType)) {
            commentClientType.setText(R.string.comment_ios_client);
        } else if ("3".equals(clientType)) {
            commentClientType.setText(R.string.comment_android_client);
        } else if ("4".equals(clientType)) {
            commentClientType.setText(R.string.comment_ipad_client);
        } else {
            commentClientType.setText("");
        }

        //判断点赞
        boolean editable = true;
        // Only the exact string "true" counts as praised. That disables the praise container and
        // swaps in the done icon.
        if ("true".equals(praised)) {
            editable = false;
            commentPraiseImg.setBackgroundResource(R.drawable.comment_item_parise_support_done);
        } else {
            commentPraiseImg.setBackgroundResource(R.drawable.comment_item_parise_support);
        }
        commentPraise.setEnabled(editable);

        //加载头像
        loadAvatar(head, commentHead);

        // A new listener is set on every bind and captures this row's id, position and praised
        // flag. The flag is passed on, so the activity decides what to do for praised rows.
        commentPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if ("true".equals(praised)) {
                        listener.onPraiseClick(id, position, true);
                    } else {
                        listener.onPraiseClick(id, position, false);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * 点赞事件接口
     */
    public interface PraiseListener {
        /**
         * 点赞回调
         */
        void onPraiseClick(String commentId, int position, boolean isPraised);
    }

}
