/*
 * Shows a street-view panorama at a given point. initData reads latitude and longitude from the
 * arguments, shifts them with convertCoordinates, turns off indoor guidance and sets the panorama
 * position.
 */
package com.eldero.android.product.base.traffic.lbsStreet;

import android.os.Bundle;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import org.xutils.view.annotation.ViewInject;

public class LBSStreetFragment extends BaseFragment {

    @ViewInject(R.id.street_view)
    private StreetViewPanoramaView streetView;

    double latitude;
    double longitude;

    public static LBSStreetFragment newInstance(double latitude, double longitude) {
        Bundle bundle = new Bundle();
        bundle.putDouble("LATITUDE", latitude);
        bundle.putDouble("LONGITUDE", longitude);
        LBSStreetFragment fragment = new LBSStreetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lbs_street_main;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            latitude = args.getDouble("LATITUDE", 0);
            longitude = args.getDouble("LONGITUDE", 0);
        }
        // Must run before setPosition, and only once per read. It overwrites the fields in place,
        // so a second call would shift the point again.
        convertCoordinates();
        StreetViewPanorama streetViewPanorama = streetView.getStreetViewPanorama();
        streetViewPanorama.setIndoorGuidanceEnabled(false);
        streetViewPanorama.setPosition(latitude, longitude);

    }

    @Override
    protected void initEvents() {

    }

    // 去除坐标偏移（BD-09 转 GCJ-02 的近似算法）
    public void convertCoordinates() {
        // Worked case: latitude 0.006 and longitude 0.0065 make x and y 0. That gives z 0, so the
        // result is latitude 0, longitude 0 whatever theta is.
        final double x = longitude - 0.0065;
        final double y = latitude - 0.006;
        final double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        final double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        longitude = z * Math.cos(theta);
        latitude = z * Math.sin(theta);
    }

    @Override
    public void initView() {

    }

}
