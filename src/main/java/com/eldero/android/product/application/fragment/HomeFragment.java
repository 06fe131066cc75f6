/*
 * Hosts the home screen: a presenter loads channel lists, first local then remote, and
 * showChannels turns each list into either a bottom tab bar or a single full-screen page. With two
 * to five channels each gets a tab; with more than five the first four get tabs and the rest sit
 * behind a "更多" tab that opens MoreTabDialog. Selecting a tab hides every created page and lazily
 * creates or shows the one for that tab's integer tag, so the five fragment fields, the tab tags
 * and the tabItems indexes share one numbering. tabItems is also read by the bottom-bar show and
 * hide methods.
 */
package com.eldero.android.product.application.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.RomUtils;
import com.fenghj.android.utilslibrary.StatusBarUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.FragmentFactory;
import com.eldero.android.product.base.indexFrame.frame.SlidingMenuActivity;
import com.eldero.android.product.base.indexFrame.mvp.HomeContract;
import com.eldero.android.product.base.indexFrame.mvp.HomePresenterImpl;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameResponse.Channel;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.product.view.MoreTabDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class HomeFragment extends BaseFragment<HomeContract.HomePresenter> implements HomeContract.HomeView {

    @ViewInject(R.id.general_toolbar)
    private android.support.v7.widget.Toolbar toolbar;
    @ViewInject(R.id.home_tablayout)
    private TabLayout tabLayout;
    //底部导航栏布局
    @ViewInject(R.id.home_bottom_ll)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.view_status_bar_place)
    public View statusBarPlaceholder;
    @ViewInject(R.id.home_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.home_reload_tv)
    private TextView reloadTextView;

    /**
     * Page slots for tab tags 0 to 4; each is created on first selection and afterwards only
     * hidden or shown.
     */
    private Fragment fragment1, fragment2,fragment3,fragment4,fragment5;//tab切换

    /**
     * Channels that get their own tab, in tab order; index i matches tag i and slot fragment(i+1).
     */
    private List<Channel> tabItems = new ArrayList<Channel>();//tab显示的内容
    /**
     * Channels past the fourth when there are more than five; when non-empty, tag 4 opens the
     * dialog instead of a page.
     */
    private List<Channel> moreItems = new ArrayList<Channel>();//更多弹出的内容

    private void tintTabIcon(Drawable drawable, ImageView imageView){
        //颜色渲染
        int[] colors = new int[3];
        // colors[k] pairs with states[k]: selected and pressed use the theme color, every other
        // state a fixed grey.
        colors[0] = ContextCompat.getColor(getActivity(), R.color.app_theme_color);
        colors[1] = ContextCompat.getColor(getActivity(), R.color.app_theme_color);
        colors[2] = Color.parseColor("#A0998E");
        int[][] states = new int[3][];

        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_pressed};
        // An empty state set matches any view state, and ColorStateList uses the first matching
        // entry, so this one must stay last or it would mask the selected and pressed colors.
        states[2] = new int[0];

        ColorStateList tintList = new ColorStateList(states, colors);
        StateListDrawable drawableNormal = new StateListDrawable();
        //添加三种状态，默认状态是normal状态
        drawableNormal.addState(states[0], drawable);//selected状态
        drawableNormal.addState(states[1], drawable);//pressed状态
        drawableNormal.addState(states[2], drawable);//默认状态
        //强调一下，这里要注意对ConstantState进行一次mutate()深克隆
        Drawable.ConstantState constantState = drawableNormal.getConstantState();
        // The tint is applied to this wrapped copy only; when the constant state is null the
        // StateListDrawable itself is wrapped instead.
        @SuppressLint("RestrictedApi") Drawable normalState = DrawableCompat.wrap(constantState != null ? constantState.newDrawable(): drawableNormal).mutate();
        DrawableCompat.setTintList(normalState, tintList);
        imageView.setImageDrawable(normalState);
    }

    /**
     * 构建tab布局
     */
    private void buildTabs() {
        // Shown here because showChannels hides the bar for zero or one channel; old tabs are
        // removed first so a second delivery does not duplicate them.
        bottomLayout.setVisibility(View.VISIBLE);
        tabLayout.removeAllTabs();
        //频道tab
        for (int i = 0; i < tabItems.size(); i++) {
            Channel channel = tabItems.get(i);
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_tab, tabLayout, false);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.tab_iv);
            TextView textView = (TextView) inflate.findViewById(R.id.tab_tv);
            // Only the first three tabs get a tinted icon here; tabs with index 3 or 4 keep the
            // image view as inflated.
            switch (i){
                case 0:
                    tintTabIcon(ContextCompat.getDrawable(getActivity(),R.drawable.home_tab_selector_shouye),imageView);
                    break;
                case 1:
                    tintTabIcon(ContextCompat.getDrawable(getActivity(),R.drawable.home_tab_selector_fuwu),imageView);
                    break;
                case 2:
                    tintTabIcon(ContextCompat.getDrawable(getActivity(),R.drawable.home_tab_selector_wode),imageView);
                    break;
                default:
                    break;
            }
            textView.setText(channel.getName());
            TabLayout.Tab newTab = tabLayout.newTab();
            newTab.setCustomView(inflate);
            // The tag, not the tab's position, drives onTabSelected, so it must equal the
            // channel's index in tabItems.
            newTab.setTag(i);
            // Selecting the first tab as it is added fires onTabSelected with tag 0, which creates
            // or shows fragment1, provided the listener from initData is already registered.
            tabLayout.addTab(newTab,i == 0);
        }
        //更多tab
        if (moreItems != null && moreItems.size() > 0){
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_tab, tabLayout, false);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.tab_iv);
            TextView textView = (TextView) inflate.findViewById(R.id.tab_tv);
            tintTabIcon(ContextCompat.getDrawable(getActivity(),R.mipmap.ic_home_tab_more),imageView);
            textView.setText("更多");
            TabLayout.Tab newTab = tabLayout.newTab();
            newTab.setCustomView(inflate);
            // Tag 4 is also used by a fifth channel tab, but the two never coexist: more than five
            // channels leaves only four channel tabs, five or fewer leaves moreItems empty.
            newTab.setTag(4);
            tabLayout.addTab(newTab);
        }
    }

    /**
     * 给状态栏占位布局设置颜色
     * @param color 状态栏颜色
     */
    private void setStatusBarColor(int color) {
        if (statusBarPlaceholder != null) {
            statusBarPlaceholder.setBackgroundColor(color);
        }
    }

    @Override
    public void initView() {
        // presenter is used by initEvents and the reload button, so it must be set before either
        // runs.
        presenter = new HomePresenterImpl();
    }

    @Override
    public void showChannels(List<Channel> channels,boolean local) {
        // Both lists are emptied first so the later remote delivery replaces the local one instead
        // of appending to it.
        moreItems.clear();
        tabItems.clear();
        // For a local list the first page is removed and set to null so the next selection of tag
        // 0 rebuilds it from the new data; pages 2 to 5 are kept.
        if (local){
            //先移除之前的首个fragment
            if (fragment1 != null){
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(fragment1);
                transaction.commit();
                fragment1 = null;
            }
            // Local result: an empty or null list shows the reload text, otherwise both indicators
            // are hidden.
            if (channels != null && channels.size() > 0){
                progressBar.setVisibility(View.GONE);
                reloadTextView.setVisibility(View.GONE);
            }else {
                progressBar.setVisibility(View.GONE);
                reloadTextView.setVisibility(View.VISIBLE);
            }
        }else {
            // Remote result: an empty or null list keeps the progress bar visible, and the reload
            // text is hidden either way.
            if (channels != null && channels.size() > 0){
                progressBar.setVisibility(View.GONE);
            }else {
                progressBar.setVisibility(View.VISIBLE);
            }
            reloadTextView.setVisibility(View.GONE);
        }
        if (channels != null && channels.size() > 1){
            // Example: 7 channels put indices 0 to 3 in tabItems and 4 to 6 in moreItems, giving
            // four channel tabs plus the more tab; exactly 5 channels all become tabs with tags 0
            // to 4.
            if (channels.size() > 5){
                for (int i = 0; i < channels.size(); i++){
                    if (i < 4){
                        tabItems.add(channels.get(i));
                    }else {
                        moreItems.add(channels.get(i));
                    }
                }
            }else {
                // tabItems now refers to the caller's list rather than a copy.
                tabItems = channels;
            }
            buildTabs();
        }else {
            // Zero or one channel means no tab bar; a single channel is shown directly in
            // fragment1, while an empty or null list adds nothing and leaves the current pages as
            // they are.
            bottomLayout.setVisibility(View.GONE);
            if (channels != null && channels.size() == 1){
                tabItems = channels;
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Hiding and then showing the same existing fragment in one transaction leaves it
                // visible; only a null fragment1 is newly created and added.
                if (fragment1 != null){
                    transaction.hide(fragment1);
                }
                if (fragment1 == null) {
                    fragment1 = FragmentFactory.createFromChannel(tabItems.get(0));
                    transaction.add(R.id.product_home_fl, fragment1, "1");
                } else {
                    transaction.show(fragment1);
                }
                transaction.commit();
            }
        }

    }

    /**
     * Dark status-bar text is requested through the MIUI or Flyme helpers, or through the standard
     * call from Android M; on other older systems no such call is made and a white bar color is
     * turned light grey instead. The color is applied to the placeholder view in every case.
     */
    protected void setStatusBar(boolean darkFont, int barColor) {
        if (darkFont) {
            if (RomUtils.isMiui()) {
                StatusBarUtils.setMiuiDarkMode(getActivity(), true);
            } else if (RomUtils.isFlyme()) {
                StatusBarUtils.setFlymeDarkMode(getActivity(), true);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setDarkMode(getActivity(), true);
            } else {
                if (barColor == Color.WHITE) {
                    barColor = Color.LTGRAY;
                }
            }
        }
        setStatusBarColor(barColor);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frament_home_center;
    }

    @Override
    public void initData() {
        // From KitKat the placeholder takes the theme color with darkFont false, so only the color
        // is set; below KitKat the placeholder is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBar(false, ContextCompat.getColor(getActivity(), R.color.app_theme_color));
        } else if (null != statusBarPlaceholder) {
            statusBarPlaceholder.setVisibility(View.GONE);
        }
        toolbar.inflateMenu(R.menu.menu_home);
        toolbar.setNavigationOnClickListener(v -> {
            if (getActivity() != null) {
                // The host activity must be a SlidingMenuActivity or the cast throws; these checks
                // skip the toggle when the fragment has no activity or is not added.
                if (isAdded()) {
                    ((SlidingMenuActivity)getActivity()).toggleMenu();
                }
            }
        });
        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.toolbar_search) {
                startActivity(new Intent(getActivity(), SearchInfoActivity.class));
            }
            // Returning true marks every menu click as handled, including ids other than search.
            return true;
        });
        //去掉搜索按钮的长按提示
        // Posted so the lookup runs after the menu inflated above has its item view; the null
        // check covers the item not being there yet.
        new Handler().post(() -> {
            View view = toolbar.findViewById(R.id.toolbar_search);
            if (view != null) {
                view.setOnLongClickListener(v -> false);
            }
        });
        //tab监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Every created page is hidden first, so only the page for the chosen tag is
                // visible once the transaction commits.
                if (fragment1 != null) {
                    transaction.hide(fragment1);
                }
                if (fragment2 != null) {
                    transaction.hide(fragment2);
                }
                if (fragment3 != null) {
                    transaction.hide(fragment3);
                }
                if (fragment4 != null) {
                    transaction.hide(fragment4);
                }
                if (fragment5 != null) {
                    transaction.hide(fragment5);
                }
                // Tags are always Integer values set in buildTabs, so the unboxing cast holds for
                // tabs built there.
                int position = (int)tab.getTag();
                switch (position){
                    case 0:
                        if (fragment1 == null){
                            // The tabItems index equals the tag, so tab k builds its page from
                            // channel k.
                            fragment1 = FragmentFactory.createFromChannel(tabItems.get(0));
                            transaction.add(R.id.product_home_fl,fragment1,"1");
                        }else {
                            transaction.show(fragment1);
                        }
                        break;
                    case 1:
                        if (fragment2 == null){
                            fragment2 = FragmentFactory.createFromChannel(tabItems.get(1));
                            transaction.add(R.id.product_home_fl,fragment2,"2");
                        }else {
                            transaction.show(fragment2);
                        }
                        break;
                    case 2:
                        if (fragment3 == null){
                            fragment3 = FragmentFactory.createFromChannel(tabItems.get(2));
                            transaction.add(R.id.product_home_fl,fragment3,"3");
                        }else {
                            transaction.show(fragment3);
                        }
                        break;
                    case 3:
                        if (fragment4 == null){
                            fragment4 = FragmentFactory.createFromChannel(tabItems.get(3));
                            transaction.add(R.id.product_home_fl,fragment4,"4");
                        }else {
                            transaction.show(fragment4);
                        }
                        break;
                    case 4:
                        //更多
                        if (moreItems != null && moreItems.size() > 0){
                            // Overflow case: the dialog gets moreItems and the bar's current
                            // height, and the method returns without committing, so the hides
                            // queued above are discarded and the current page stays visible.
                            MoreTabDialog moreTabDialog = new MoreTabDialog(getActivity(),moreItems,bottomLayout.getHeight());
                            moreTabDialog.show();
                            return;
                        }else {
                            if (fragment5 == null){
                                // Reached only with exactly five channels, when tag 4 is an
                                // ordinary channel tab.
                                fragment5 = FragmentFactory.createFromChannel(tabItems.get(4));
                                transaction.add(R.id.product_home_fl,fragment5,"5");
                            }else {
                                transaction.show(fragment5);
                            }
                        }
                        break;
                    default:
                        // Unknown tags return without committing, so the pages are left as they
                        // were.
                        return;
                }
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Selecting the already-selected more tab calls this method rather than
                // onTabSelected, so the dialog is reopened here.
                int position = (int)tab.getTag();
                if (position == 4){
                    if (moreItems != null && moreItems.size() > 0) {
                        MoreTabDialog moreTabDialog = new MoreTabDialog(getActivity(), moreItems,bottomLayout.getHeight());
                        moreTabDialog.show();
                    }
                }
            }
        });
        reloadTextView.setOnClickListener(v -> {
            // Retry requests only the remote list and shows the spinner in place of the reload
            // text meanwhile.
            progressBar.setVisibility(View.VISIBLE);
            reloadTextView.setVisibility(View.GONE);
            presenter.loadRemote();
        });
    }

    @Override
    public void initEvents() {
        // The local load is requested before the remote one; showChannels handles the two
        // deliveries differently through its local flag.
        presenter.loadLocal();
        presenter.loadRemote();
    }

    //底部导航栏下滑消失
    public void hideBottomBar(){
        // Applies only with more than one tab item, since with a single channel showChannels has
        // already hidden the bar.
        if (getActivity() != null && isAdded() && tabItems != null && tabItems.size() > 1){
            bottomLayout.setVisibility(View.GONE);
            bottomLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_bottom_down));
        }
    }
    //底部导航栏上滑显示
    public void showBottomBar(){
        if (getActivity() != null && isAdded() && tabItems != null && tabItems.size() > 1){
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_bottom_up));
        }
    }

    @Override
    public void showError(String msg) {
        // When tabs already exist the error only raises a toast and the content stays; with no
        // items the reload text appears.
        if (tabItems != null && tabItems.size() > 0){
            progressBar.setVisibility(View.GONE);
            reloadTextView.setVisibility(View.GONE);
        }else {
            progressBar.setVisibility(View.GONE);
            reloadTextView.setVisibility(View.VISIBLE);
        }
        ToastUtils.showText(msg);
    }

}
