/*
 * Fetches remote content over HTTP and parses HTML into HtmlElement nodes. parseHtml and
 * fetchContent both call the blocking httpGet. They then cut the payload out of a response shaped
 * like a function call, taking what follows the first comma inside the outermost parentheses.
 * fetchHtmlAsync wraps fetchContent in an Observable, and wrapHtml builds a page shell around a
 * fragment.
 */
package com.lorlanex.android.platform.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.utils.htmlparser.HtmlElement;
import com.app.utils.htmlparser.HtmlParser;
import com.zaltenex.android.hqdns.HttpClientProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

public class HtmlUtils {

    /**
     * 解析Html字符串
     * @param textHtml 输入 Html 字符串 或者 url
     * @return 解析后的节点
     */
    public static List<HtmlElement> parseHtml(@NonNull String textHtml) {
        // A null input yields an empty list, while a URL whose fetch fails or returns nothing
        // falls through to null.
        if (textHtml == null) return new ArrayList<>(0);

        // Any input that begins with http is treated as a URL rather than as markup.
        if (textHtml.startsWith("http")) {
            String response = httpGet(textHtml);
            if (!TextUtils.isEmpty(response)) {
                String textJs = response.substring(response.indexOf("(") + 1, response.lastIndexOf(")"));

                // Keeps everything after the first comma, so the response cb(1,<p>x</p>) yields
                // <p>x</p>.
                String textJson = textJs.substring(textJs.indexOf(",") + 1, textJs.length());
                return HtmlParser.parse(textJson);
            }
        } else {
            return HtmlParser.parse(textHtml);
        }
        return null;
    }

    public static Observable<String> fetchHtmlAsync(final String textHtml) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Each subscription makes its own request on the subscribing thread and emits one
                // string, possibly empty, before completing; exceptions such as a missing closing
                // parenthesis go to onError.
                try {
                    String textJson = fetchContent(textHtml);
                    subscriber.onNext(textJson);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    // 内容节点抓取处理
    public static String fetchContent(String url) {
        String strTmp = "";
        String response = httpGet(url);
        if (!TextUtils.isEmpty(response)) {
            String textJs = response.substring(response.indexOf("(") + 1, response.lastIndexOf(")"));
            // Unlike parseHtml, this skips the comma plus one more character and drops the last
            // character, so cb(1,"<p>x</p>") yields <p>x</p> without its quotes.
            strTmp = textJs.substring(textJs.indexOf(",") + 2, textJs.length() - 1);
        }
        return strTmp;
    }

    /**
     * Blocking call, which Android rejects on the main thread. Returns null on IOException or when
     * response.isSuccessful() is false.
     */
    public static String httpGet(String url){
        // Timeouts and interceptors are whatever the client from HttpClientProvider is set up
        // with.
        OkHttpClient client = HttpClientProvider.getClient();
        // 以 url 构建请求
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                // string() reads the whole body into memory and closes it; the failure branch
                // closes the body itself.
                return response.body().string();
            }
            response.body().close();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String wrapHtml(String html){
        // The %f in the viewport width is left as literal text here, and the style keeps images
        // and tables within the page width.
        return "<html>\n" +
                "    <head>\n" +
                "        <meta name=\"viewport\" content=\"width=%f,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\" />\n" +
                "        <style>\n" +
                "        img {\n" +
                "            max-width:100%;height:auto;} \n" +
                "        table {\n" +
                "            max-width:100%;height:auto;}\n" +
                "        </style>\n" +
                "    </head>\n" +
                "    <body>"
                +  html +
                "    </body>\n</html>";
    }
}
