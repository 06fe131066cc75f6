/*
 * Gson fills these fields by name from a weather answer, and the getters only read them.
 * LightPresenterImpl shows an instance only when city is set, so the other fields may still be
 * null.
 */
package com.eldero.android.product.base.light.mvp;

/**
 * Today's weather of a city as weather_new.do answers it; daypicurl names the weather's icon, such as "qing.png".
 */
public class WeatherInfo {
    private String city;
    private String weather;
    private String daypicurl;
    private String temperature;
    private String pm;
    private String advice;

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    public String getDaypicurl() {
        return daypicurl;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getPM() {
        return pm;
    }

    public String getAdvice() {
        return advice;
    }
}
