/*
 * Turns a list of info entities into list rows, picking one of sixteen row layouts for each item
 * from its list-type string and, for two of the codes, from whether it has a thumbnail. getView
 * calls getItemViewType first. That call also reloads the save-flow preference into saveFlowOpen,
 * which loadCoverImage and loadThumbImage then read to decide whether to fetch images. Most row
 * types reuse the recycled convertView through a holder kept in its tag, while the title-time-icon
 * and audio rows are inflated again on every bind. Audio rows share one static MediaPlayer, the
 * playback fields playingPosition, playState and the second counters, and a one-second Timer that
 * writes progress text. The isVideoShow flag on entities marks the started row and is cleared when
 * playback finishes or fails, followed by notifyDataSetChanged so the rows are drawn again.
 */
package com.eldero.android.product.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.DateUtils;
import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.util.ImageUtils;
import com.eldero.android.platform.util.ViewFinder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 信息列表适配器
 *
 */
@SuppressLint("NewApi")
public class InfoListAdapter extends BaseAdapter {


    /**
     * View type codes 0 to 15. ListView uses each value as an index into its recycler, so every
     * code must stay below the count returned by getViewTypeCount.
     */
    private final int TYPE_ONLY_TITLE = 0;//纯标题
    private final int TYPE_TITLE_TIME = 1;//标题+时间
    private final int TYPE_NO_PIC = 2;//无图
    private final int TYPE_LEFT_PIC = 3;//左侧一图
    private final int TYPE_RIGHT_PIC = 4;//右侧一图
    private final int TYPE_THREE_PIC = 5;//三图
    private final int TYPE_BIG_PIC = 6;//底部一大图
    private final int TYPE_LEFT_ONE_RIGHT_TWO = 7;//左一右二
    private final int TYPE_LEFT_TWO_RIGHT_ONE = 8;//左二右一
    private final int TYPE_LEFT_PIC_COMMENT = 9;//左一图评论
    private final int TYPE_BIG_VIDEO = 10;//底部一大图视频
    private final int TYPE_LEFT_VIDEO = 11;//左一图视频
    private final int TYPE_TITLE_TIME_ICON = 12;//标题+时间+标签
    private final int TYPE_AUDIO = 13;//音频
    private final int TYPE_COLUMN_MORE = 14;//更多
    private final int TYPE_NOTICE = 15;//滚动公告


    //活动所用的Activity
    private Activity activity = null;
    //绑定列表集合
    private List<InfoEntity> items = new ArrayList<>();
    //绑定滚动公告集合
    private List<InfoEntity> noticeItems = new ArrayList<>();
    private List<InfoEntity> extraItems = new ArrayList<>();
    //更多栏目点击事件监听
    private OnMoreClickListener moreClickListener;
    //是否为省流量模式
    private Boolean saveFlowOpen;

    /**
     * Static, so one player is shared by every adapter instance. It is null until the first
     * playAudio call and is released and replaced, not reused, when a different row starts
     * playing.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Starts at -1 so no row matches before the first tap. playAudio sets it at tap time, before
     * preparation finishes.
     */
    private int playingPosition;//播放音频的位置
    /**
     * Becomes 1 only inside the prepared callbacks. While a player is still preparing it stays 0,
     * so a second tap on the same row goes through the release-and-restart branch of playAudio
     * rather than the pause toggle.
     */
    private int playState;//播放状态,0,1,2 分别代表 未播放，播放中，暂停播放
    /**
     * Whole seconds from getDuration() / 1000 with integer division, e.g. 125400 ms gives 125. The
     * progress task compares it with currentPositionSeconds to detect the end.
     */
    private int durationSeconds;//总时长秒
    private int currentPositionSeconds;//当前进度秒
    /**
     * Created together by startProgressUpdates and cleared together by stopProgressTimer. While
     * both are non-null exactly one periodic task is scheduled.
     */
    private Timer progressTimer;
    private TimerTask progressTask;

    /**
     * Returns the list held by the adapter itself, so callers that change it must call
     * notifyDataSetChanged themselves.
     */
    public List<InfoEntity> getItems() {
        return items;
    }

    /**
     * The activity is used for inflating layouts, resolving colours, opening audio data sources
     * and posting timer updates to the UI thread.
     */
    public InfoListAdapter(Activity activity) {
        this.activity = activity;
        playingPosition = -1;
        playState = 0;
        currentPositionSeconds = 0;
    }

    /**
     * 设置绑定列表
     */
    public void setItems(List<InfoEntity> items) {
        // Keeps the reference that was passed in. appendItems later adds into that same list, and
        // a null list makes getCount report no rows.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 追加列表
     */
    public void appendItems(List<InfoEntity> items) {
        // Adds in place to the current list, which may be the very list a caller handed to
        // setItems, then redraws.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Only the null check matters here: a null list yields 0 rows, and any other list yields
        // its size.
        if (items != null && items.size() >= 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the entity itself. A position outside the list throws IndexOutOfBoundsException
        // from List.get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow rows and not entities when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Read on every call. getView depends on this side effect, because it calls this method
        // before any image loading reads saveFlowOpen.
        saveFlowOpen = PreferenceUtils.getInstance().getBoolean("issetting_saveflowopen", false);

        InfoEntity item = items.get(position);
        String thumbnailImgUrl = item.getImageurl();//缩略图
        // The list-type string picks the layout. For example, "4" with a null or empty imageurl
        // falls back to TYPE_TITLE_TIME, and "4" with a URL gives TYPE_LEFT_PIC.
        String resourcetype = item.getListType();

        if ("1".equals(resourcetype)) {
            return TYPE_ONLY_TITLE;
        } else if ("2".equals(resourcetype)) {
            return TYPE_TITLE_TIME;
        } else if ("3".equals(resourcetype)) {
            return TYPE_NO_PIC;
        } else if ("4".equals(resourcetype)) {
            if (thumbnailImgUrl != null && !"".equals(thumbnailImgUrl)) {
                return TYPE_LEFT_PIC;
            } else {
                return TYPE_TITLE_TIME;
            }
        } else if ("5".equals(resourcetype)) {
            if (thumbnailImgUrl != null && !"".equals(thumbnailImgUrl)) {
                return TYPE_RIGHT_PIC;
            } else {
                return TYPE_TITLE_TIME;
            }
        } else if ("6".equals(resourcetype)) {
            return TYPE_THREE_PIC;
        } else if ("7".equals(resourcetype)) {
            return TYPE_BIG_PIC;
        } else if ("8".equals(resourcetype) ) {
            return TYPE_LEFT_ONE_RIGHT_TWO;
        } else if("9".equals(resourcetype)){
            return TYPE_LEFT_TWO_RIGHT_ONE;
        } else if ("10".equals(resourcetype)){
            return TYPE_LEFT_PIC_COMMENT;
        } else if ("11".equals(resourcetype)){
            return TYPE_BIG_VIDEO;
        } else if ("12".equals(resourcetype)) {
            return TYPE_LEFT_VIDEO;
        } else if ("13".equals(resourcetype)) {
            return TYPE_TITLE_TIME_ICON;
        } else if ("14".equals(resourcetype)) {
            return TYPE_AUDIO;
        } else if (resourcetype == null || "".equals(resourcetype)) {
            return TYPE_COLUMN_MORE;
        }else if ("15".equals(resourcetype)) {
            return TYPE_NOTICE;
        } else {
            return TYPE_TITLE_TIME;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct type codes (0 to 15) so that every value from
        // getItemViewType is a valid recycler index.
        return 16;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Computed first, because this call also refreshes saveFlowOpen before any branch below
        // loads images.
        int type = getItemViewType(position);
        final InfoEntity item = items.get(position);
        final String title = item.getInfotitle();
        String titleSubtext = item.getTitleSubtext();
        String time = "";
        String times = item.getTime();
        // The time field is parsed as a long before formatting. A non-numeric string throws
        // NumberFormatException, and an empty or null one leaves time empty.
        if(!StringUtils.isEmpty(times)){
            time = DateUtils.formatDate(Long.parseLong(times));
        }

        final String infoType = item.getInfoType();
        String poitype = item.getPoitype();
        String firstImgUrl = "";//第一张图的原图
        String firstThumbnailImgUrl = "";//第一张图的缩略图
        String secondThumbnailImgUrl = "";//第二张图的缩略图
        String thirdThumbnailImgUrl = "";//第3张图的缩略图
        final String thumbnailImgUrl = item.getImageurl();//缩略图
        // Splits the comma-separated thumbnail list and derives the full-size first image by
        // deleting "_middle". For example, "a_middle.jpg,b_middle.jpg" gives firstImgUrl "a.jpg",
        // first thumbnail "a_middle.jpg", second "b_middle.jpg", and the third stays empty.
        if (thumbnailImgUrl != null && !"".equals(thumbnailImgUrl)) {
            firstThumbnailImgUrl = thumbnailImgUrl;
            if (!thumbnailImgUrl.contains(",")) {
                firstImgUrl = thumbnailImgUrl.replaceAll("_middle", "");
            } else {
                // String.split drops trailing empty pieces, so "a.jpg," yields one element and
                // takes the length == 1 branch.
                String[] tbImages = thumbnailImgUrl.split(",");
                firstImgUrl = tbImages[0].replaceAll("_middle", "");
                if (tbImages.length == 1) {
                    firstThumbnailImgUrl = tbImages[0];
                } else if (tbImages.length == 2) {
                    firstThumbnailImgUrl = tbImages[0];
                    secondThumbnailImgUrl = tbImages[1];
                } else if (tbImages.length >= 3) {
                    firstThumbnailImgUrl = tbImages[0];
                    secondThumbnailImgUrl = tbImages[1];
                    thirdThumbnailImgUrl = tbImages[2];
                }
            }
        }

        final boolean isRead = item.isRead();
        String source = item.getSource();
        int commentcount = item.getCommentcount();//评论数

        String videourl = item.getUrl();

        // Each case either reuses the recycled view through its holder or inflates a fresh one,
        // then binds the item's fields. The populated view is returned at the end.
        switch (type) {
            case TYPE_ONLY_TITLE: {//纯标题
                OnlyTitleHolder holder = null;
                // ListView passes back only views it got for the same type code, so the tag cast
                // in the else branch always finds the holder class that this case created.
                if (convertView == null) {
                    holder = new OnlyTitleHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_onlytitle, parent, false); // 初始化组件
                    holder.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    convertView.setTag(holder);
                } else {
                    holder = (OnlyTitleHolder) convertView.getTag();
                }
                holder.title.setText(item.getInfotitle());
                if (isRead) {
                    // Colour is set on both branches so that a recycled row never keeps the read
                    // or unread colour of its previous item.
                    holder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
            }

            break;

            case TYPE_LEFT_PIC: {
                LeftPicHolder holder = null;
                if (convertView == null) {
                    holder = new LeftPicHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic, parent, false); // 初始化组件
                    holder.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder.source = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    holder.image = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    holder.typeIcon = (ImageView)convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(holder);
                } else {
                    holder = (LeftPicHolder) convertView.getTag();
                }
                // May replace the time text with a type icon and clear the text, depending on
                // infoType.
                setInfoTypeIcon(infoType,poitype,time,holder.time);
                holder.title.setText(title);
                holder.source.setText(source);
                if (isRead) {
                    holder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }


                loadCoverImage(holder.image, firstThumbnailImgUrl);

            }
            break;
            // The video row rebinds the player URL on every call. The start button is moved to a
            // 60 dp square at the bottom-left, and setMargins takes raw pixels here.
            case TYPE_BIG_VIDEO:
                BigVideoHolder holder = null;
                if (convertView == null) {
                    holder = new BigVideoHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_bigvideo, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.infolist_item_first_text);
                    holder.videoPlayer = (JCVideoPlayerStandard) convertView
                            .findViewById(R.id.infolist_item_video);
                    convertView.setTag(holder);
                } else {
                    holder = (BigVideoHolder) convertView.getTag();
                }
                holder.title.setText(title);

                holder.videoPlayer.setUp(videourl, JCVideoPlayer.SCREEN_LAYOUT_LIST);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(60f), DensityUtils.dp2px(60f));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(20, 0, 0, 20);
                holder.videoPlayer.startButton.setLayoutParams(layoutParams);
                holder.videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The Boolean is unboxed. It was set by the getItemViewType call at the top of
                // getView, so it is non-null by this point.
                if (!this.saveFlowOpen) {
                    ImageUtils.display(firstImgUrl, holder.videoPlayer.thumbImageView);
                }
                break;
            case TYPE_LEFT_PIC_COMMENT:
                LeftPicCommentHolder commenholder = null;
                if (convertView == null) {
                    commenholder = new LeftPicCommentHolder();
                    // Reuses the left-picture layout, but the source text view shows the comment
                    // count instead.
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic, parent, false); // 初始化组件
                    commenholder.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    commenholder.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    commenholder.commentCount = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    commenholder.image = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    commenholder.typeIcon = (ImageView)convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(commenholder);
                } else {
                    commenholder = (LeftPicCommentHolder) convertView.getTag();
                }
                setInfoTypeIcon(infoType,poitype,time,commenholder.time);
                commenholder.title.setText(title);
                // Zero or negative counts clear the text so that a recycled row does not keep an
                // older count.
                if(commentcount > 0){
                    commenholder.commentCount.setText(commentcount + "");
                }else{
                    commenholder.commentCount.setText("");
                }

                if (isRead) {
                    commenholder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    commenholder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                loadCoverImage(commenholder.image, firstThumbnailImgUrl);
                break;
            case TYPE_LEFT_VIDEO:
                LeftVideoHolder videoHolder = null;
                if (convertView == null) {
                    videoHolder = new LeftVideoHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftvideo, parent, false); // 初始化组件
                    videoHolder.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    videoHolder.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    videoHolder.source = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    videoHolder.image = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    videoHolder.typeIcon = (ImageView)convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(videoHolder);
                } else {
                    videoHolder = (LeftVideoHolder) convertView.getTag();
                }
                setInfoTypeIcon(infoType,poitype,time,videoHolder.time);
                videoHolder.title.setText(title);
                videoHolder.source.setText(source);
                if (isRead) {
                    videoHolder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    videoHolder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }

                loadCoverImage(videoHolder.image, firstThumbnailImgUrl);
                break;
            case TYPE_RIGHT_PIC:
                RightPicHolder picholder = null;
                if (convertView == null) {
                    picholder = new RightPicHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_rightpic, parent, false); // 初始化组件
                    picholder.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    picholder.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    picholder.source = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    picholder.image = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    picholder.typeIcon = (ImageView)convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(picholder);
                } else {
                    picholder = (RightPicHolder) convertView.getTag();
                }
                setInfoTypeIcon(infoType,poitype,time,picholder.time);
                picholder.title.setText(title);
                picholder.source.setText(source);
                if (isRead) {
                    picholder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    picholder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }


                loadCoverImage(picholder.image, firstThumbnailImgUrl);
                break;
            case TYPE_NO_PIC: {
                NoPicHolder holder1 = null;
                if (convertView == null) {
                    holder1 = new NoPicHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_nopic, parent, false); // 初始化组件
                    holder1.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder1.content = (TextView) convertView.findViewById(R.id.infolist_item_content);
                    holder1.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder1.typeIcon = (ImageView)convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (NoPicHolder) convertView.getTag();
                }
                setInfoTypeIcon(infoType,poitype,time,holder1.time);
                // Titles longer than 25 characters are cut to their first 25. Appending "" turns
                // the CharSequence back into a String.
                if (title.length() > 25) {
                    holder1.title.setText(title.subSequence(0, 25) + "");
                } else {
                    holder1.title.setText(title);
                }
                holder1.content.setText(titleSubtext);
                if (isRead) {
                    holder1.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder1.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
            }
            break;
            case TYPE_THREE_PIC: {
                ThreePicHolder holder2 = null;
                if (convertView == null) {
                    holder2 = new ThreePicHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_threepic, parent, false); // 初始化组件
                    holder2.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder2.image1 = (ImageView) convertView.findViewById(R.id.imageView1);
                    holder2.image2 = (ImageView) convertView.findViewById(R.id.imageView2);
                    holder2.image3 = (ImageView) convertView.findViewById(R.id.imageView3);
                    holder2.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder2.source = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    holder2.typeIcon = (ImageView)convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ThreePicHolder) convertView.getTag();
                }
                setInfoTypeIcon(infoType,poitype,time,holder2.time);
                holder2.title.setText(title);
                if (isRead) {
                    holder2.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder2.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                holder2.source.setText(source);
                // Each of the three images gets a height of two thirds of a third of the screen
                // width minus 44 dp. On a 1080 px screen at density 3, 44 dp is 132 px, (1080 -
                // 132) / 3 = 316, and the height is 316 * 2 / 3 = 210. The width itself stays
                // MATCH_PARENT.
                int width = ScreenUtils.getScreenWidth();
                int linwidth = (width - DensityUtils.dp2px(44)) / 3;
                int height = linwidth * 2 / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
                holder2.image1.setLayoutParams(params);
                holder2.image2.setLayoutParams(params);
                holder2.image3.setLayoutParams(params);
                // When the item has fewer than three images, the missing slots receive empty URLs
                // but still get the placeholder background.
                loadCoverImage(holder2.image1, firstThumbnailImgUrl);
                loadCoverImage(holder2.image2, secondThumbnailImgUrl);
                loadCoverImage(holder2.image3, thirdThumbnailImgUrl);
            }
            break;
            case TYPE_BIG_PIC: {
                BigPicHolder holder3 = null;
                if (convertView == null) {
                    holder3 = new BigPicHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_bigpic, parent, false); // 初始化组件
                    holder3.title = (TextView) convertView.findViewById(R.id.infolist_item_first_text);
                    holder3.image = (ImageView) convertView.findViewById(R.id.infolist_item_first_img);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (BigPicHolder) convertView.getTag();
                }
                holder3.title.setText(title);
                if (isRead) {
                    holder3.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder3.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                // Full screen width with half of it as height, e.g. 1080 px wide gives 540 px
                // high.
                int width1 = ScreenUtils.getScreenWidth();
                int height1 = width1 / 2;
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width1, height1);
                holder3.image.setLayoutParams(params1);
                // Uses the full-size first image, not the thumbnail, together with the placeholder
                // used only by this row type.
                loadThumbImage(holder3.image, firstImgUrl);
            }
            break;

            case TYPE_TITLE_TIME_ICON:
                // Inflated on every bind without looking at convertView, and the views are looked
                // up through ViewFinder instead of a holder.
                convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_titletime_i, parent, false);
                TextView titleText = ViewFinder.getView(convertView, R.id.infolist_item_title);
                TextView timeText = ViewFinder.getView(convertView, R.id.infolist_item_time);
                TextView itemStateText = ViewFinder.getView(convertView, R.id.item_state);
                ImageView coverImage = ViewFinder.getView(convertView, R.id.infolist_item_image);
                titleText.setText(title);
                timeText.setText(time);
                // The tag colour is only used when a tag name is present, since the tag view is
                // hidden otherwise.
                String tagColor = item.getTagcolor();
                String tagName = item.getTagname();

                loadCoverImage(coverImage, firstThumbnailImgUrl);

                if (tagName == null || tagName.equals("")) {
                    itemStateText.setVisibility(View.GONE);
                } else {
                    itemStateText.setVisibility(View.VISIBLE);
                    itemStateText.setText(tagName);
                    try {
                        itemStateText.setTextColor(Color.parseColor(tagColor));
                    } catch (RuntimeException e) {
                        // An empty or unknown colour keeps the layout's colour.
                    }
                }
                break;

            // This is also the fallback row for unknown list types and for codes "4" and "5" that
            // have no thumbnail.
            case TYPE_TITLE_TIME:
                TitleTimeHolder holder4 = null;
                if (convertView == null) {
                    holder4 = new TitleTimeHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_titletime, parent, false); // 初始化组件
                    holder4.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    holder4.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    holder4.source = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    holder4.typeIcon = (ImageView)convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(holder4);
                } else {
                    holder4 = (TitleTimeHolder) convertView.getTag();
                }
                if ("5".equals(infoType)) {
                }
                setInfoTypeIcon(infoType,poitype,time,holder4.time);
                holder4.title.setText(title);
                holder4.source.setText(source);
                if (isRead) {
                    holder4.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    holder4.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                break;

            case TYPE_LEFT_ONE_RIGHT_TWO: {
                /**
                 * 左一右二
                 */
                LeftOneRightTwoHolder leftOneRightTwoHolder = null;
                if (convertView == null) {
                    leftOneRightTwoHolder = new LeftOneRightTwoHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftonerighttwo, parent, false); // 初始化组件
                    leftOneRightTwoHolder.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    leftOneRightTwoHolder.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    leftOneRightTwoHolder.bigImage = (ImageView) convertView.findViewById(R.id.bigimage);
                    leftOneRightTwoHolder.smallImage1 = (ImageView) convertView.findViewById(R.id.small1);
                    leftOneRightTwoHolder.smallImage2 = (ImageView) convertView.findViewById(R.id.small2);
                    convertView.setTag(leftOneRightTwoHolder);
                } else {
                    leftOneRightTwoHolder = (LeftOneRightTwoHolder) convertView.getTag();
                }
                leftOneRightTwoHolder.title.setText(title);
                if (isRead) {
                    leftOneRightTwoHolder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    leftOneRightTwoHolder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                leftOneRightTwoHolder.time.setText(time);

                // The big image takes two thirds of the width left after 34 dp. Each small image
                // is half its width, and two small images stacked with a 10 dp gap match its
                // height. On a 1080 px screen at density 3: 1080 - 102 = 978, big 652 x 434, small
                // 326 x (434 - 30) / 2 = 202, and 652 + 326 fills the 978.
                int screenwidth = ScreenUtils.getScreenWidth();
                int allwidth = screenwidth - DensityUtils.dp2px(34);
                int bigWidth = allwidth * 2 / 3;
                int bigHeight = bigWidth * 2 / 3;
                int smallwidth = bigWidth / 2;
                int smallheight = (bigHeight - DensityUtils.dp2px(10)) / 2;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bigWidth, bigHeight);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(smallwidth, smallheight);
                leftOneRightTwoHolder.bigImage.setLayoutParams(params);
                leftOneRightTwoHolder.smallImage1.setLayoutParams(params2);
                leftOneRightTwoHolder.smallImage2.setLayoutParams(params2);

                loadCoverImage(leftOneRightTwoHolder.bigImage, firstThumbnailImgUrl);
                loadCoverImage(leftOneRightTwoHolder.smallImage1, secondThumbnailImgUrl);
                loadCoverImage(leftOneRightTwoHolder.smallImage2, thirdThumbnailImgUrl);

            }
            break;
            case TYPE_LEFT_TWO_RIGHT_ONE: {
                /**
                 * 左二右一
                 */
                LeftTwoRightOneHolder leftTwoRightOneHolder = null;
                if (convertView == null) {
                    leftTwoRightOneHolder = new LeftTwoRightOneHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_lefttworightone, parent, false); // 初始化组件
                    leftTwoRightOneHolder.title = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    leftTwoRightOneHolder.time = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    leftTwoRightOneHolder.smallImage1 = (ImageView) convertView.findViewById(R.id.small1);
                    leftTwoRightOneHolder.smallImage2 = (ImageView) convertView.findViewById(R.id.small2);
                    leftTwoRightOneHolder.bigImage = (ImageView) convertView.findViewById(R.id.bigimage);
                    convertView.setTag(leftTwoRightOneHolder);
                } else {
                    leftTwoRightOneHolder = (LeftTwoRightOneHolder) convertView.getTag();
                }
                leftTwoRightOneHolder.title.setText(title);
                if (isRead) {
                    leftTwoRightOneHolder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    leftTwoRightOneHolder.title.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                leftTwoRightOneHolder.time.setText(time);

                // Same sizing as the left-one-right-two row, with the big image placed on the
                // other side by the layout.
                int screenwidth = ScreenUtils.getScreenWidth();
                //控制图片间隔及图片离上下左右的间隔
                int allwidth = screenwidth - DensityUtils.dp2px(34);
                int bigWidth = allwidth * 2 / 3;
                int bigHeight = bigWidth * 2 / 3;
                int smallwidth = bigWidth / 2;
                int smallheight = (bigHeight - DensityUtils.dp2px(10)) / 2;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bigWidth, bigHeight);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(smallwidth, smallheight);
                leftTwoRightOneHolder.bigImage.setLayoutParams(params);
                leftTwoRightOneHolder.smallImage1.setLayoutParams(params2);
                leftTwoRightOneHolder.smallImage2.setLayoutParams(params2);

                // The first thumbnail always goes to the big image, whichever side the layout puts
                // it on.
                loadCoverImage(leftTwoRightOneHolder.bigImage, firstThumbnailImgUrl);
                loadCoverImage(leftTwoRightOneHolder.smallImage1, secondThumbnailImgUrl);
                loadCoverImage(leftTwoRightOneHolder.smallImage2, thirdThumbnailImgUrl);
            }
            break;
            case TYPE_COLUMN_MORE:
                // Reuses convertView but keeps no holder, so the two text views are looked up
                // again on every bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.infolist_column_more, parent, false);
                }
                TextView columnTitle = (TextView) convertView
                        .findViewById(R.id.class_title);
                TextView columnMore = (TextView) convertView
                        .findViewById(R.id.class_more);
                columnTitle.setText(item.getResName());
                // The listener is replaced on each bind so it captures the current item. Fast
                // repeat clicks are ignored. A listener must have been set through
                // setOnMoreClickListener, otherwise the click throws NullPointerException.
                columnMore.setOnClickListener(v -> {
                    if (ClickUtils.isFastDoubleClick())
                        return;
                    moreClickListener.onMoreClick(item.getResourceId());
                });
                break;
            case TYPE_AUDIO:

                final String audiourl = item.getAudiourl();
                // Audio rows are inflated fresh each bind. The click handler on the audio area
                // receives this adapter, the audio URL, the position, and the icon and time views
                // of this new row.
                convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic_audio, parent, false); // 初始化组件

                TextView titletext = ViewFinder.getView(convertView, R.id.infolist_item_title);
                TextView timetext = ViewFinder.getView(convertView, R.id.infolist_item_time);
                ImageView imageview = ViewFinder.getView(convertView, R.id.infolist_item_image);
                RelativeLayout rl_audio = ViewFinder.getView(convertView, R.id.rl_iv_audio);
                ImageView iv_audio = ViewFinder.getView(convertView, R.id.iv_audio);

                String times1 = item.getAudiotime();
                final TextView timeText1 = ViewFinder.getView(convertView, R.id.audio_longtime);
                timeText1.setText(times1);

                rl_audio.setOnClickListener(new AudioClickListener(this, audiourl, position, iv_audio, timeText1));


                // isVideoShow marks the row whose audio was started. If it is playing, the timer
                // is stopped first so that startProgressUpdates builds a new task bound to this
                // newly inflated time view; an existing task would keep writing to the old one.
                if (item.isVideoShow) {
                    if (mediaPlayer.isPlaying()) { //播放中
                        iv_audio.setImageResource(R.drawable.audio_state_stop);
                        stopProgressTimer();
                        startProgressUpdates(timeText1);
                    } else {  //暂停or准备中
                        // Paused or still preparing: shows a fixed snapshot of the last progress
                        // and keeps no timer running.
                        iv_audio.setImageResource(R.drawable.audio_state_initial);
                        timeText1.setText(formatProgress(currentPositionSeconds, durationSeconds));
                        stopProgressTimer();
                    }
                } else {
                    // Rows that are not marked get the audio_state_playing drawable and keep the
                    // item's own audio time text.
                    iv_audio.setImageResource(R.drawable.audio_state_playing);
                }

                titletext.setText(title);
                timetext.setText(time);
                loadCoverImage(imageview, firstThumbnailImgUrl);
                break;
            case TYPE_NOTICE:

                // The flipper children are built only when the view is first inflated. A recycled
                // notice row is returned unchanged.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.notice_item, parent, false);
                    // One flipper child per notice entity. An empty notice list leaves the flipper
                    // with no children.
                    for (int i = 0; i < noticeItems.size(); i++) {
                        InfoEntity noticeEntity = noticeItems.get(i);

                        ViewFlipper viewFlipper = (ViewFlipper) convertView.findViewById(R.id.vf);
                        View item1 = LayoutInflater.from(activity).inflate(R.layout.vf_item_notice, viewFlipper, false);
                        TextView tv_notice = (TextView) item1.findViewById(R.id.tv_title);

                        // A null entity still adds a child with the layout's default text.
                        if (noticeEntity != null) {
                            tv_notice.setText(noticeEntity.getInfotitle());
                        }
                        viewFlipper.addView(item1);
                        viewFlipper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InfoRouter.route(activity, noticeEntity, "");
                            }
                        });

                    }

                }

                break;
        }
        return convertView;
    }

    /**
     * Codes 5 and 6, code 7, and codes 8 and 9 replace the text with a left drawable and clear the
     * text. Code 7 with poitype "" gets the street icon, and any other poitype, including null,
     * gets the map icon. Every other code clears the drawables and shows defaultStr, which callers
     * pass as the formatted time.
     */
    private void setInfoTypeIcon(String infoType,String poitype,String defaultStr,TextView textView) {
        if ("5".equals(infoType)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_link_icon, 0, 0, 0);
            textView.setText("");
        } else {
            if ("6".equals(infoType)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_video_icon, 0, 0, 0);
                textView.setText("");
            } else {
                if ("7".equals(infoType)) {
                    //判断是点还是路
                    if ("".equals(poitype)) {//路
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_lbsstreet_icon, 0, 0, 0);
                        textView.setText("");
                    } else {//地点
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_lbsmap_icon, 0, 0, 0);
                        textView.setText("");
                    }
                }else {
                    if ("8".equals(infoType)||"9".equals(infoType)) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_topic_icon, 0, 0, 0);
                        textView.setText("");
                    } else {
                        // Clearing the drawables matters for recycled rows, which may still carry
                        // an icon from an earlier item.
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        textView.setText(defaultStr);
                    }
                }
            }
        }
    }

    /**
     * Always sets the placeholder background. With save-flow on, the image drawable is cleared so
     * that a recycled row does not keep a previous picture over the placeholder.
     */
    private void loadCoverImage(ImageView image, String url) {
        image.setBackgroundResource(R.drawable.general_default_imagebg3_2);
        if (!this.saveFlowOpen) {
            ImageUtils.display(url, image);
        } else {
            image.setImageDrawable(null);
        }
    }

    /**
     * Same behaviour as loadCoverImage but with a different placeholder background. Only the
     * big-picture row uses it.
     */
    private void loadThumbImage(ImageView image, String url) {
        image.setBackgroundResource(R.drawable.general_default_imagebg2_1);
        if (!this.saveFlowOpen) {
            ImageUtils.display(url, image);
        } else {
            image.setImageDrawable(null);
        }
    }

    /**
     * Each holder caches the child views of one row type and is stored in the row's tag, so
     * rebinding skips findViewById.
     */
    private class OnlyTitleHolder {
        private TextView title = null;
    }

    private class TitleTimeHolder {
        private TextView title = null;
        private TextView time = null;
        private TextView source = null;
        private ImageView typeIcon = null;
    }

    private class NoPicHolder {
        private TextView title = null;
        private TextView content = null;
        private TextView time = null;
        private ImageView typeIcon = null;
    }

    private class LeftPicHolder {
        private TextView title = null;
        private TextView time = null;
        private TextView source = null;
        private ImageView image = null;
        private ImageView typeIcon = null;
    }

    private class RightPicHolder {
        private TextView title = null;
        private TextView time = null;
        private TextView source = null;
        private ImageView image = null;
        private ImageView typeIcon = null;
    }

    private class ThreePicHolder {
        private TextView title = null;
        private ImageView image1 = null;
        private ImageView image2 = null;
        private ImageView image3 = null;
        private TextView time = null;
        private TextView source = null;
        private ImageView typeIcon = null;
    }

    private class BigPicHolder {
        private TextView title = null;
        private ImageView image = null;
    }

    private class LeftPicCommentHolder {
        private TextView title = null;
        private TextView time = null;
        private TextView commentCount = null;
        private ImageView image = null;
        private ImageView typeIcon = null;
    }

    private static class BigVideoHolder {
        private TextView title = null;
        private JCVideoPlayerStandard videoPlayer = null;
    }

    private static class LeftVideoHolder{
        private TextView title = null;
        private TextView time = null;
        private TextView source = null;
        private ImageView image = null;
        private ImageView typeIcon = null;
    }

    private class LeftOneRightTwoHolder {
        private TextView title = null;
        private TextView time = null;
        private ImageView smallImage1 = null;
        private ImageView smallImage2 = null;
        private ImageView bigImage = null;
    }
    private class LeftTwoRightOneHolder {
        private TextView title = null;
        private TextView time = null;
        private ImageView smallImage1 = null;
        private ImageView smallImage2 = null;
        private ImageView bigImage = null;
    }


    /**
     * Receives the resource id of the column header item whose "more" link was clicked.
     */
    public interface OnMoreClickListener {
        void onMoreClick(String resourceId);
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    //音频播放。。。
    final void tryPlayAudio(String url, int position, ImageView iv, TextView timeText, View clickedView) {
        // Plays only when a network connection is reported and the URL is non-empty. Otherwise it
        // shows a short toast and leaves the playback state unchanged.
        if (NetworkUtils.isConnected()) {
            if (!StringUtils.isEmpty(url)) {
                playAudio(url, position, iv, timeText);
            } else {
                ToastUtils.showShort("");
            }
        } else {
            ToastUtils.showShort("");
        }
    }

    /**
     * Three branches: no player yet creates one; a tap on the same row with playback started
     * toggles pause and resume; anything else releases the current player and starts a new one for
     * this row. Preparation is asynchronous, so the playing state is set in the prepared callback.
     */
    private void playAudio(final String url, final int position, final ImageView iv, final TextView timeText) {
        Uri uri = Uri.parse(url);
        // First use: a new player is prepared asynchronously. Its prepared callback starts
        // playback, records the duration, starts progress updates on this row's time view,
        // switches the icon and marks the item.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(activity, uri);
                // An IOException from setDataSource is only printed. The player stays without a
                // data source and playState stays at its previous value.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.start();
                durationSeconds = mediaPlayer.getDuration() / 1000;
                playState = 1;
                currentPositionSeconds = 0;

                startProgressUpdates(timeText);
                iv.setImageResource(R.drawable.audio_state_stop);
                // Guards against the list having shrunk between the tap and the end of
                // preparation.
                if (position < items.size()) {
                    items.get(position).isVideoShow = true;
                }
            });
            // On error the player is reset, every row flag is cleared and the list is redrawn so
            // that no row shows as playing. Returning false reports the error as not handled to
            // MediaPlayer.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mediaPlayer.reset();
                playState = 0;
                for (InfoEntity item : items) {
                    item.isVideoShow = false;
                }
                currentPositionSeconds = 0;

                notifyDataSetChanged();
                ToastUtils.showShort("");
                return false;
            });
        } else if (position == playingPosition && playState != 0) {
            if (playState == 1) {
                mediaPlayer.pause();
                playState = 2;
                iv.setImageResource(R.drawable.audio_state_initial);

                stopProgressTimer();

            } else {
                mediaPlayer.start();
                playState = 1;
                iv.setImageResource(R.drawable.audio_state_stop);

                startProgressUpdates(timeText);
            }
        } else {
            // Stops only if playing, then releases the player, so the old instance is not used
            // again after release. The timer is stopped and the state reset before the new player
            // is prepared.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            stopProgressTimer();
            playState = 0;
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(activity, uri);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Unlike the first-use branch, this callback does not start the timer itself. It marks
            // only this item and calls notifyDataSetChanged, and the rebound audio row then starts
            // updates on its fresh time view.
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.start();
                durationSeconds = mediaPlayer.getDuration() / 1000;
                playState = 1;
                for (InfoEntity item : items) {
                    item.isVideoShow = false;
                }
                if (position < items.size()) {
                    items.get(position).isVideoShow = true;
                }
                currentPositionSeconds = 0;

                notifyDataSetChanged();
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mediaPlayer.reset();
                playState = 0;
                for (InfoEntity item : items) {
                    item.isVideoShow = false;
                }
                currentPositionSeconds = 0;
                notifyDataSetChanged();
                return false;
            });
        }
        // Recorded at tap time, so a second tap on this row before preparation completes compares
        // equal but still sees playState 0.
        playingPosition = position;
    }

    /**
     * Acts only when the shared player is actually playing. Setting state 2 lets the next tap on
     * the same row resume through the toggle branch of playAudio.
     */
    public void pauseAudio() {
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playState = 2;

            stopProgressTimer();

        }
    }

    /**
     * Formats as mm:ss/mm:ss, zero-padding single digits. For example, 75 and 200 give
     * "01:15/03:20". Minutes are not capped, so 125 minutes prints as "125".
     */
    private String formatProgress(int currentPos, int totalDuration) {
        String currentMinute;
        String currentSecond;
        String totalMinute;
        String totalSecond;
        String restMinute = String.valueOf(currentPos / 60);
        if (restMinute.length() == 1) {
            currentMinute = "0" + restMinute;
        } else {
            currentMinute = restMinute;
        }
        String restSecond = String.valueOf(currentPos % 60);
        if (restSecond.length() == 1) {
            currentSecond = "0" + restSecond;
        } else {
            currentSecond = restSecond;
        }
        String totalMinuteStr = String.valueOf(totalDuration / 60);
        if (totalMinuteStr.length() == 1) {
            totalMinute = "0" + totalMinuteStr;
        } else {
            totalMinute = totalMinuteStr;
        }
        String totalSecondStr = String.valueOf(totalDuration % 60);
        if (totalSecondStr.length() == 1) {
            totalSecond = "0" + totalSecondStr;
        } else {
            totalSecond = totalSecondStr;
        }
        return currentMinute + ":" + currentSecond + "/" + totalMinute + ":" + totalSecond;
    }

    /**
     * 启动播放进度定时任务
     */
    public void startProgressUpdates(final TextView textView) {
        // The timer is created lazily. A task is created only when none is active, so a call while
        // one runs keeps the old task and its old text view; callers that switch views call
        // stopProgressTimer first.
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so reading the player and
                    // touching views are posted to the UI thread.
                    activity.runOnUiThread(() -> {
                        if (null != mediaPlayer) {
                            currentPositionSeconds = mediaPlayer.getCurrentPosition() / 1000;
                        }
                        String s = formatProgress(currentPositionSeconds, durationSeconds);
                        // Compares whole seconds. With duration 125, a position of 125 counts as
                        // finished: every flag is cleared, the timer stops, the position resets
                        // and the list is redrawn.
                        if (currentPositionSeconds < durationSeconds) {
                            textView.setText(s);
                        } else {
                            for (InfoEntity item : items) {
                                item.isVideoShow = false;
                            }
                            stopProgressTimer();
                            currentPositionSeconds = 0;
                            notifyDataSetChanged();
                        }
                    });
                }
            };
            // Runs immediately and then every 1000 ms until cancelled.
            progressTimer.schedule(progressTask, 0, 1000);
        }
    }

    /**
     * 停止定时任务
     */
    private void stopProgressTimer() {
        // A cancelled Timer cannot schedule again, so both references are set to null and the next
        // startProgressUpdates creates new ones.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }
}
