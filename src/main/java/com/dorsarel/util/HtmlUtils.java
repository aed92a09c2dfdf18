package com.dorsarel.util;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rich-text product details: shown in a WebView, and their image addresses collected for the
 * image viewer.
 */
public class HtmlUtils {

    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*['\"]?([^'\"\\s>]+)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Shows an HTML fragment fitted to the screen width: images are scaled down to the page
     * width and keep their ratio.
     */
    public static void loadHtml(WebView webView, String html) {
        if (webView == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">");
        sb.append("<style>body{margin:0;padding:0;}img{max-width:100%;height:auto;display:block;}</style>");
        sb.append("</head><body>");
        if (!TextUtils.isEmpty(html)) {
            sb.append(html);
        }
        sb.append("</body></html>");
        webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
    }

    /**
     * The src of every img tag, in document order; empty for empty html.
     */
    public static List<String> getImageUrls(String html) {
        List<String> urls = new ArrayList<>();
        if (TextUtils.isEmpty(html)) {
            return urls;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            urls.add(matcher.group(1));
        }
        return urls;
    }
}
