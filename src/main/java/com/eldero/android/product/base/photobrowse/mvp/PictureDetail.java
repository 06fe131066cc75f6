/*
 * Maps the pic.do answer by Gson field names: titletext and downurl for the set, and pics as a
 * list of PictureItem. Each item holds its id, title, text, titletext and picture address. pics
 * starts as an empty list.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集：pic.do 的应答（字段名即 JSON 键）
 */
public class PictureDetail {

    private String titletext;
    private String downurl;
    private List<PictureItem> pics = new ArrayList<>();

    public String getTitletext() {
        return titletext;
    }

    /** The share link of the picture set. */
    public String getDownurl() {
        return downurl;
    }

    public List<PictureItem> getPics() {
        return pics;
    }

    public static class PictureItem {
        /**
         * The field names are the JSON keys, so renaming one breaks the mapping. getPicId reads
         * picid.
         */
        private String picid;
        private String title;
        private String text;
        private String titletext;
        private String picurl;

        public String getPicId() {
            return picid;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getTitleText() {
            return titletext;
        }

        public String getPicurl() {
            return picurl;
        }
    }
}
