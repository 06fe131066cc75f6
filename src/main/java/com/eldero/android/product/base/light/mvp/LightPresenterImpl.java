/*
 * Fills the service tab's view. Weather comes from the weather URL over xUtils http and is read
 * with Gson. Grades come either from ColumnDataSource on the device or from ColumnModel over the
 * network. Each answer goes straight to the view field, and no other state is kept between calls.
 */
package com.eldero.android.product.base.light.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.column.data.ColumnDataSource;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.column.mvp.ColumnCallbacks;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A failed request leaves the view as it is.
 */
public class LightPresenterImpl extends BasePresenter<LightContract.LightView> implements LightContract.LightPresenter {

    @Override
    public void requestWeather(String code, String name) {
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().buildWeatherUrl(code, name));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only an answer naming a city is shown, so an empty body (null from Gson) or an
                // answer without city changes nothing.
                WeatherInfo weatherInfo = new Gson().fromJson(result, WeatherInfo.class);
                if (weatherInfo != null && weatherInfo.getCity() != null) {
                    view.showWeather(weatherInfo);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void requestCityWeather(String name) {
        // Same request with an empty code, so the answer follows requestWeather's rules.
        requestWeather("", name);
    }

    @Override
    public void queryGrades(String cateId) {
        List<ColumnModel.ColumnInfo> grades = new ColumnDataSource().query(cateId);
        // When nothing is kept, the view stays as it is until requestGrades answers.
        if (!grades.isEmpty()) {
            view.showGrades(grades);
        }
    }

    /**
     * Two levels deep: the grades and their applications, which the grade blocks read from the device.
     */
    @Override
    public void requestGrades(String cateId) {
        // "2" asks for two levels below cateId. A failure is dropped, and the view keeps what
        // queryGrades showed.
        new ColumnModel().requestCates(cateId, "2", new ColumnCallbacks.ChildColumnsCallback() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(List<ColumnModel.ColumnInfo> list) {
                // Shown even when the list is empty, unlike in queryGrades.
                view.showGrades(list);
            }
        });
    }
}
