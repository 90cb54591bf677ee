/*
 * Builds a preview for a shared link: start checks the url on the calling thread, then a new
 * thread downloads the start of the page and parses it, and the result is posted to the main
 * looper. The callback gets exactly one of onMalformedUrl (synchronously, inside start), onFailed
 * or onSuccess. parse prefers og:title, og:description, og:image and og:url, falls back to the
 * title element, the description meta and the page url, and resolves a relative image against the
 * page.
 */
package cn.quataren.npc.rce.share.linktask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import cn.quataren.npc.rce.share.model.Link;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 在后台线程读取链接指向的网页，取出标题、摘要和配图（og:* 元数据优先，其次 &lt;title&gt; 和
 * description），在主线程回调 Callback。
 */
public class LinkPreviewTask {
    /** 只读网页开头这么多字节，元数据都在 &lt;head&gt; 里。 */
    private static final int MAX_BYTES = 64 * 1024;
    /**
     * Connect and read timeouts in milliseconds, ten seconds each.
     */
    private static final int TIMEOUT = 10000;

    private final String url;
    private final Callback callback;
    /**
     * Bound to the main looper so the result callbacks run on the UI thread whatever thread calls
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LinkPreviewTask(Context context, String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void start() {
        final URL target;
        try {
            // A bad url is reported at once, before any thread starts.
            target = new URL(url);
        } catch (MalformedURLException e) {
            callback.onMalformedUrl();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Link link = null;
                try {
                    link = parse(target.toString(), fetch(target));
                } catch (Exception e) {
                    link = null;
                }
                final Link result = link;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onFailed();
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String fetch(URL target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        try {
            // Any status outside 200 to 299 is thrown as an error, so a 404 gives 4 and fails.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // The size is checked before each read, so the result can pass MAX_BYTES by less than
            // one buffer: at most 65536 + 4095 bytes.
            while (out.size() < MAX_BYTES && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    static Link parse(String pageUrl, String html) {
        String title = meta(html, "og:title");
        if (TextUtils.isEmpty(title)) {
            Matcher m = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
            // Without og:title the first title element is used; DOTALL lets it span lines and the
            // lazy group stops at the first closing tag.
            title = m.find() ? decode(m.group(1)) : null;
        }
        String description = meta(html, "og:description");
        if (TextUtils.isEmpty(description)) {
            description = meta(html, "description");
        }
        String image = meta(html, "og:image");
        if (!TextUtils.isEmpty(image)) {
            try {
                // A relative path is resolved against the page url, so a path starting with a
                // slash takes the page's host root; an image that cannot be resolved becomes null.
                image = new URL(new URL(pageUrl), image).toString();
            } catch (MalformedURLException e) {
                image = null;
            }
        }
        String url = meta(html, "og:url");
        // Title, description and image may be null, but the url is always set because pageUrl
        // comes from a parsed URL.
        return new Link(TextUtils.isEmpty(url) ? pageUrl : url, title, description, image);
    }

    /** 取 &lt;meta property|name="key" content="..."&gt; 的 content，属性顺序不限。 */
    private static String meta(String html, String key) {
        // Scans meta tags in document order and returns the content of the first one whose
        // property or name equals key, ignoring case.
        Matcher tags = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        // Pattern.quote matches the key literally, and the closing quote required after it stops
        // og:image from matching og:image:width.
        Pattern name = Pattern.compile("(?:property|name)\\s*=\\s*[\"']" + Pattern.quote(key) + "[\"']", Pattern.CASE_INSENSITIVE);
        Pattern content = Pattern.compile("content\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);
        while (tags.find()) {
            String tag = tags.group();
            if (name.matcher(tag).find()) {
                Matcher c = content.matcher(tag);
                if (c.find()) {
                    // Group 2 holds a double-quoted value and group 3 a single-quoted one; a
                    // matching tag without a content attribute is skipped and the scan continues.
                    return decode(c.group(2) != null ? c.group(2) : c.group(3));
                }
            }
        }
        return null;
    }

    private static String decode(String text) {
        // Html.fromHtml turns entities into characters, such as &amp; into &, and drops inner
        // tags; the trims strip surrounding spaces.
        return Html.fromHtml(text.trim()).toString().trim();
    }
}
