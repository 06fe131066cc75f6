/*
 * Binds a list of offline-downloaded articles to a ListView and picks one of ten row layouts for
 * each item from its display style. getItemViewType maps the style string, and whether the item
 * has any images, to a type constant. getView calls it, then splits the comma-separated image
 * field into a primary image and up to three slots. It inflates the layout for that type only when
 * no recycled view is supplied, then fills in the text and pictures. Pictures are read from local
 * files under AppConfig.offlineDir through loadBitmap, and their boxes are sized from screen
 * metrics captured once in the constructor.
 */
package com.eldero.android.product.base.offlineDownLoad.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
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
import com.eldero.android.product.base.offlineDownLoad.model.entity.InfoItem;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * The adapter keeps the caller's list itself rather than a copy, so adding or removing items there
 * changes getCount and getItem directly; the ListView only redraws once notifyDataSetChanged is
 * called.
 */
@SuppressLint("NewApi")
public class InfoListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read colors and, in the constructor, query the window's display
     * metrics, so it must be non-null before loadScreenMetrics runs.
     */
    private Activity activity;
    private ArrayList<InfoItem> items;
    /**
     * Screen size in pixels and density as a multiple of 160 dpi are filled only by
     * loadScreenMetrics, which only the constructor calls, so a later rotation or window resize is
     * not reflected in picture sizes.
     */
    int screenHeight;
    int screenWidth;
    double density;

    /**
     * Type values must stay within 0..9 because getViewTypeCount reports 10 and the ListView keeps
     * its recycled rows per type index; a recycled view is only handed back for the same type, so
     * each type must always inflate the same layout.
     */
    private final int TYPE_ONLY_TITLE = 0; // 仅有标题
    private final int TYPE_TITLE_TIME = 1;// 标题、时间
    private final int TYPE_NO_PIC = 2;// 标题、内容、时间
    private final int TYPE_LEFT_PIC = 3;// 左侧图片
    private final int TYPE_RIGHT_PIC = 4;// 右侧图片
    private final int TYPE_THREE_PIC = 5;// 三张图
    private final int TYPE_BIG_PIC = 6;// 大图
    private final int TYPE_LEFT_ONE_RIGHT_TWO = 7;// 左侧一张图片 右侧两张
    private final int TYPE_LEFT_TWO_RIGHT_ONE = 8;// 左侧两张图片 右侧1张图片
    private final int TYPE_LEFT_PIC_SMALL = 9;// 左侧图片，不显示来源

    /**
     * Assigns activity before measuring the screen, because loadScreenMetrics reaches the window
     * through it.
     */
    public InfoListAdapter(ArrayList<InfoItem> items, Activity activity) {
        this.activity = activity;
        this.items = items;
        loadScreenMetrics();
    }

    /**
     * 获取本地图片bitmap
     */
    private Bitmap loadBitmap(String imagename) {
        // Yields null when the path does not exist, when decoding fails, or when any exception is
        // thrown, and callers pass that null straight to setImageBitmap, leaving the view with no
        // picture. Each call decodes the file at full size on the calling thread, and nothing is
        // cached between binds.
        Bitmap mBitmap = null;
        try {
            File mImage = new File(imagename);
            if (mImage.exists()) {
                mBitmap = BitmapFactory.decodeFile(imagename);
            }
        } catch (Exception e) {
        }
        return mBitmap;
    }


    private void loadScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // densityDpi divided by the 160 dpi baseline gives the dp-to-pixel factor; for example,
        // 480 dpi gives 3.0, so a 40 dp margin becomes 120 px.
        density = dm.densityDpi / 160.0;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list; the ListView only asks
        // for positions below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when items are inserted or removed
        // ahead of a row.
        return position;
    }

    /**
     * This must be greater than the largest type getItemViewType can return; 10 covers types 0 to
     * 9.
     */
    @Override
    public int getViewTypeCount() {
        // 返回显示样式的总数
        return 10;
    }

    // 每个选项的样式
    @Override
    public int getItemViewType(int position) {
        // Styles 4, 5 and 10 fall back to TYPE_TITLE_TIME when images is null or empty, so a
        // picture layout is never chosen without an image. Styles 6 to 9 skip this check.
        InfoItem currentItem = items.get(position);
        // Only a null or empty images string counts as having no picture; any other text, even a
        // path to a file that does not exist, selects a picture layout.
        String images = currentItem.getImages();
        // The style is compared as exact text, so values such as "04" or " 4" match no branch and
        // reach the final default.
        String displaystyle = currentItem.getDisplayStyle();
        if ("1".equals(displaystyle)) {// 仅有标题
            return TYPE_ONLY_TITLE;
        } else if ("2".equals(displaystyle)) {// 标题时间
            return TYPE_TITLE_TIME;
        } else if ("3".equals(displaystyle)) {// 标题内容时间
            return TYPE_NO_PIC;
        } else if ("4".equals(displaystyle)) {// 左侧图片
            if (images != null && !"".equals(images)) {
                return TYPE_LEFT_PIC;
            } else {
                return TYPE_TITLE_TIME;
            }
        } else if ("5".equals(displaystyle)) {// 右侧图片
            if (images != null && !"".equals(images)) {
                return TYPE_RIGHT_PIC;
            } else {
                return TYPE_TITLE_TIME;
            }
        } else if ("6".equals(displaystyle)) {// 三张图片列表
            return TYPE_THREE_PIC;
        } else if ("7".equals(displaystyle)) {// 大图
            return TYPE_BIG_PIC;
        } else if ("8".equals(displaystyle)) {// 左侧一张图片 右侧两张
            return TYPE_LEFT_ONE_RIGHT_TWO;
        } else if ("9".equals(displaystyle)) {// 左侧两张图片 右侧一张
            return TYPE_LEFT_TWO_RIGHT_ONE;
        } else if ("10".equals(displaystyle)) {// 左侧图片
            if (images != null && !"".equals(images)) {
                return TYPE_LEFT_PIC;
            } else {
                return TYPE_TITLE_TIME;
            }
        }
        // Null or unrecognised styles fall back to title-and-time, so every item gets a type that
        // has a case in getView.
        return TYPE_TITLE_TIME;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed first so that the switch picks the same layout the recycled
        // convertView was built with, since the ListView only passes a view of this type.
        int type = getItemViewType(position);

        InfoItem item = items.get(position);
        String itemtitle = item.getTitle();// 标题
        String itemContent = item.getContent();// 内容
        // The time is turned into text and parsed as a decimal long before formatting; a null time
        // throws NullPointerException and non-numeric text throws NumberFormatException, aborting
        // the whole row.
        String itemTime = DateUtils.formatDate(Long.parseLong(item.getTime().toString()));// 时间
        String itemImg = item.getImages(); // 不同格式下的图片
        // All four image strings start empty so later path building never meets null; a slot with
        // no image stays "" and produces a path that ends at the resource folder itself.
        String primaryImg = "";
        String image1 = "";
        String image2 = "";
        String image3 = "";
        // Images are comma-separated. For "a_middle.jpg,b.jpg", primaryImg becomes "a_big.jpg",
        // image1 is "a_middle.jpg", image2 is "b.jpg" and image3 stays "". replaceAll takes a
        // regex, but "_middle" has no special characters.
        if (itemImg != null && !"".equals(itemImg)) {
            if (itemImg.contains(",")) {
                String[] itemsp = itemImg.split(",");
                // 大图版型使用第一张图片的大图
                primaryImg = itemsp[0];
                primaryImg = primaryImg.replaceAll("_middle", "_big");
                // split drops trailing empty strings, so "a.jpg," gives a single element; that is
                // why a one-element case exists inside the comma branch.
                if (itemsp.length == 1) {
                    image1 = itemsp[0];
                } else if (itemsp.length == 2) {
                    image1 = itemsp[0];
                    image2 = itemsp[1];
                } else if (itemsp.length >= 3) {
                    // Entries after the third are ignored, since no layout shows more than three
                    // pictures.
                    image1 = itemsp[0];
                    image2 = itemsp[1];
                    image3 = itemsp[2];
                }
            } else {
                // Without a comma, the whole value is the only image; primaryImg differs from
                // image1 only when the name contains "_middle".
                primaryImg = itemImg;
                // 大图版型使用的大图
                primaryImg = primaryImg.replaceAll("_middle", "_big");
                image1 = itemImg;
            }
        }
        // Read state only changes the title color, and every case sets that color on each bind, so
        // a recycled row never keeps the previous item's color.
        boolean itemisread = item.isRead();// 是否阅读详情
        String itemsource = item.getSource();// 来源
        switch (type) {

            case TYPE_ONLY_TITLE: // 根据不同的type来选择不同的布局
                // A reused view keeps its old text and pictures until they are overwritten below,
                // so every field a layout shows has to be set again on each bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.offline_infolist_item_onlytitle, null);
                }
                TextView infolist_title = ViewFinder.getView(convertView, R.id.infolist_item_title);

                // This layout shows the full title with no truncation.
                infolist_title.setText(item.getTitle());
                // 数据赋完后，根据是否阅读过的文章设置标题颜色
                infolist_title.setTextColor(itemisread ? activity.getResources().getColor(R.color.list_title_isread)
                        : activity.getResources().getColor(R.color.list_title_color));
                break;

            case TYPE_TITLE_TIME:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.offline_infolist_item_titletime, null);
                }

                TextView infotime_title = ViewFinder.getView(convertView, R.id.infolist_item_title);
                TextView infotime_time = ViewFinder.getView(convertView, R.id.infolist_item_time);
                TextView infotime_source = ViewFinder.getView(convertView, R.id.infolist_item_source);
                ImageView infotype_icon = ViewFinder.getView(convertView, R.id.infotype_icon);

                infotime_title.setText(itemtitle);
                infotime_time.setText(itemTime);
                // Source is set on every bind, replacing whatever the recycled row showed.
                infotime_source.setText(itemsource);
                // 数据赋完后，根据是否阅读过的文章设置标题颜色
                infotime_title.setTextColor(itemisread ? activity.getResources().getColor(R.color.list_title_isread)
                        : activity.getResources().getColor(R.color.list_title_color));
                break;

            case TYPE_NO_PIC:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.offline_infolist_item_nopic, null);
                }

                TextView infocontent_title = ViewFinder.getView(convertView, R.id.infolist_item_title);
                TextView infocontent_content = ViewFinder.getView(convertView, R.id.infolist_item_content);
                TextView infocontent_time = ViewFinder.getView(convertView, R.id.infolist_item_time);
                ImageView infotype_icon1 = ViewFinder.getView(convertView, R.id.infotype_icon);
                // Titles longer than 25 characters are cut to the first 25 plus an ellipsis, so a
                // 30-character title shows 26 characters; 25 or fewer are shown whole.
                if (itemtitle.length() > 25) {
                    infocontent_title.setText(itemtitle.subSequence(0, 25) + "…");// 大于25才截取
                } else {
                    infocontent_title.setText(itemtitle);
                }
                infocontent_content.setText(itemContent);
                infocontent_time.setText(itemTime);
                infocontent_title
                        .setTextColor(itemisread ? activity.getResources().getColor(R.color.list_title_isread) : activity
                                .getResources().getColor(R.color.list_title_color));
                break;
            case TYPE_LEFT_PIC://左侧图片
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.offline_infolist_item_leftpic, null);
                }

                TextView title = ViewFinder.getView(convertView, R.id.infolist_item_title);
                TextView time = ViewFinder.getView(convertView, R.id.infolist_item_time);
                TextView source = ViewFinder.getView(convertView, R.id.infolist_item_source);

                ImageView img = ViewFinder.getView(convertView, R.id.infolist_item_image);
                ImageView infotype_icon2 = ViewFinder.getView(convertView, R.id.infotype_icon);

                title.setText(itemtitle);
                time.setText(itemTime);
                source.setText(itemsource);
                title.setTextColor(itemisread ? activity.getResources().getColor(R.color.list_title_isread) : activity
                        .getResources().getColor(R.color.list_title_color));


                // Every "./" becomes "/" so the relative path joins the resource folder. For
                // resource id 12 and "./img/a.jpg", the file read is AppConfig.offlineDir +
                // "/res12/12/img/a.jpg".
                image1 = image1.replace("./", "/");
                Bitmap localbit = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image1);
                // When loadBitmap returns null, the ImageView is cleared, so a recycled row never
                // shows the previous item's picture.
                img.setImageBitmap(localbit);
                break;
            case TYPE_RIGHT_PIC://右侧图片
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.offline_infolist_item_rightpic, null);
                }

                TextView title2 = ViewFinder.getView(convertView, R.id.infolist_item_title);
                TextView time2 = ViewFinder.getView(convertView, R.id.infolist_item_time);
                TextView source2 = ViewFinder.getView(convertView, R.id.infolist_item_source);

                ImageView img2 = ViewFinder.getView(convertView, R.id.infolist_item_image);
                ImageView infotype_icon3 = ViewFinder.getView(convertView, R.id.infotype_icon);

                title2.setText(itemtitle);
                time2.setText(itemTime);
                source2.setText(itemsource);
                title2.setTextColor(itemisread ? activity.getResources().getColor(R.color.list_title_isread) : activity
                        .getResources().getColor(R.color.list_title_color));


                // Same path rule as the left-picture case; only the layout places the picture on
                // the other side.
                image1 = image1.replace("./", "/");
                Bitmap localbit1 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image1);
                img2.setImageBitmap(localbit1);
                break;
            case TYPE_THREE_PIC:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.offline_infolist_item_threepic, null);
                }
                TextView infolist_title3 = ViewFinder.getView(convertView, R.id.infolist_item_title);
                ImageView infoimage3_img1 = ViewFinder.getView(convertView, R.id.imageView1);
                ImageView infoimage3_img2 = ViewFinder.getView(convertView, R.id.imageView2);
                ImageView infoimage3_img3 = ViewFinder.getView(convertView, R.id.imageView3);
                LinearLayout infoimage3_linear1 = ViewFinder.getView(convertView, R.id.linear1);
                LinearLayout infoimage3_linear2 = ViewFinder.getView(convertView, R.id.linear2);
                LinearLayout infoimage3_linear3 = ViewFinder.getView(convertView, R.id.linear3);
                TextView infolist_time3 = ViewFinder.getView(convertView, R.id.infolist_item_time);
                TextView infolist_source = ViewFinder.getView(convertView, R.id.infolist_item_source);

                ImageView infotype_icon4 = ViewFinder.getView(convertView, R.id.infotype_icon);

                infolist_title3.setText(itemtitle);
                infolist_title3.setTextColor(itemisread ? activity.getResources().getColor(R.color.list_title_isread)
                        : activity.getResources().getColor(R.color.list_title_color));
                infolist_time3.setText(itemTime);
                infolist_source.setText(itemsource);

                // The cast applies before the division by 3, so the pixel width is truncated and
                // then integer-divided: 1080 px at density 3.0 gives (1080 - 120) / 3 = 320 px,
                // and 320 * 3 / 4 = 240 px high, a 4:3 box. All three containers share one
                // LayoutParams object.
                int imgwidth3 = (int) (screenWidth - 40 * density) / 3;
                int imgheigth3 = imgwidth3 * 3 / 4;
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(imgwidth3, imgheigth3);
                infoimage3_linear1.setLayoutParams(layoutParams3);
                infoimage3_linear2.setLayoutParams(layoutParams3);
                infoimage3_linear3.setLayoutParams(layoutParams3);

                image1 = image1.replace("./", "/");
                Bitmap localbit3 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image1);
                infoimage3_img1.setImageBitmap(localbit3);

                // image2 and image3 stay "" when fewer pictures were supplied, so the path then
                // names the resource folder, which decodes to no bitmap and leaves that slot
                // empty.
                image2 = image2.replace("./", "/");
                Bitmap localbit7 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image2);
                infoimage3_img2.setImageBitmap(localbit7);

                image3 = image3.replace("./", "/");
                Bitmap localbit8 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image3);
                infoimage3_img3.setImageBitmap(localbit8);

                break;

            case TYPE_BIG_PIC:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.offline_infolist_item_bigpic, null);
                }
                TextView infolist_title4 = ViewFinder.getView(convertView, R.id.infolist_item_first_text);
                ImageView img4 = ViewFinder.getView(convertView, R.id.infolist_item_first_img);

                infolist_title4.setText(itemtitle);
                infolist_title4.setTextColor(itemisread ? activity.getResources().getColor(R.color.list_title_isread)
                        : activity.getResources().getColor(R.color.list_title_color));

                // Full width minus 20 dp of margin, in a 16:9 box: 1080 px at density 3.0 gives
                // 1020 px wide and 9180 / 16 = 573 px high after truncation.
                int imgwidth = (int) (screenWidth - 20 * density);// 图片宽度动态改变
                int imgheigth = imgwidth * 9 / 16;
                img4.setLayoutParams(new LinearLayout.LayoutParams(imgwidth, imgheigth));
                // Only this layout uses primaryImg, the first image with "_middle" swapped for
                // "_big", so it depends on that larger file being present in the same folder; if
                // it is absent, the view gets no bitmap.
                primaryImg = primaryImg.replace("./", "/");
                Bitmap localbit2 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + primaryImg);// 获取存储在本地的图片
                img4.setImageBitmap(localbit2);// 给ImageView设置本地Bitmap
                break;
            case TYPE_LEFT_ONE_RIGHT_TWO:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.offline_infolist_item_leftonerighttwo,
                            null);
                }

                TextView infolist_title6 = ViewFinder.getView(convertView, R.id.infolist_item_title);
                TextView infolist_time6 = ViewFinder.getView(convertView, R.id.infolist_item_time);
                ImageView infoimage6_img1 = ViewFinder.getView(convertView, R.id.bigimage);
                ImageView infolist_img2 = ViewFinder.getView(convertView, R.id.small1);
                ImageView infolist_img3 = ViewFinder.getView(convertView, R.id.small2);

                infolist_title6.setText(itemtitle);
                infolist_title6.setTextColor(itemisread ? activity.getResources().getColor(R.color.list_title_isread)
                        : activity.getResources().getColor(R.color.list_title_color));
                infolist_time6.setText(itemTime);
                // The large picture takes two thirds of the width minus 9.5 dp, and each small one
                // takes half of that in both directions: 1080 px at density 3.0 gives 1051.5 * 2 /
                // 3 = 701 by 525 px, and the small ones 350 by 262 px.
                int imgwidth6 = (int) ((screenWidth - 9.5 * density) * 2 / 3);// 图片宽度动态改变
                int imgheigth6 = imgwidth6 * 3 / 4;
                int imgwidth6two = imgwidth6 / 2;
                int imgheigth6two = imgheigth6 / 2;
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(imgwidth6, imgheigth6);
                LinearLayout.LayoutParams layoutParamstwo6 = new LinearLayout.LayoutParams(imgwidth6two,
                        imgheigth6two);
                infoimage6_img1.setLayoutParams(layoutParams6);
                infolist_img2.setLayoutParams(layoutParamstwo6);
                infolist_img3.setLayoutParams(layoutParamstwo6);

                // image1 fills the large view, while image2 and image3 fill the two small ones in
                // order.
                image1 = image1.replace("./", "/");
                Bitmap localbit5 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image1);
                infoimage6_img1.setImageBitmap(localbit5);

                image2 = image2.replace("./", "/");
                Bitmap localbit6 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image2);
                infolist_img2.setImageBitmap(localbit6);

                image3 = image3.replace("./", "/");
                Bitmap localbit9 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image3);
                infolist_img3.setImageBitmap(localbit9);

                break;
            case TYPE_LEFT_TWO_RIGHT_ONE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.offline_infolist_item_lefttworightone,
                            null);
                }
                TextView infolist_title7 = ViewFinder.getView(convertView, R.id.infolist_item_title);
                TextView infolist_time7 = ViewFinder.getView(convertView, R.id.infolist_item_time);
                ImageView infolist_img20 = ViewFinder.getView(convertView, R.id.small1);
                ImageView infolist_img30 = ViewFinder.getView(convertView, R.id.small2);
                ImageView infoimage7_img10 = ViewFinder.getView(convertView, R.id.bigimage);

                infolist_title7.setText(itemtitle);
                infolist_title7.setTextColor(itemisread ? activity.getResources().getColor(R.color.list_title_isread)
                        : activity.getResources().getColor(R.color.list_title_color));
                infolist_time7.setText(itemTime);

                // Same sizing as the one-left, two-right case; which side the large picture sits
                // on is decided by the inflated layout.
                int imgwidth7 = (int) ((screenWidth - 9.5 * density) * 2 / 3);// 图片宽度动态改变
                int imgheigth7 = imgwidth7 * 3 / 4;
                int imgwidth7two = imgwidth7 / 2;
                int imgheigth7two = imgheigth7 / 2;
                LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(imgwidth7, imgheigth7);
                LinearLayout.LayoutParams layoutParamstwo7 = new LinearLayout.LayoutParams(imgwidth7two,
                        imgheigth7two);
                infolist_img20.setLayoutParams(layoutParamstwo7);
                infolist_img30.setLayoutParams(layoutParamstwo7);
                infoimage7_img10.setLayoutParams(layoutParams7);

                // As in the previous case, image1 goes to the large view and image2 and image3 go
                // to the small ones.
                image1 = image1.replace("./", "/");
                Bitmap localbit10 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image1);
                infoimage7_img10.setImageBitmap(localbit10);

                image2 = image2.replace("./", "/");
                Bitmap localbit11 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image2);
                infolist_img20.setImageBitmap(localbit11);

                image3 = image3.replace("./", "/");
                Bitmap localbit12 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image3);
                infolist_img30.setImageBitmap(localbit12);

                break;
            case TYPE_LEFT_PIC_SMALL://左侧图片，不显示来源
                if (convertView == null) {
                    // Inflates the same layout as TYPE_LEFT_PIC but never sets the source view, so
                    // it keeps the text it was inflated with.
                    convertView = LayoutInflater.from(activity).inflate(R.layout.offline_infolist_item_leftpic, null);
                }

                TextView title9 = ViewFinder.getView(convertView, R.id.infolist_item_title);
                TextView time9 = ViewFinder.getView(convertView, R.id.infolist_item_time);
                TextView source9 = ViewFinder.getView(convertView, R.id.infolist_item_source);

                ImageView img9 = ViewFinder.getView(convertView, R.id.infolist_item_image);
                ImageView infotype_icon5 = ViewFinder.getView(convertView, R.id.infotype_icon);

                title9.setText(itemtitle);
                time9.setText(itemTime);
                title9.setTextColor(itemisread ? activity.getResources().getColor(R.color.list_title_isread) : activity
                        .getResources().getColor(R.color.list_title_color));

                image1 = image1.replace("./", "/");
                Bitmap localbit13 = loadBitmap(AppConfig.offlineDir + "/res" + item.getResourceId() + "/" + item.getResourceId() + image1);
                img9.setImageBitmap(localbit13);
                break;
        }
        // Every type getItemViewType returns has a case above, so the view returned here has
        // always been inflated or reused.
        return convertView;
    }
}
