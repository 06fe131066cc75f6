/*
 * Adapts a list of InfoEntity records to four card layouts in a ListView. getItemViewType picks a
 * layout from each entry's info id, the entry above it and whether it has an image. getView then
 * inflates or reuses the matching layout and fills in title, time, source and image. The no-image
 * preference is read in getItemViewType into saveFlowOpen, which loadImage then uses, so getView
 * calls getItemViewType before any image load. setItems replaces the whole list.
 */
package com.eldero.android.product.base.infolist.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.DateUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.eldero.android.platform.util.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CardInfoListAdapter extends BaseAdapter {
    /**
     * View type ids; they must stay within 0 to getViewTypeCount() - 1 so that ListView recycles
     * each layout only into rows of the same type.
     */
    private final int typeTop = 0;
    private final int typeLeftPic = 1;
    private final int typeNoPic = 2;
    private final int typeColumn = 3;

    private Activity activity;
    private List<InfoEntity> items = new ArrayList<>();
    /**
     * Boxed and unset until getItemViewType first runs; loadImage unboxes it.
     */
    private Boolean saveFlowOpen;

    /**
     * Filled once from the activity's display metrics at construction.
     */
    double density;
    int screenHeight;
    int screenWidth;


    public CardInfoListAdapter(Activity activity) {
        this.activity = activity;
        initScreenSize();
    }

    /**
     * 判断无图模式
     */
    private void loadImage(ImageView image, String imgUrl) {
        // The default background shows while the image loads, and it is all that shows when the
        // no-image setting is on, because the drawable is cleared.
        image.setBackgroundResource(R.drawable.general_default_imagebg2_1);
        if (!saveFlowOpen) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFadeIn(true)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            x.image().bind(image, imgUrl, imageOptions);
        } else {
            image.setImageDrawable(null);
        }
    }

    /**
     * 获取屏幕相关
     */
    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density is the dpi relative to 160, e.g. 480 dpi gives 3.0.
        density = dm.densityDpi / 160.0;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    public List<InfoEntity> getItems() {
        return items;
    }

    public void setItems(List<InfoEntity> items) {
        // Replaces the list reference and redraws; getItems returns this same list, which the
        // fragments index into on clicks.
        this.items = items;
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Read again on every call, so a change to the no-image setting applies to the next rows
        // drawn.
        saveFlowOpen = PreferenceUtils.getInstance().getBoolean("issetting_saveflowopen", false);
        String infoImg = items.get(position).getImageurl();
        String resId = items.get(position).getInfoId();
        // An entry with a null or empty info id is a column card. The first entry with an id uses
        // the left-picture card. An entry right after one whose id is null or empty uses the top
        // card. Any other entry uses the no-picture card when it has no image, else the
        // left-picture card. Example: [column, A, B without image] gives column, top, no-picture.
        if (resId != null && !"".equals(resId)) {
            if (position > 0) {
                String preResId = items.get(position - 1).getInfoId();
                if (preResId != null) {
                    if ("".equals(preResId)) {
                        return typeTop;
                    } else {
                        if (StringUtils.isEmpty(infoImg)) {
                            return typeNoPic;
                        } else {
                            return typeLeftPic;
                        }
                    }
                } else {
                    return typeTop;
                }
            } else {
                return typeLeftPic;
            }
        } else {
            return typeColumn;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoEntity infoEntity = items.get(position);
        String infoImg = infoEntity.getImageurl();
        String lastTime = infoEntity.getTime();
        String infoTitle = infoEntity.getInfotitle();
        String resName = infoEntity.getSource();
        // getItemViewType runs before any binding, which also sets saveFlowOpen for loadImage.
        switch (getItemViewType(position)) {
            case typeTop: {
                // A recycled convertView already has this type's layout, because ListView recycles
                // per view type.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_top, null);
                }
                ImageView image = ViewFinder.getView(convertView, R.id.card_item_image);
                TextView title = ViewFinder.getView(convertView, R.id.card_item_title);
                TextView lastime = ViewFinder.getView(convertView, R.id.card_item_time);
                RelativeLayout bottomLayout = ViewFinder.getView(convertView, R.id.card_bottom_r1);
                if (lastTime != null && !"".equals(lastTime)) {
                    // A non-empty time string is parsed as a long and formatted by DateUtils; a
                    // null or empty time is shown as it is.
                    lastTime = DateUtils.formatDate(Long.parseLong(lastTime));
                }
                // A comma-separated image field uses only its first URL, e.g. "a.jpg,b.jpg" loads
                // "a.jpg".
                if (infoImg != null && infoImg.contains(",")) {
                    infoImg = infoImg.split(",")[0];
                }
                title.setText(infoTitle);
                lastime.setText(lastTime);
                loadImage(image, infoImg);
                break;
            }
            case typeLeftPic: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_leftpic, null);
                }
                ImageView image = ViewFinder.getView(convertView, R.id.card_infolist_item_image);
                TextView title = ViewFinder.getView(convertView, R.id.card_infolist_item_title);
                TextView lastime = ViewFinder.getView(convertView, R.id.card_infolist_item_time);
                TextView source = ViewFinder.getView(convertView, R.id.card_infolist_item_source);
                if (lastTime != null && !"".equals(lastTime)) {
                    lastTime = DateUtils.formatDate(Long.parseLong(lastTime));
                }
                if (infoImg != null && infoImg.contains(",")) {
                    infoImg = infoImg.split(",")[0];
                }
                title.setText(infoTitle);
                lastime.setText(lastTime);
                source.setText(resName);
                loadImage(image, infoImg);
                break;
            }
            case typeNoPic: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_nopic, null);
                }
                TextView title = ViewFinder.getView(convertView, R.id.card_infolist_item_title);
                TextView lastime = ViewFinder.getView(convertView, R.id.card_infolist_item_time);
                TextView source = ViewFinder.getView(convertView, R.id.card_infolist_item_source);
                if (lastTime != null && !"".equals(lastTime)) {
                    lastTime = DateUtils.formatDate(Long.parseLong(lastTime));
                }
                title.setText(infoTitle);
                lastime.setText(lastTime);
                source.setText(resName);
                break;
            }
            case typeColumn: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.card_infolist_item_column, null);
                }
                LinearLayout cardTopLL = ViewFinder.getView(convertView, R.id.card_top_ll);
                TextView cardTitle = ViewFinder.getView(convertView, R.id.card_title);
                TextView cardTime = ViewFinder.getView(convertView, R.id.card_time);
                if (lastTime != null && !"".equals(lastTime)) {
                    lastTime = DateUtils.formatDate(Long.parseLong(lastTime));
                }

                String channelType = infoEntity.getInfoType();
                // The info type chooses the header. "0" shows the title (the resource name) and
                // the time, "1" shows the time only, "2" shows the title only and "3" hides the
                // whole top bar. Any other value leaves the recycled view as it was. Only "0" and
                // "1" reach the time text below.
                if ("0".equals(channelType)) {
                    cardTopLL.setVisibility(View.VISIBLE);
                    cardTitle.setVisibility(View.VISIBLE);
                    cardTime.setVisibility(View.VISIBLE);
                    cardTitle.setText(infoEntity.getResName());
                } else if ("1".equals(channelType)) {
                    cardTopLL.setVisibility(View.VISIBLE);
                    cardTitle.setVisibility(View.GONE);
                    cardTime.setVisibility(View.VISIBLE);
                } else if ("2".equals(channelType)) {
                    cardTopLL.setVisibility(View.VISIBLE);
                    cardTitle.setVisibility(View.VISIBLE);
                    cardTime.setVisibility(View.GONE);
                    cardTitle.setText(infoEntity.getResName());
                    // Returns before the time text is set, because the time view is hidden for
                    // this type.
                    return convertView;
                } else if ("3".equals(channelType)) {
                    cardTopLL.setVisibility(View.GONE);
                    return convertView;
                } else {
                    return convertView;
                }
                cardTime.setText(lastTime);
                break;
            }
        }
        return convertView;
    }

}
