/*
 * Tests InfoListModel's requests against a PortalServer. A first page of ten articles is fetched,
 * and a later page is asked for from the last item's topId, orderId and time. The first page is
 * kept on the device and can be read back per resource id without the server. A single article can
 * also be fetched by id. The request helper turns the callback style into a return value by
 * waiting until one callback has filled a one-slot array.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.eldero.android.TestUtil;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.server.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InfoListModelTest {

    /**
     * One model serves all requests in the test, so the data one request keeps is what
     * queryInfoList and queryInfoByResourceIds read later.
     */
    private final InfoListModel model = new InfoListModel();

    /** The answer: a list, or a single item. */
    private Object request(String ids, String topId, String orderId, String time, int type, String infoId) {
        // The answer is whichever of onInfo, onFailed or onInfoList runs first. onMessage stores
        // nothing, so a request that ends only there never ends the wait.
        Object[] answer = new Object[1];
        InfoCallbacks.InfoListCallback callback = new InfoCallbacks.InfoListCallback() {
            public void onInfo(InfoEntity info) {
                answer[0] = info;
            }

            public void onFailed(String msg) {
                answer[0] = msg;
            }

            public void onInfoList(List<InfoEntity> list) {
                answer[0] = list;
            }

            public void onMessage(String msg) {
            }
        };
        // A null infoId makes a list request with a page size of 10; any other value fetches that
        // single article, with an empty second argument.
        if (infoId == null) {
            model.requestInfoList(ids, topId, orderId, time, type, 10, callback);
        } else {
            model.requestInfo(infoId, "", callback);
        }
        TestUtil.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void pagesOnFromTheLastItemAndKeepsTheFirstPage() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            // Type 1 asks for the first page: ten items, the first with topId 1.
            List<InfoEntity> first = (List<InfoEntity>) request("401", "", "", "", 1, null);
            assertEquals(10, first.size());
            assertEquals(1, first.get(0).getTopId());
            List<String> seen = new ArrayList<>();
            for (InfoEntity info : first) {
                seen.add(info.getInfoId());
            }
            InfoEntity last = first.get(9);
            // Type 2 pages on from the last item. The two items that come back have a lower
            // orderId and are not among the first ten.
            List<InfoEntity> next = (List<InfoEntity>) request("401", String.valueOf(last.getTopId()),
                    String.valueOf(last.getOrderId()), last.getTime(), 2, null);
            assertEquals(2, next.size());
            assertTrue(next.get(0).getOrderId() < last.getOrderId());
            assertTrue(!seen.contains(next.get(0).getInfoId()) && !seen.contains(next.get(1).getInfoId()));
            InfoEntity end = next.get(1);
            // Paging on from the final item with topId 0 returns an empty list and no failure,
            // which marks the end.
            assertEquals(0, ((List<?>) request("401", "0", String.valueOf(end.getOrderId()), end.getTime(), 2, null)).size());

            // Fetching 402 and 403 must leave 401's kept page unchanged. Asking for up to 20 still
            // yields the ten from the first page, and the second page is not added to it.
            request("402,403", "", "", "", 1, null);
            assertEquals(first.get(3).getInfoId(), model.queryInfoList("401", 10).get(3).getInfoId());
            assertEquals(10, model.queryInfoList("401", 20).size());
            // The request for 402 and 403 together kept four items across both ids.
            assertEquals(4, model.queryInfoByResourceIds("402,403").size());

            // A fetch by the id of the first page's last item returns that article with the same
            // title.
            InfoEntity info = (InfoEntity) request(null, null, null, null, 0, last.getInfoId());
            assertEquals(last.getInfotitle(), info.getInfotitle());
        }
    }
}
