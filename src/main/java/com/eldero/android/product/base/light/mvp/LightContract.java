/*
 * Declares the service tab's MVP contract: LightPresenter fetches a city's weather and the tab's
 * grades, from the device or the server, and hands them to LightView's showWeather and showGrades.
 */
package com.eldero.android.product.base.light.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;

import java.util.List;

/**
 * The service tab: the weather of a city, and the grades (the child columns of the tab's column), each holding
 * its applications.
 */
public class LightContract {

    public interface LightView extends BaseView {

        void showWeather(WeatherInfo weatherInfo);

        void showGrades(List<ColumnInfo> grades);
    }

    public interface LightPresenter extends com.eldero.android.platform.base.Presenter<LightView> {

        void requestWeather(String code, String name);

        /**
         * The weather of a city known by its name only.
         */
        void requestCityWeather(String name);

        void queryGrades(String cateId);

        /**
         * Asks the server, whereas queryGrades reads only what is kept.
         */
        void requestGrades(String cateId);
    }
}
