package com.eldero.android.product.base.light.mvp;

import com.eldero.android.TestUtil;
import com.eldero.android.product.base.column.data.ColumnDataSource;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;
import com.eldero.android.server.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LightPresenterImplTest {

    private final List<WeatherInfo> weather = new ArrayList<>();
    private final List<List<ColumnInfo>> grades = new ArrayList<>();

    @Test
    public void showsTheWeatherByCodeOrNameAndTheGradesWithTheirApplications() throws Exception {
        LightPresenterImpl presenter = new LightPresenterImpl();
        presenter.attachView(new LightContract.LightView() {
            public void showWeather(WeatherInfo weatherInfo) {
                weather.add(weatherInfo);
            }

            public void showGrades(List<ColumnInfo> list) {
                grades.add(list);
            }

            public void initView() {
            }
        });
        presenter.queryGrades("130");
        try (PortalServer server = PortalServer.start()) {
            presenter.requestWeather("101010100", "北京");
            TestUtil.waitFor(() -> weather.size() == 1);
            presenter.requestCityWeather("南京");
            TestUtil.waitFor(() -> weather.size() == 2);
            presenter.requestGrades("130");
            TestUtil.waitFor(() -> grades.size() == 1);
        }
        assertEquals("qing.png", weather.get(0).getDaypicurl());
        assertEquals("PM2.5 35", weather.get(0).getPM());
        assertEquals("南京", weather.get(1).getCity());
        assertEquals("小雨", weather.get(1).getWeather());
        assertEquals(2, grades.get(0).size());
        assertEquals("便民服务", grades.get(0).get(0).getResourceName());
        // the grade blocks find their applications on the device
        List<ColumnInfo> applications = new ColumnDataSource().query("131");
        assertEquals("http://portal.example/light/bus.html", applications.get(0).getLightappurl());
        assertEquals("1", applications.get(0).getLightapptype());
        presenter.queryGrades("130");
        assertEquals(2, grades.get(1).size());
    }
}
