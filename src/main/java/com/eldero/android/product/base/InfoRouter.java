/*
 * Opens the screen for one InfoEntity, chosen by its info type: photo browser, web view, street or
 * map view, a Zt wrapper, a video article, or the default article page. The from tag is passed to
 * every target. When it is "push", the web-view branch here and WrapFragmentActivity.startZt add
 * new-task flags so a non-Activity Context can start them.
 */
package com.eldero.android.product.base;

import android.content.Context;
import android.content.Intent;

import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.base.traffic.lbsMap.LBSMapActivity;
import com.eldero.android.product.base.traffic.lbsStreet.LBSStreetActivity;

public class InfoRouter {
    public static void route(Context context,InfoEntity info, String from){
        String infoType = info.getInfoType();
        // infoType must not be null, because a null String switch throws; any type not listed,
        // including unknown codes, opens a plain article.
        switch (infoType) {
            case "4":
                PhotoBrowseActivity.startWithInfo(context,info,from);
                break;
            case "5":
                Intent intent = new Intent();
                intent.putExtra("URL", info.getUrl());
                intent.putExtra("TITLE", info.getInfotitle());
                intent.putExtra("ISGOBACK", "0");
                intent.putExtra("TOP_TYOE", "0");
                intent.putExtra("from", from);
                intent.setClass(context, WebviewActivity.class);
                // A Context from a broadcast receiver is not an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it; CLEAR_TOP reuses an
                // existing instance in that task.
                if ("push".equals(from)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                context.startActivity(intent);
                break;
            case "7":
                String poiType = info.getPoitype();
                String location = info.getPoiLocation();
                // poitype "3" opens a street view; any other value, including null, opens a map.
                if ("3".equals(poiType)){
                    // A location such as "30.5,114.3" splits into "30.5" and "114.3"; with no
                    // comma nothing opens, and parts after the second are ignored.
                    if (location != null && !"".equals(location) && location.contains(",")) {
                        String[] ll = location.split(",");
                        // The street view needs numbers, so a non-numeric part throws
                        // NumberFormatException here; the map branch passes the strings unchanged.
                        LBSStreetActivity.start(context,Double.parseDouble(ll[0]), Double.parseDouble(ll[1]),from);
                    }
                }else {
                    if (location != null && !"".equals(location) && location.contains(",")) {
                        String[] ll = location.split(",");
                        LBSMapActivity.start(context,ll[0],ll[1] ,info.getAddress(), from);
                    }
                }
                break;
            case "8":
                // Type 2 makes WrapFragmentActivity.showZt show an InfoListCommonFragment; in the
                // next case, type 1 shows a ColumnTabFragment.
                WrapFragmentActivity.startZt(context, info.getZtid(), info.getZname(), 2 , from);
                break;
            case "9":
                WrapFragmentActivity.startZt(context, info.getZtid(), info.getZname(), 1 , from);
                break;
            case "6":
                ArticleActivity.startVideoArticle(context, info, infoType, info.getUrl(), info.getImageurl(), from);
                break;
            default:
                ArticleActivity.startArticle(context, info, from);
                break;
        }
    }
}
