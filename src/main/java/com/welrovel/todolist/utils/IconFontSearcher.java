/*
 * Runs an icon search in a WebView and turns each icon on the results page into an Svg object with
 * a drawable. searchIcons saves the listener in the static callback, adds a JavaScript bridge
 * named local_obj and a page client to the WebView, then loads the search URL. When a page
 * finishes loading, the client waits 1500 ms and runs a script that passes the inner HTML of the
 * element with id inmain to the bridge. The bridge parses that HTML on a background thread and
 * posts the list back on the UI thread. Because callback is static, a newer search replaces the
 * listener that earlier pages report to.
 */
package com.welrovel.todolist.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.entity.PathData;
import com.welrovel.todolist.entity.Svg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class IconFontSearcher {
    // 数据加载成功回调
    public interface IconResultCallback {
        void onIconsParsed(List<Svg> icons);
    }
    // 图标解析结果回调
    public static IconResultCallback callback;

    @SuppressLint("SetJavaScriptEnabled")
    public static void searchIcons(WebView webView, String text, int page, IconResultCallback listener) {
        callback = listener;
        // 设置支持Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 注入Javascript对象
        webView.addJavascriptInterface(new IconJsBridge(), "local_obj");
        // 设置WebViewClient
        webView.setWebViewClient(new IconPageClient());
        // 加载目标页面
        try {
            // The query text is URL-encoded as UTF-8 and page selects the result page; if encoding
            // fails, nothing is loaded.
            String url = "https://www.iconfont.cn/search/index?searchType=icon&q=" + URLEncoder.encode(text, "utf8") + "&page=" + page + "&fromCollection=-1";
            LogUtils.d("url", url);
            webView.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    // 处理加载页面
    static final class IconPageClient extends WebViewClient {

        // 处理跳转
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView, and returning true skips the
            // default handling.
            view.loadUrl(url);
            return true;
        }

        // 页面加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("JsoupUtils", "onPageFinished ");
            // Each finished page schedules its own extraction, so one search can produce more than
            // one callback.
            DelayUtils.runOnUiThreadDelayed(() -> injectSourceScript(view), 1500);
        }

        // 页面开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap oldIcon) {
            LogUtils.d("JsoupUtils", "onPageStarted");
            super.onPageStarted(view, url, oldIcon);
        }

        // 获取网页加载后的源码，交给注入的Javascript对象处理
        private static void injectSourceScript(WebView webView) {
            // 加载html代码的js代码
            webView.loadUrl("javascript:window.local_obj.showSource(document.getElementById('inmain').innerHTML);");
        }

    }

    // 解析网页中的图标
    static final class IconJsBridge {

        // 在后台线程解析网页源码
        @JavascriptInterface
        public void showSource(String source) {
            // Parsing is handed to a background thread before any work is done here.
            DelayUtils.runOnBackgroundThread(() -> parseIcons(source));
        }

        // 解析网页源码中的SVG图标
        private static void parseIcons(String str) {
            // Each div.icon-twrap block is one icon: its svg viewBox gives the coordinate size and
            // its path elements give the shapes.
            AbstractCollection<Element> divs = Jsoup.parse(str).select("div.icon-twrap");
            LogUtils.d("JsoupUtils", "获取完毕，共" + divs.size() + "条数据");
            List<Svg> svgs = new ArrayList<>();
            if (divs.size() > 0) {
                for (Element element : divs) {
                    String viewBox = element.selectFirst("svg").attr("viewBox");
                    if (!TextUtils.isEmpty(viewBox)) {
                        // A viewBox such as "0 0 1024 1024" splits into four parts, giving width
                        // 1024 and height 1024; a viewBox with any other number of parts skips the
                        // icon.
                        String[] sizes = viewBox.split(" ");
                        if (sizes != null && sizes.length == 4) {
                            int width = Integer.parseInt(sizes[2]);
                            int height = Integer.parseInt(sizes[3]);
                            List<PathData> pathDataList = new ArrayList<>();
                            AbstractCollection<Element> paths = element.select("path");
                            if (paths.size() > 0) {
                                for (Node pathElement : paths) {
                                    String d = pathElement.attr("d");
                                    PathData pathData = new PathData(d);
                                    if (pathElement.hasAttr("fill")) {
                                        String fillColor = pathElement.attr("fill");
                                        // A fill such as "#ff0000" is parsed. A missing fill, a
                                        // value shorter than six characters such as "red", or a
                                        // value Color.parseColor rejects falls back to grey
                                        // #666666.
                                        if (!TextUtils.isEmpty(fillColor) && fillColor.length() >= 6) {
                                            try {
                                                pathData.setColor(Color.parseColor(fillColor));
                                            } catch (IllegalArgumentException e) {
                                                pathData.setColor(Color.parseColor("#666666"));
                                            }
                                        } else {
                                            pathData.setColor(Color.parseColor("#666666"));
                                        }
                                    } else {
                                        pathData.setColor(Color.parseColor("#666666"));
                                    }
                                    pathDataList.add(pathData);
                                }
                                // Icons with no path elements never reach this point. A drawable
                                // of 50 by 50 dp is requested here, and a null result drops the
                                // icon.
                                Drawable drawable = SvgDrawableUtils.createDrawable(MyApplication.getInstance(), ConvertUtils.dp2px(50), ConvertUtils.dp2px(50), width, height, pathDataList);
                                if (drawable != null) {
                                    Svg svg = new Svg();
                                    svg.setDrawable(drawable);
                                    svg.setPaths(pathDataList);
                                    svg.setWidth(width);
                                    svg.setHeight(height);
                                    svgs.add(svg);
                                }
                            }
                        }
                    }
                }
            }

            // 事件回调
            if (callback != null) {
                // With no listener, the parsed list is discarded; otherwise it is delivered on the
                // UI thread, even when the list is empty.
                DelayUtils.runOnUiThread(() -> deliverResult(svgs));
            }

        }

        private static void deliverResult(List<Svg> result) {
            // Reads the static callback at delivery time, so the result goes to whichever listener
            // the latest searchIcons call set.
            callback.onIconsParsed(result);
        }

    }

}
