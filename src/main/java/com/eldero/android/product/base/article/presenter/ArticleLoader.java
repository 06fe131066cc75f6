package com.eldero.android.product.base.article.presenter;

import android.text.TextUtils;

import com.eldero.android.product.base.article.mvp.ArticleInfo;
import com.eldero.android.product.base.article.mvp.ArticleParser;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文章加载
 * <p>
 */
class ArticleLoader {

    /**
     * Joins the subtitle text and the title with a semicolon, so subtitle "a" and title "b" give
     * "a;b". StringBuffer appends a null part as the text "null".
     */
    private String buildImageList(ArticleInfo info) {
        StringBuffer sb = new StringBuffer();
        String name  = info.getTitle();
        return sb.append(info.getTitleSubText()).append(";").append(name).toString();
    }

    /**
     * Escapes text for use inside a quoted JavaScript literal within an HTML script block.
     * Backslashes and both quote marks get a backslash. Newlines and the U+2028/U+2029 separators
     * become escape sequences. Angle brackets become \x3C and \x3E, so the text cannot close the
     * script tag. For example, a'b becomes a\'b. A null argument throws at s.length().
     */
    private static String escapeJsString(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '<': out.append("\\x3C"); break;
                case '>': out.append("\\x3E"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private String buildHtml(String content, ArticleInfo info) {
        // The image string is JS-escaped because it goes into the picBrowseNeed literal of the
        // click script. The title is HTML-encoded because it goes into body markup, and
        // String.valueOf turns a null title into "null".
        String images = escapeJsString(buildImageList(info));
        String title = TextUtils.htmlEncode(String.valueOf(info.getTitle()));

        String head = "<!DOCTYPE  html><head><meta name='viewport' content='width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes??target-densitydpi= device-width'><meta charset=\"utf-8\">" +
                "<script type=\"text/javascript\">function doZoom(fontSize){ var divNode = document.getElementById('zoom');divNode.style.fontSize=fontSize;}</script>" +
                "<style type=\"text/css\">body {padding:0px;" +
                "margin: 0px;" +
                "line-height: " + AppConfig.fontSize30 + ";font-family: KannadaSangamMN;font-color: #333333;" +
                "word-wrap: break-word;" +
                "overflow: auto;" +
                "background: #FFFFFF; text-indent: 0em;}" +
                "img {" +
                "border:1px solid #eee;" +
                "height:auto;" +
                "max-width: 100%;" +
                "width:expression(this.width > 100% ? '100%' : this.width+'px');" +
                "}" +
                "a {text-decoration: none;}" +
                "* {-webkit-tap-highlight-color: rgba(0,0,0,0);}" +
                "</style>" +
                "</head>";

        // content is inserted as markup, not encoded. The div with id zoom must keep that id,
        // because doZoom in the head looks it up by getElementById to change the body text size.
        String body = "<body><br>" + "<div style='padding-left:" + AppConfig.fontSize15 + ";padding-right:" + AppConfig.fontSize15 + ";font-size: " + AppConfig.fontSize25 + ";color: #333333;font-weight:bold'>" + title + "</div>" +
                "<div id='zoom' style='color: #333333;position: relative;width: inherit;font-size: " + AppConfig.fontSize18 +
                "; padding-right:" + AppConfig.fontSize15 + "; padding-left: " + AppConfig.fontSize15 + "; position: relative;  width: inherit;" +
                "'><p>" + content + "</p> </div>" +
                "</body>" +
                "</html>";
        //点击查看大图
        String js = "<script type=\"text/javascript\">" +
                "var picBrowseNeed = '" + images + "';" +
                "var list = '';" +
                "var images = document.getElementsByTagName(\"img\");" +
                "for (var k = 0; k < images.length; k++){" +
                "list = list + images[k].src+';';" +
                "}" +
                "c();" +
                "function c(){" +
                "for (var j = 0; j < images.length; j++){" +
                "images[j].onclick = function test() {" +
                "document.location = 'js://webview?arg1='+list+'&arg2='+this.src+'&arg3='+picBrowseNeed;" +
                "}" +
                "}" +
                "}" +
                "</script>";

        return head + body + js;
    }

    /**
     * The first argument to buildInfoContentUrl is an empty string. Only onSuccess and onError
     * report to the caller; a cancelled request never reaches the callback at all.
     */
    public void load(String resourceId, final ArticleDetailContract.ArticleLoadCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildInfoContentUrl("", resourceId);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ArticleParser parser = new ArticleParser();
                ArticleInfo info = parser.parse(result);
                String content = info.getTitleContent();
                // Null or empty content counts as a failure, and in that case the value handed to
                // onLoadFailed is the article's title id.
                if (content != null && !"".equals(content)) {
                    String html = buildHtml(content, info);
                    callback.onArticleLoaded(info, html);
                } else {
                    callback.onLoadFailed(info.getTitleId());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every request error reports the same fixed message; the throwable and the
                // isOnCallback flag are ignored.
                callback.onLoadFailed("获取数据异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
