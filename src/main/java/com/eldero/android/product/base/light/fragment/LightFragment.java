/*
 * Shows the weather for the user's city above a list of grade sections, each of which holds a grid
 * of apps. When the user is logged in and grants coarse location, a LocationHelper posts its
 * result to LocationHandler. If the located city matches the stored one, the stored city code is
 * reused; otherwise a dialog lets the user switch cities. The weather data comes back from the
 * presenter through showWeather, and the grade data through showGrades. The current city name and
 * code are read from and written to PreferenceUtils under "currentcityname" and "currentcitycode",
 * with AppConfig defaults.
 */
package com.eldero.android.product.base.light.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.location.LocationHelper;
import com.eldero.android.product.base.indexFrame.frame.SlidingMenuActivity;
import com.eldero.android.product.base.light.grade.LightGradeBuilder;
import com.eldero.android.product.base.light.mvp.LightContract;
import com.eldero.android.product.base.light.mvp.LightPresenterImpl;
import com.eldero.android.product.base.light.mvp.WeatherInfo;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.view.LocationCityDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class LightFragment extends BaseFragment<LightContract.LightPresenter> implements LightContract.LightView {

    @ViewInject(R.id.top_title_tv)
    public TextView titleText;

    @ViewInject(R.id.weather_city_r1)
    private LinearLayout cityLayout;

    @ViewInject(R.id.add_grad_view)
    private LinearLayout gradeContainer;
    @ViewInject(R.id.city_txt)
    private TextView cityText;

    @ViewInject(R.id.weather_temp_txt)
    private TextView weatherTempText;

    @ViewInject(R.id.weather_temp_img)
    private ImageView weatherTempImg;

    @ViewInject(R.id.temperature_txt)
    private TextView temperatureText;

    @ViewInject(R.id.airquality_txt)
    private TextView airQualityText;

    @ViewInject(R.id.airquality_level)
    private TextView airQualityLevelText;


    @ViewInject(R.id.general_toolbar)
    private Toolbar toolbar;

    /**
     * Created in initData and passed to each new LocationHelper; it must exist before
     * startLocation runs.
     */
    private LocationHandler locationHandler;

    private RxPermissions rxPermissions;

    /**
     * Holds the stored full city name, not the two-character form the located city is cut to in
     * LocationHandler.
     */
    public String cityName;

    private LocationHelper locationHelper;

    private LightGradeBuilder gradeBuilder;

    private String cateId;
    private String cityCode;





    /**
     * Static, and holding the fragment through a WeakReference, so a queued message does not keep
     * a destroyed fragment alive; onDestroy also clears its queue.
     */
    private static class LocationHandler extends Handler {

        private WeakReference<LightFragment> fragmentRef;

        private LocationHandler(LightFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the client on any message, so each startLocation call yields at most one
            // result that is handled.
            if (fragmentRef.get().locationHelper.locationClient != null && fragmentRef.get().locationHelper.locationClient.isStarted()) {
                fragmentRef.get().locationHelper.locationClient.stopLocation();
            }

            switch (msg.what) {
                // 定位失败
                case 123:
                    // On failure the weather falls back to the stored city code and name.
                    ToastUtils.showShort("天气定位失败。。。。");
                    fragmentRef.get().presenter.requestWeather(fragmentRef.get().cityCode,fragmentRef.get().cityName);
                    break;
                // 定位结果，携带城市名
                case 456:
                    // The city arrives in the message's Bundle under "city"; a missing key gives
                    // the empty string, so the length check below covers both cases.
                    String cityName = msg.getData().getString("city", "");
                    // Names shorter than two characters are dropped, which also keeps the
                    // substring(0, 2) calls below from throwing.
                    if (StringUtils.isEmpty(cityName) || cityName.length() < 2) {
                        return;
                    }
                    // Only the first two characters of the located name are compared. For example,
                    // a located name of five characters is cut to its first two, and that pair
                    // must equal the whole stored cityName. On a match, the code is read again
                    // from preferences before the weather request.
                    if(fragmentRef.get().cityName.equals(cityName.substring(0,2))){
                        fragmentRef.get().cityCode  = PreferenceUtils.getInstance().getString("currentcitycode", AppConfig.defaultCityCode);
                        fragmentRef.get().presenter.requestWeather(fragmentRef.get().cityCode,fragmentRef.get().cityName);
                        return;
                    }
                    // A different city opens the picker with the two-character name; the weather
                    // is then requested from the dialog's callbacks.
                    fragmentRef.get().showCityPicker(cityName.substring(0,2));
                    break;
            }
        }
    }

    /**
     * A new LocationHelper is built on each request, so a later call replaces the helper the
     * handler reads from.
     */
    private void startLocation() {
        locationHelper = new LocationHelper(locationHandler);
        locationHelper.locationClient.startLocation();
    }


    /**
     * The id is stored under "CATE_ID" and read back in initData, with "" as the default when it
     * is absent.
     */
    public static LightFragment newInstance(String cateId) {

        Bundle bundle = new Bundle();
        bundle.putString("CATE_ID", cateId);

        LightFragment fragment = new LightFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps a weather icon file name to a drawable level from 1 to 13. For example, "yin.png" gives
     * level 3. This relies on the image view's drawable being level-based.
     */
    public static void setWeatherIcon(ImageView imageView,String weatherIcon){
        int level;
        if ("qing.png".equals(weatherIcon)) {// 晴
            level = 1;
        } else if ("duoyun.png".equals(weatherIcon)) {// 多云
            level = 2;
        } else if ("yin.png".equals(weatherIcon)) {// 阴
            level = 3;
        } else if ("xiaoyu.png".equals(weatherIcon)) {// 小雨
            level = 4;
        } else if ("zhongyu.png".equals(weatherIcon)) {// 中雨
            level = 5;
        } else if ("zhenyu.png".equals(weatherIcon)) {// 阵雨
            level = 6;
        } else if ("leizhenyu.png".equals(weatherIcon)) {// 雷阵雨
            level = 7;
        } else if ("dayu.png".equals(weatherIcon)) {// 大雨
            level = 8;
        } else if ("baoyu.png".equals(weatherIcon)) {// 暴雨
            level = 9;
        } else if ("yujiaxue.png".equals(weatherIcon)) {// 雨加雪
            level = 10;
        } else if ("xiaoxue.png".equals(weatherIcon)) {// 小雪
            level = 11;
        } else if ("zhongxue.png".equals(weatherIcon)) {// 中雪
            level = 12;
        } else if ("daxue.png".equals(weatherIcon)) {// 大雪
            level = 13;
        } else {
            // An unknown or null name leaves the image's current level unchanged.
            return;
        }
        imageView.setImageLevel(level);
    }

    @Override
    public void showWeather(WeatherInfo weatherInfo) {
        cityText.setText(weatherInfo.getCity());

        weatherTempText.setText(weatherInfo.getWeather());
        // The icon is updated only for a non-empty day picture name. The advice line below is only
        // ever made visible here, never hidden.
        if(weatherInfo.getDaypicurl() != null && !"".equals(weatherInfo.getDaypicurl())){
            setWeatherIcon(weatherTempImg,weatherInfo.getDaypicurl());
        }
        temperatureText.setText(weatherInfo.getTemperature());


        airQualityText.setText(weatherInfo.getPM());
        if(!StringUtils.isEmpty(weatherInfo.getAdvice())){
            airQualityLevelText.setVisibility(View.VISIBLE);
            airQualityLevelText.setText(weatherInfo.getAdvice());
        }

    }

    @Override
    public void showGrades(List<ColumnModel.ColumnInfo> grades) {
        // Previous grade views are cleared first, so repeated calls replace the sections rather
        // than append to them.
        gradeContainer.removeAllViews();
        if(grades != null && grades .size() > 0){
            for(ColumnModel.ColumnInfo info : grades){
                // This static flag is read by createGradeView. It is true only when there is
                // exactly one grade, and then every section's title is hidden.
                LightGradeBuilder.singleItem = grades.size() > 1?false:true;
                gradeContainer.addView(gradeBuilder.createGradeView(info));
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.light_list_fragment;
    }

    @Override
    protected void initData() {
        toolbar.inflateMenu(R.menu.menu_home);
        titleText.setText("服务");

        toolbar.setNavigationOnClickListener(view -> {
            if (getActivity() != null && isAdded()) {
                ((SlidingMenuActivity) getActivity()).toggleMenu();
            }
        });

        toolbar.setOnMenuItemClickListener(item -> {

            if (item.getItemId() == R.id.toolbar_search) {
                startActivity(new Intent(getActivity(), SearchInfoActivity.class));
            }

            return true;
        });

        // The handler must exist before requestLocation in initEvents starts location.
        locationHandler = new LocationHandler(this);

        rxPermissions = new RxPermissions(getActivity());

        // Without arguments, cateId stays null and is passed as such to the presenter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getString("CATE_ID", "");
        }

        // The stored city is shown and requested at once, so weather appears before any location
        // result.
        cityName = PreferenceUtils.getInstance().getString("currentcityname", AppConfig.defaultCityName);
        cityCode = PreferenceUtils.getInstance().getString("currentcitycode", AppConfig.defaultCityCode);
        cityText.setText(cityName);

        // Needs presenter, which is created in initView.
        presenter.requestWeather(cityCode,cityName);

        gradeBuilder = new LightGradeBuilder(getActivity());

        // Tapping the city area runs the same location flow as startup.
        cityLayout.setOnClickListener(view -> {
            requestLocation();
        });
    }



    @Override
    protected void initEvents() {
        // queryGrades and requestGrades both take the same cateId; their results reach the screen
        // through showGrades.
        requestLocation();

        presenter.queryGrades(cateId);

        presenter.requestGrades(cateId);

    }
    /**
     * Location is used only when AppConfig.autoLogin is set. The permission request is bound to
     * the fragment's lifecycle, so the result is dropped once the fragment is gone. A refusal
     * shows a toast and makes no new weather request; the one from initData still stands.
     */
    public void requestLocation(){
        if (AppConfig.autoLogin) {
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .compose(bindToLifecycle())
                    .subscribe(granted -> {
                        if (granted) {
                            startLocation();
                        } else {
                            ToastUtils.showLong("您没有授权，请在设置中打开授权");
                        }
                    });
            return;
        }

        // Without autoLogin, the stored city code and name are requested directly.
        presenter.requestWeather(cityCode,cityName);
    }
    /**
     * Confirming stores the new name and requests the weather by name only. The stored city code
     * is not updated here, so cityCode keeps its old value.
     */
    public void showCityPicker(String name) {
        LocationCityDialog dialog = new LocationCityDialog(getActivity(), name);
        dialog.setListener(new LocationCityDialog.OnCityChangeListener() {
            @Override
            public void onChange() {
                cityName = name;
                PreferenceUtils.getInstance().put("currentcityname", name);
                cityText.setText(name);
                presenter.requestCityWeather(name);
            }
            @Override
            public void onCancel() {
                // Cancelling keeps the current city and reloads its weather.
                presenter.requestWeather(cityCode,cityName);
            }
        });
        dialog.show();
    }

    @Override
    public void initView() {
        presenter = new LightPresenterImpl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued location messages so the handler does not act on the fragment after
        // destruction.
        if(locationHandler!=null){
            locationHandler.removeCallbacksAndMessages(null);
        }
    }
}
