package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.TestUtil;
import com.eldero.android.server.PortalServer;
import com.fenghj.android.utilslibrary.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePresenterImplTest {

    private final List<Object[]> shown = new ArrayList<>();

    @Test
    public void keepsTheServersChannelsAndShowsThemFromTheDeviceNextTime() throws Exception {
        HomePresenterImpl presenter = new HomePresenterImpl();
        presenter.attachView(new HomeContract.HomeView() {
            public void showChannels(List<IndexFrameResponse.Channel> channels, boolean isRemote) {
                shown.add(new Object[]{channels, isRemote});
            }

            public void showError(String message) {
            }

            public void initView() {
            }
        });
        presenter.loadLocal();
        assertTrue(shown.isEmpty());

        try (PortalServer server = PortalServer.start()) {
            presenter.loadRemote();
            TestUtil.waitFor(() -> shown.size() == 1);
        }
        assertEquals(true, shown.get(0)[1]);
        assertEquals("1", PreferenceUtils.getInstance().getString("first_flag", "-1"));

        presenter.loadLocal();
        assertEquals(false, shown.get(1)[1]);
        for (Object[] channels : shown) {
            List<IndexFrameResponse.Channel> list = (List<IndexFrameResponse.Channel>) channels[0];
            assertEquals(4, list.size());
            assertEquals("首页", list.get(0).getName());
            assertEquals("112", list.get(0).getInventtype());
            assertEquals("1", list.get(1).getChanneltype());
        }
    }
}
