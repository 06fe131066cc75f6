/*
 * Lays items out two per row. setItems and addItems keep a flat list and rebuild a list of rows
 * from all of it with groupIntoRows, and the adapter's count and getItem work on those rows rather
 * than on items. getView fills a left and a right cell from one row, sizes both images
 * identically, and hides the right cell when the row has only one entry. loadImage shows each
 * picture unless the stored preference says otherwise, and tapping a cell opens ArticleActivity
 * for that entry.
 */
package com.eldero.android.product.base.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.eldero.android.platform.util.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 一行两列adapter
 */
public class TwoPicAdapter extends BaseAdapter {

    private Activity activity;
    private List<InfoEntity> items;
    /**
     * Derived from items. After construction only groupIntoRows assigns it, and each time it
     * rebuilds every row from the full list.
     */
    private List<ArrayList<InfoEntity>> rows;
    /**
     * Written at the start of getView and read by loadImage, so loadImage must only run after
     * getView has set it.
     */
    private Boolean isflowsaveopen;

    /**
     * 构造函数中初始化
     */
    public TwoPicAdapter(Activity activity) {
        super();
        items = new ArrayList<>();
        rows = new ArrayList<>();
        this.activity = activity;
    }

    /**
     *  获取数组
     * @return 数组集合
     */
    public List<InfoEntity> getItems() {
        return items;
    }

    /**
     * 设置数组
     */
    public void setItems(List<InfoEntity> items) {
        this.items = items;
        // 构造二维结构
        groupIntoRows(items);
        // Rows are rebuilt before notifying, so getCount already reports the new row count when
        // the widget asks for it.
        notifyDataSetChanged();
    }

    /**
     * 添加数据集合
     * @param infolist 要添加的数据
     */
    public void addItems(List<InfoEntity> infolist) {
        // The list passed to setItems is appended to in place, so it must be mutable.
        this.items.addAll(infolist);
        // 构造二维结构
        groupIntoRows(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns a whole row list of one or two entries, not a single InfoEntity.
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        isflowsaveopen = PreferenceUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        List<InfoEntity> data = rows.get(i);
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.infolist_item_twopic, viewGroup, false);
        }
        LinearLayout leftLayout = ViewFinder.getView(view, R.id.left_linear);
        LinearLayout rightLayout = ViewFinder.getView(view, R.id.right_linear);
        ImageView leftImageView = ViewFinder.getView(view, R.id.left_imageView);

        ImageView rightImageView = ViewFinder.getView(view, R.id.right_imageView);
        TextView leftTextView = ViewFinder.getView(view, R.id.left_tv);
        TextView rightTextView = ViewFinder.getView(view, R.id.right_tv);
        // Example: a screen of 1080 px at density 3 gives (1080 - 120) / 2 = 480 px wide and 480 *
        // 2 / 3 = 320 px high. One params object is shared by both images.
        int width = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(40.0F)) / 2;
        int height = width * 2 / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        leftImageView.setLayoutParams(params);
        rightImageView.setLayoutParams(params);
        InfoEntity lefttwopicentity = data.get(0);
        String leftTitle = lefttwopicentity.getInfotitle();
        String leftUrl = lefttwopicentity.getImageurl();

        // A null or empty URL becomes "", and a comma-separated value keeps its first part. The
        // right cell applies the same rule.
        if (leftUrl != null && !"".equals(leftUrl)) {
            if (leftUrl.contains(",")) {
                leftUrl = leftUrl.split(",")[0];
            }
        } else {
            leftUrl = "";
        }
        leftTextView.setText(leftTitle);
        loadImage(leftImageView, leftUrl);

        if (data.size() == 1) {
            // INVISIBLE keeps the right cell's space in the layout, unlike GONE.
            rightLayout.setVisibility(View.INVISIBLE);
        } else if (data.size() == 2) {
            rightLayout.setVisibility(View.VISIBLE);
            InfoEntity righttwopicentity = data.get(1);
            String rightTitle = righttwopicentity.getInfotitle();
            String rightUrl = righttwopicentity.getImageurl();
            if (rightUrl != null && !"".equals(rightUrl)) {
                if (rightUrl.contains(",")) {
                    rightUrl = rightUrl.split(",")[0];
                }
            } else {
                rightUrl = "";
            }
            rightTextView.setText(rightTitle);
            loadImage(rightImageView, rightUrl);
            rightLayout.setOnClickListener(v -> {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                ArticleActivity.startArticle(activity, righttwopicentity, "");
            });
        }
        leftLayout.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            ArticleActivity.startArticle(activity, lefttwopicentity, "");
        });
        return view;
    }

    // 加载图片
    private void loadImage(final ImageView imageView, String url) {
        // The placeholder goes into the background first. onFinished clears it whether the load
        // succeeded or failed, and on failure the failure drawable takes over.
        imageView.setBackgroundResource(R.drawable.general_default_imagebg3_2);
        if (isflowsaveopen == false) {
            ImageOptions options = new ImageOptions.Builder().setFailureDrawableId(R.drawable.general_default_imagebg3_2)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            x.image().bind(imageView, url, options, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    imageView.setBackgroundDrawable(null);
                }
            });
        } else {
            // With the preference true, no load is made: the background is cleared and the
            // placeholder is set as the image itself.
            imageView.setBackgroundDrawable(null);
            imageView.setImageResource(R.drawable.general_default_imagebg3_2);
        }
    }

    // 分组
    private void groupIntoRows(List<InfoEntity> infoEntities) {
        List<ArrayList<InfoEntity>> result = new ArrayList<>();
        // Example: 4 entries give rows [0,1] and [2,3]. 5 entries give 5 / 2 + 1 = 3 rows, [0,1],
        // [2,3] and [4], with the last holding one entry. An empty list gives no rows.
        if (infoEntities.size() % 2 == 0) {
            int rowCount = infoEntities.size() / 2;
            for (int i = 0; i < rowCount; i++) {
                ArrayList<InfoEntity> row = new ArrayList<>();
                row.add(infoEntities.get(0 + i * 2));
                row.add(infoEntities.get(1 + i * 2));
                result.add(row);
            }
        } else {
            int rowCount = infoEntities.size() / 2 + 1;
            for (int i = 0; i < rowCount; i++) {
                ArrayList<InfoEntity> row = new ArrayList<>();
                if (i == rowCount - 1) {
                    row.add(infoEntities.get(0 + i * 2));
                } else {
                    row.add(infoEntities.get(0 + i * 2));
                    row.add(infoEntities.get(1 + i * 2));
                }
                result.add(row);
            }
        }
        rows = result;
    }
}
