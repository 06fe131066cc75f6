/*
 * Performs two network fetches with the xUtils http client and reports each through a
 * ResultCallback: fetchInfoList returns one flattened list of info entities, and fetchColumns
 * returns a column list. Each reads a value cached in PreferenceUtils under a key built from the
 * id, sends "-1" when nothing is saved, and puts it into the URL built by ApiUrlBuilder. Only
 * fetchColumns writes its value back. On success the callback's second argument is the result
 * list; on error it is a message string.
 */
package com.eldero.android.product.base.columnpage;

import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.product.base.callback.ResultCallback;
import com.eldero.android.product.base.column.mvp.ColumnListEntity;
import com.eldero.android.product.base.column.mvp.ColumnParser;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListParser;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResourceApi {

    public void fetchInfoList(final String id,final int currentPage, final ResultCallback callback) {
        final String preShowType=PreferenceUtils.getInstance().getString("infolist_"+id,"-1");
        // The current page is the last argument, with a fixed 1 and three empty strings before it.
        String baseUrl = ApiUrlBuilder.getInstance().buildInfoListUrl(id, "", "", "", preShowType, 1, currentPage);

        RequestParams params = new RequestParams(baseUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //解析后合并各组信息列表并返回
                List<InfoListEntity> resourceInfos = new InfoListParser().parseInfoList(result);
                // Groups are concatenated in parse order: groups [x, y] and [z] give [x, y, z]. A
                // null or empty parse result reports false with a null payload.
                if (resourceInfos != null && resourceInfos.size() > 0) {
                    List<InfoEntity> infoEntities = new ArrayList<>();
                    for (InfoListEntity infos : resourceInfos) {
                        infoEntities.addAll(infos.getInfos());
                    }
                    callback.onResult(true, infoEntities);
                }else{
                    callback.onResult(false,null);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //返回error
                callback.onResult(false, "服务器异常,请求失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void fetchColumns(final String id, final ResultCallback callback) {
        //读取本地保存的cates值
        final String preCateType=PreferenceUtils.getInstance().getString("cates_"+id,"-1");
        String baseUrl = ApiUrlBuilder.getInstance().buildCateListUrl(id, preCateType, "1", "");
        RequestParams params = new RequestParams(baseUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                //cates值有变化时保存，然后返回栏目列表
                ColumnListEntity info = new ColumnParser().parseColumns(result, id, false);
                String currentCateType=info.getCateType();
                // Saves only a non-null cate type that differs from the cached one, so the next
                // fetch for this id sends the new value.
                if(currentCateType !=  null&& !currentCateType.equals(preCateType))
                    PreferenceUtils.getInstance().put("cates_"+id,currentCateType);
                callback.onResult(true,info.getColumns());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures report false with a message string, not a column list.
                callback.onResult(false,"获取数据异常");
            }
        });
    }

}
