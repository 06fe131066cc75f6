package com.eldero.android.product.base.article.mvp;

import com.fenghj.android.utilslibrary.DateUtils;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleLoader {

    /**
     * Starts as an empty entity so info.getInfoType() has an object to read before the first load.
     * load replaces it.
     */
    private InfoEntity info = new InfoEntity();

    /**
     * Joins the title-sub-text value and the title with a semicolon, e.g. "pic.jpg" and "News"
     * give "pic.jpg;News". The result becomes the third argument of the image-click URL.
     */
    private String buildMeta(ArticleInfo article) {
        StringBuffer meta = new StringBuffer();
        String title = article.getTitle();
        String imgPath = article.getTitleSubText();
        meta.append(imgPath).append(";");
        meta.append(title);
        return meta.toString();
    }

    /**
     * Escapes text for HTML content and quoted attributes, e.g. a<b becomes a&lt;b. Null passes
     * through as null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJs(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the complete page around the server-supplied body. The body is inserted as markup
     * without escaping, so its tags render, while title and source are HTML-escaped. The head,
     * style and trailing image script are the same for every layout; only the header block between
     * them depends on the info type.
     */
    private String buildHtml(String body, ArticleInfo article) {

        // Strips this inline indent declaration from the body; the body style below also sets
        // text-indent to 0em.
        body = body.replace("text-indent: 2em;", "");

        StringBuilder html = new StringBuilder();

        String infoType = info.getInfoType();
        // A missing or empty info type falls back to "1", the plain article layout.
        if (infoType == null || "".equals(infoType)) {
            infoType = "1";
        }
        String meta = escapeJs(buildMeta(article));
        String title = escapeHtml(article.getTitle());
        String source = escapeHtml(article.getSource());
        // A non-empty time is read as a long and formatted by DateUtils.formatDate. Null or empty
        // becomes an empty string, so nothing prints.
        String time = article.getTime();
        if (time != null && !"".equals(time)) {
            time = DateUtils.formatDate(Long.parseLong(time));
        } else {
            time = "";
        }
        html.append("<!DOCTYPE  html><head><meta name='viewport' content='width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes??target-densitydpi= device-width'>");
        html.append("<meta charset=\"utf-8\">");
        // doZoom sets the font size of the element with id 'zoom'. Every layout branch below wraps
        // the body in such a div, so one call resizes the text whatever the type.
        html.append("<script type=\"text/javascript\">function doZoom(fontSize){ var divNode = document.getElementById('zoom');divNode.style.fontSize=fontSize;}</script>");
        html.append("<style type=\"text/css\">");
        html.append("body {padding:0px;margin: 0px;line-height: ").append(AppConfig.fontSize30).append(";font-family: KannadaSangamMN;font-color: #333333;word-wrap: break-word;overflow: auto;background: #FFFFFF; text-indent: 0em;}");
        html.append("img {border:1px solid #eee;height:auto;max-width: 100%;width:expression(this.width > 100% ? '100%' : this.width+'px');}");
        html.append("a {text-decoration: none;}");
        html.append("* {-webkit-tap-highlight-color: rgba(0,0,0,0);}");
        html.append("</style></head>");

        //纯文章
        if ("1".equals(infoType)) {
            // Type 1 shows a title table with a primary-color bar on the left, then time and
            // source in grey, then the zoomable body.
            if (source == null || "".equals(source)) {
                source = "";
            }
            html.append("<body><br><table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"4\" valign=\"middle\" bgcolor=\"")
                    .append(AppConfig.primaryColor).append("\"></td><td valign=\"middle\"><div style=\"padding-left:")
                    .append(AppConfig.fontSize15).append(";padding-right:").append(AppConfig.fontSize15).append(";font-size: ")
                    .append(AppConfig.fontSize25).append(";color: #333333;font-weight:bold\">").append(title).append("</div></td></tr><tr><td width=\"4\"></td>")
                    .append("<td valign=\"middle\"><div style=\"padding:").append(AppConfig.fontSize15).append(";font-size: ").append(AppConfig.fontSize12)
                    .append(";color: #808080;\">").append(time).append("&nbsp&nbsp").append(source)
                    .append("</div></td></tr></table>");
            html.append("<div id='zoom' style='color: #333333;position: relative;width: inherit;font-size: ")
                    .append(AppConfig.fontSize18).append("; padding-right:").append(AppConfig.fontSize15).append("; padding-left: ").append(AppConfig.fontSize15)
                    .append("; position: relative;  width: inherit;'><p>")
                    .append(body).append("</p> </div></body></html>");
            //来源+正文
        } else if ("2".equals(infoType)) {
            // Type 2 falls back to the entity's resource name, escaped the same way, when the
            // source is empty. The header is an accent-color strip with the source badge on the
            // left and the time on the right. Title and body are shifted 45px down below it.
            if (source == null || "".equals(source)) {
                source = escapeHtml(info.getResName());
            }
            html.append("<body><table width='100%' border='0' cellspacing='0' cellpadding='1' height='4' bgcolor='").append(AppConfig.accentColor).append("'>")
                    .append("<tr><td bgcolor='").append(AppConfig.accentColor).append("' ></td></tr></table>")
                    .append("<div style='background-color:").append(AppConfig.accentColor).append("; position:absolute; left:").append(AppConfig.fontSize15)
                    .append(";top:0px; width:inherit; height:30px'><font style='padding:5px 10px; margin-left:0px; text-align:center;font-size: ")
                    .append(AppConfig.fontSize12).append(";' color='#fff'>").append(source).append("</font></div>")
                    .append("<div style='position:absolute; right:10px;top:0px ;width:inherit;height:30px'>")
                    .append("<font align='right' style='margin-right:5px; font-size: ").append(AppConfig.fontSize12)
                    .append("; color: #808080;'>").append(time).append("</font></div>")
                    .append("<div align='left' style='color: #333333;font-weight:bold;font-size: ")
                    .append(AppConfig.fontSize25).append("; padding-right: ").append(AppConfig.fontSize15).append("; padding-left: ").append(AppConfig.fontSize15)
                    .append(";top:45px; position: relative;  width: inherit;'>").append(title).append("</div>");
            html.append("<div id='zoom' style='color: #333333;font-size: ")
                    .append(AppConfig.fontSize18).append("; padding-right: ").append(AppConfig.fontSize15).append("; padding-left: ").append(AppConfig.fontSize15)
                    .append(";top:45px; position: relative;  width: inherit;'><p>")
                    .append(body).append("</p></div></body></html>");
            //随机背景色
        } else if ("3".equals(infoType)) {
            // Type 3: nextInt(5) returns 0 to 4, so AppConfig.themeColors needs at least five
            // entries. One of them is picked at random on each build for the header background,
            // with title, time and source in white.
            Random random = new Random();
            int i = random.nextInt(5);
            if (source == null || "".equals(source)) {
                source = "";
            }
            html.append("<body><div style='background-color:" + AppConfig.themeColors[i] + ";padding-top:35px;padding-bottom:30px;padding-left:")
                    .append(AppConfig.fontSize15).append(";padding-right:").append(AppConfig.fontSize15).append(";color:white'>")
                    .append("<div style='font-size: ").append(AppConfig.fontSize25).append(";font-weight:bold;'>").append(title).append("</div><div><span style='font-size: ")
                    .append(AppConfig.fontSize12).append(";color:white;'>").append(time).append("</span><span>&nbsp;&nbsp;&nbsp;&nbsp;</span><span style='font-size:")
                    .append(AppConfig.fontSize12).append(";color:white;'>").append(source).append("</span></div></div>");
            html.append("<div id='zoom' style='font-size: ")
                    .append(AppConfig.fontSize18).append("; padding-right:").append(AppConfig.fontSize15).append("; padding-left: ").append(AppConfig.fontSize15)
                    .append(";position: relative;width: inherit;'><p style='text-align:justify;text-justify:inter-ideograph;'>")
                    .append(body).append("</p></div></body></html>");
        } else {
            // Any other type gets the same header as type 1, plus a full-width line.png divider
            // from the app assets between header and body.
            if (source == null || "".equals(source)) {
                source = "";
            }
            html.append("<body><br><table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"4\" valign=\"middle\" bgcolor=\"")
                    .append(AppConfig.primaryColor).append("\"></td><td valign=\"middle\"><div style=\"padding-left:")
                    .append(AppConfig.fontSize15).append(";padding-right:").append(AppConfig.fontSize15).append(";font-size: ")
                    .append(AppConfig.fontSize25).append(";color: #333333;font-weight:bold;\">").append(title).append("</div></td></tr><tr><td width=\"4\"></td>")
                    .append("<td valign=\"middle\"><div style=\"padding:").append(AppConfig.fontSize15).append(";font-size: ").append(AppConfig.fontSize12)
                    .append(";color: #808080;\">").append(time).append("&nbsp&nbsp").append(source)
                    .append("</div></td></tr></table>");
            html.append("<center style='padding-right: ").append(AppConfig.fontSize15).append("; padding-left: ").append(AppConfig.fontSize15).append(";'><input style=\"width:100%; outline: none;BORDER-BOTTOM: 0px; BORDER-LEFT: 0px;BORDER-TOP: 0px; BORDER-RIGHT: 0px\" type=\"image\" src=\"file:///android_asset/images/line.png\" /></center>")
                    .append("<div id='zoom' style='color: #333333;position: relative;width: inherit;font-size: ")
                    .append(AppConfig.fontSize18).append("; padding-right:").append(AppConfig.fontSize15).append("; padding-left: ").append(AppConfig.fontSize15)
                    .append("; position: relative;  width: inherit;'><p>")
                    .append(body).append("</p></div></body></html>");
        }

        html.append("<script type=\"text/javascript\">" +
                "var picBrowseNeed = '" + meta + "';" +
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
                "</script>");

        return html.toString();
    }

    /**
     * Records the entity and issues a GET for its content URL, built from the info id with an
     * empty second argument. Results arrive asynchronously on the xUtils callback.
     */
    public void load(InfoEntity info, final ArticleContract.LoadCallback callback) {
        this.info = info;
        final String infoId = info.getInfoId();
        String url = ApiUrlBuilder.getInstance().buildInfoContentUrl(infoId, "");
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ArticleParser parser = new ArticleParser();
                ArticleInfo article = parser.parse(result);
                String body = article.getTitleContent();
                // buildHtml reads the entity of this request, not of a later load.
                ArticleLoader.this.info = info;
                // Only non-empty title content produces a page. Otherwise onError receives the
                // parsed title id as its message.
                if (body != null && !"".equals(body)) {
                    //构建html
                    String htmlData = buildHtml(body, article);
                    callback.onSuccess(article, htmlData);
                } else {
                    callback.onError(article.getTitleId());
                }

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport failure maps to this fixed user-facing message; the Throwable is
                // not passed on.
                callback.onError("当前网络不给力");
            }

            // Cancellation and completion do nothing, so a cancelled request reports neither
            // success nor error to the callback.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
