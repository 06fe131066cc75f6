package com.eldero.android.product.base.column.mvp;

import com.eldero.android.TestUtil;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;
import com.eldero.android.server.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ColumnPresenterTest {

    private final List<List<ColumnInfo>> data = new ArrayList<>();
    private final List<List<ColumnInfo>> moreData = new ArrayList<>();

    private static List<String> ids(List<ColumnInfo> columns) {
        List<String> ids = new ArrayList<>();
        for (ColumnInfo column : columns) {
            ids.add(column.getResourceId());
        }
        return ids;
    }

    @Test
    public void theServersColumnsKeepTheUsersChoiceOfShownColumnsAndTheirOrder() throws Exception {
        ColumnPresenter presenter = new ColumnPresenter();
        presenter.attachView(new ColumnContract.View() {
            public void showData(List<ColumnInfo> list) {
                data.add(list);
            }

            public void showMoreData(List<ColumnInfo> list) {
                moreData.add(list);
            }

            public void initView() {
            }
        });
        try (PortalServer server = PortalServer.start()) {
            presenter.loadMoreColumns("4", "");
            TestUtil.waitFor(() -> data.size() == 1);
            List<ColumnInfo> all = data.get(0);
            assertEquals(Arrays.asList("401", "402", "403", "404", "405"), ids(all));
            assertEquals("要闻", all.get(0).getResourceName());

            // the user hides 402, shows 405 and puts it second
            all.get(1).setIsShow("0");
            presenter.saveColumn(all.get(1), "4");
            all.get(4).setIsShow("1");
            presenter.saveColumn(all.get(4), "4");
            presenter.saveColumns(Arrays.asList(all.get(0), all.get(4), all.get(2)), "4");

            presenter.loadMoreColumns("4", "1");
            TestUtil.waitFor(() -> data.size() == 2);
        }
        assertEquals(Arrays.asList("401", "405", "403"), ids(data.get(1)));
        presenter.loadColumns("4", "0");
        assertEquals(Arrays.asList("402", "404"), ids(moreData.get(0)));
        presenter.loadColumns("4", "");
        assertEquals(5, data.get(2).size());
    }
}
