/*
 * Turns column or channel metadata into the Fragment that displays it. createFromColumn passes its
 * column's fields straight to createFromParams. createFromChannel first splits on the channel
 * type: channel containers become tab or grid fragments, info channels go through
 * createFromParams, and anything else becomes MineFragment. createFromParams chooses by resource
 * type and then by a sub-code. Codes it does not know give a blank Fragment rather than null.
 */
package com.eldero.android.product.base;

import android.support.v4.app.Fragment;

import com.eldero.android.product.application.fragment.MineFragment;
import com.eldero.android.product.base.column.fragment.ColumnGridFragment;
import com.eldero.android.product.base.column.fragment.ColumnListFragment;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.article.view.ArticleDetailFragment;
import com.eldero.android.product.base.infolist.BannerInfoListFragment;
import com.eldero.android.product.base.infolist.HomeInfoFragment;
import com.eldero.android.product.base.infolist.InfoListFragment;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameResponse;
import com.eldero.android.product.base.fragment.InfoListBannerFragment;
import com.eldero.android.product.base.fragment.InfoListCommonFragment;
import com.eldero.android.product.base.fragment.InfoListStaggeredFragment;
import com.eldero.android.product.base.light.fragment.LightFragment;
import com.eldero.android.product.base.webview.fragment.WebviewFragment;
import com.eldero.android.product.config.AppConfig;

public class FragmentFactory {

    /**
     * Arguments must stay in createFromParams' order; the column's search flag is already an int
     * and passes through unchanged.
     */
    public static Fragment createFromColumn(ColumnModel.ColumnInfo column) {
        return createFromParams(column.getResourceId(), column.getResourceName(), column.getResourceType(),
                column.getCommonType(), column.getIssearch(), column.getBannerid(), column.getInventtype(), column.getLightappurl());
    }

    public static Fragment createFromChannel(IndexFrameResponse.Channel channel) {
        Fragment fragment = new Fragment();
        String channelType = channel.getType();
        // A type of -1 marks an unrecognised channel type and falls through to the default branch
        // below.
        int type = -1, search = 0;
        // A null or empty issearch leaves search at 0; a non-numeric value throws
        // NumberFormatException.
        if (channel.getIssearch()!= null && !"".equals(channel.getIssearch())){
            search = Integer.parseInt(channel.getIssearch());
        }
        // The channel type must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (channelType){
            case "1" :
                type = 1;//信息
                break;
            case "0" :
                type = 0;//频道
                break;
        }
        switch (type){
            case 0:
                String chanelType = channel.getChanneltype();
                // Any channeltype other than "1" or "2" keeps the blank Fragment created above.
                if ("1".equals(chanelType)){
                    fragment = ColumnTabFragment.newInstance(channel.getId());
                }else if("2".equals(chanelType)){
                    fragment = ColumnGridFragment.newInstance(channel.getId());
                }
                break;
            case 1:
                // Here the channel's coltype acts as the resource type; for example coltype "2"
                // with commontype "4" gives InfoListStaggeredFragment with the parsed search
                // value.
                fragment = createFromParams(channel.getId(), channel.getName(), channel.getColtype(),
                        channel.getCommontype(), search, channel.getBannerid(), channel.getInventtype(), channel.getLightappurl());
                break;
            default:
                // Reached for any channel type other than "0" or "1", for example "5".
                fragment = new MineFragment();
                break;
        }
        return fragment;
    }

    public static Fragment createFromParams(String id, String name, String type,
                                     String commonType, int search, String bannerId, String invenType, String url) {
        Fragment fragment = new Fragment();

        // An empty name returns a LightFragment before type is checked, even for type "3"; a null
        // name does not match and carries on.
        if ("".equals(name)) {
            fragment = LightFragment.newInstance(id);
            return fragment;
        }

        // Type must not be null, as a null String in a switch throws NullPointerException.
        switch (type){
            case "1":
                // Codes "113" to "120" each open a ColumnTabFragment for a fixed AppConfig menu
                // constant and ignore id; for example "115" uses menuTypeSix.
                switch (invenType){
                    case "1":
                        fragment = ColumnListFragment.newInstance(id, false);
                        break;
                    case "2":
                        fragment = BannerInfoListFragment.newInstance(id);
                        break;
                    case "3":
                        fragment = InfoListFragment.newInstance(id);
                        break;
                    case "112":
                        fragment = HomeInfoFragment.newInstance(id);
                        break;
                    case "113":
                        fragment = ColumnTabFragment.newInstance(AppConfig.menuTypeFour, false);
                        break;
                    case "114":
                        fragment = ColumnTabFragment.newInstance(AppConfig.menuTypeFive, false);
                        break;
                    case "115":
                        fragment = ColumnTabFragment.newInstance(AppConfig.menuTypeSix, false);
                        break;
                    case "116":
                        fragment = ColumnTabFragment.newInstance(AppConfig.menuTypeSeven, false);
                        break;
                    case "117":
                        fragment = ColumnTabFragment.newInstance(AppConfig.menuTypeEight, false);
                        break;
                    case "118":
                        fragment = ColumnTabFragment.newInstance(AppConfig.menuTypeNine, false);
                        break;
                    case "119":
                        fragment = ColumnTabFragment.newInstance(AppConfig.menuTypeTen, false);
                        break;
                    case "120":
                        fragment = ColumnTabFragment.newInstance(AppConfig.menuTypeEleven, false);
                        break;
                    // An unknown inventory code, or type "1" with no match, returns the blank
                    // Fragment.
                    default:
                        break;
                }
                break;
            case "2":
                // commonType values other than "2", "3" and "4", including "1", go to
                // InfoListCommonFragment, which receives the code itself.
                switch (commonType){
                    case "3":
                        fragment = ArticleDetailFragment.newInstance(id);
                        break;
                    case "2":
                        fragment = InfoListBannerFragment.newInstance(id, bannerId, search);
                        break;
                    case "4":
                        fragment = InfoListStaggeredFragment.newInstance(id, search);
                        break;
                    default:
                        fragment = InfoListCommonFragment.newInstance(id, commonType, search);
                        break;
                }
                break;
            case "3":
                // Only url is used; id, name and search are ignored for web content.
                fragment = WebviewFragment.newInstance(url,"","","");
                break;
            default:
                break;
        }
        return fragment;
    }
}
