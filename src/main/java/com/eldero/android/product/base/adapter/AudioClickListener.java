/*
 * Binds one audio row's click to the adapter. The row's url, position and views are captured when
 * the listener is made, then passed together with the clicked view to
 * InfoListAdapter.tryPlayAudio.
 */
package com.eldero.android.product.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 音频点击监听
 */
final class AudioClickListener implements View.OnClickListener {

    private final InfoListAdapter adapter;
    private final String urlStr;
    /**
     * This is the row position when the listener was made. A row that comes to show another item
     * needs a new listener, or clicks act on the earlier values.
     */
    private final int position;
    private final ImageView imageView;
    private final TextView timeView;

    /**
     * 构造方法
     * @param adapter 适配器
     * @param urlStr 语音地址
     * @param position 位置
     * @param imageView 图像显示View
     * @param timeView 时长View
     */
    AudioClickListener(InfoListAdapter adapter, final String urlStr, final int position, final ImageView imageView, final TextView timeView) {
        this.adapter = adapter;
        this.urlStr = urlStr;
        this.position = position;
        this.imageView = imageView;
        this.timeView = timeView;
    }

    @Override
    public void onClick(View v) {
        // All state is fixed when the listener is created, so a click acts on that row's url,
        // position and views. The decision whether and how to play is left to the adapter.
        adapter.tryPlayAudio(urlStr, position, imageView, timeView, v);
    }
}
