/*
 * Lists the user's offline resources with a thumbnail, name and download time, plus a per-row
 * label for continuing or updating a download. getView inflates a new row on every call and starts
 * an asynchronous thumbnail load. It then asks the local database whether the resource is already
 * downloaded. It also wires the label so a tap posts message 707 to the handler given by the
 * owning screen, unless a download is already running.
 */
package com.eldero.android.product.base.offlineDownLoad.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.util.ImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.offlineDownLoad.db.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.model.entity.DownloadItem;

import java.util.ArrayList;

import org.xutils.common.Callback;

public class OfflineMyListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<DownloadItem> items;
    private Handler handler;
    /**
     * Static, so every instance shares it; each constructor call overwrites it, and the value set
     * last decides whether rows that are not yet downloaded offer to continue.
     */
    public static Boolean canContinue = false;

    public OfflineMyListAdapter(ArrayList<DownloadItem> items, Activity activity, Handler handler, Boolean canContinue) {
        this.activity = activity;
        this.items = items;
        this.handler = handler;
        OfflineMyListAdapter.canContinue = canContinue;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(activity).inflate(R.layout.offline_mylist_item,
                null);
        final ImageView thumbnail = (ImageView) convertView
                .findViewById(R.id.infolist_item_image);
        TextView actionLabel = (TextView) convertView
                .findViewById(R.id.infolist_item_img);
        TextView title = (TextView) convertView
                .findViewById(R.id.infolist_item_title);
        TextView timeText = (TextView) convertView
                .findViewById(R.id.infolist_item_time);
        title.setText(items.get(position).getResourceName());
        // A null or empty download time shows the waiting-for-download text instead of a
        // timestamp.
        if (!TextUtils.isEmpty(items.get(position).getDownloadTime())) {
            timeText.setText("下载时间：" + items.get(position).getDownloadTime());
        } else {
            timeText.setText("等待下载");
        }
        ImageUtils.display(items.get(position).getImageUrl(), thumbnail, new Callback.CommonCallback<Drawable>() {


            @Override
            public void onSuccess(Drawable result) {
                // The callback closes over the thumbnail inflated in this call, so a late result
                // lands on the view built for this row; a null result leaves the view unchanged.
                if (result != null) {
                    thumbnail.setImageDrawable(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


        // This creates a DAO and queries it on every bind of every row.
        boolean downloaded = new OfflineDownloadDao(activity).isDownloaded(String.valueOf(items.get(position).getResourceId()));
        // When the resource is not downloaded and canContinue is false, the label is left as
        // inflated; a downloaded one shows the update label only when updateState is exactly "1"
        // and is hidden otherwise.
        if (!downloaded) {
            if (canContinue) {
                actionLabel.setText("继续下载");
                actionLabel.setVisibility(View.VISIBLE);
            }
        } else {
            if ("1".equals(items.get(position).getUpdateState())) {
                actionLabel.setText("更新");
                actionLabel.setVisibility(View.VISIBLE);
            } else {
                actionLabel.setVisibility(View.GONE);
            }
        }
        actionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running flag is read at tap time, not at bind time, so a row drawn before a
                // download started still refuses to start another.
                if (!OfflineMyList.isDownloadRunning) {
                    Message message = new Message();
                    // The handler receives the item in obj and its position in arg1; the item is
                    // looked up at tap time using the position captured when the row was bound.
                    message.what = 707;
                    message.obj = items.get(position);
                    message.arg1 = position;
                    handler.sendMessage(message);
                } else {
                    Toast.makeText(activity, "正在下载", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

}
