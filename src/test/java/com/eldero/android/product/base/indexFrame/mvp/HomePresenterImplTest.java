/*
 * Tests HomePresenterImpl through a view that only records its calls. A remote load shows the
 * server's channels marked as remote, stores the server's first_flag and keeps the channels. A
 * later local load then shows the same channels marked as local. An answer that carries a new flag
 * but no channels makes loadRemote report an error, and a second remote call can still fill the
 * cache.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.TestUtil;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Responses;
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

    /**
     * Each entry holds the channel list passed to showChannels and its isRemote flag, in the order
     * the calls happened.
     */
    private final List<Object[]> shown = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /**
     * Builds a presenter whose view adds to shown and errors; both lists belong to the test
     * instance, so every test starts with them empty.
     */
    private HomePresenterImpl presenter() {
        HomePresenterImpl presenter = new HomePresenterImpl();
        presenter.attachView(new HomeContract.HomeView() {
            public void showChannels(List<IndexFrameResponse.Channel> channels, boolean isRemote) {
                shown.add(new Object[]{channels, isRemote});
            }

            public void showError(String message) {
                errors.add(message);
            }

            public void initView() {
            }
        });
        return presenter;
    }

    @Test
    public void keepsTheServersChannelsAndShowsThemFromTheDeviceNextTime() throws Exception {
        HomePresenterImpl presenter = presenter();
        // With nothing kept on the device yet, loadLocal shows nothing at all, not even an empty
        // list.
        presenter.loadLocal();
        assertTrue(shown.isEmpty());

        try (PortalServer server = PortalServer.start()) {
            presenter.loadRemote();
            TestUtil.waitFor(() -> shown.size() == 1);
        }
        assertEquals(true, shown.get(0)[1]);
        // The flag from the server's answer is kept in preferences; "-1" is only the default the
        // test reads if nothing was stored.
        assertEquals("1", PreferenceUtils.getInstance().getString("first_flag", "-1"));

        presenter.loadLocal();
        assertEquals(false, shown.get(1)[1]);
        // The remote and the local entries must carry the same four channels with the same fields,
        // which shows the channels are stored in full and not only by name.
        for (Object[] channels : shown) {
            List<IndexFrameResponse.Channel> list = (List<IndexFrameResponse.Channel>) channels[0];
            assertEquals(4, list.size());
            assertEquals("首页", list.get(0).getName());
            assertEquals("112", list.get(0).getInventtype());
            assertEquals("1", list.get(1).getChanneltype());
        }
    }

    @Test
    public void asksForTheChannelsAgainWhenTheyCouldNotBeKept() throws Exception {
        HomePresenterImpl presenter = presenter();
        try (PortalServer server = PortalServer.start()) {
            // the server's new flag comes without its channels, so none can be kept
            server.endpoint("interfaces/first.do", request -> Responses.json("{\"flag\":\"1\"}"));
            presenter.loadRemote();
            // The flag-only answer ends in showError and shows no channels.
            TestUtil.waitFor(() -> errors.size() == 1);
            server.endpoint("interfaces/first.do", request -> Responses.json(Responses.data("channels.json")));
            presenter.loadRemote();
            TestUtil.waitFor(() -> shown.size() == 1);
        }
        // After the second, complete remote answer, loadLocal shows four channels as the second
        // entry of shown.
        presenter.loadLocal();
        assertEquals(4, ((List<?>) shown.get(1)[0]).size());
    }
}
