/*
 * Keeps HTTP cookies in an in-memory JDK cookie store and mirrors each one as a JSON string in
 * private SharedPreferences, so the cookies survive a restart. The constructor replays the saved
 * entries into memory. add, remove and removeAll change memory and preferences together, while
 * every read goes to memory only. All public methods are synchronized on the instance.
 */
package cn.rongcloud.rce.lib.net;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * 把 cookie 保存在 SharedPreferences 中的 CookieStore，应用重启后登录会话（cookie）仍然有效。
 * 内存中的存取交给 JDK 的默认实现，每次改动后整体写回。
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "rce_cookie_store";

    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences preferences;

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Each saved value is rebuilt into an HttpCookie with the fields add wrote. Missing
        // optional fields fall back to a null domain and path, maxAge -1, not secure and version
        // 0.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject((String) entry.getValue());
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                cookie.setMaxAge(json.optLong("maxAge", -1));
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setVersion(json.optInt("version"));
                String uri = json.optString("uri", null);
                store.add(uri == null ? null : URI.create(uri), cookie);
            } catch (JSONException | ClassCastException | IllegalArgumentException e) {
                // An entry that is not a string, not valid JSON or not a valid cookie is removed
                // from preferences, so it is not tried again on the next start.
                preferences.edit().remove(entry.getKey()).apply();
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // Memory is updated first, so the cookie is usable in this session even if building the
        // JSON throws and nothing is persisted.
        store.add(uri, cookie);
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            json.put("maxAge", cookie.getMaxAge());
            json.put("secure", cookie.getSecure());
            json.put("version", cookie.getVersion());
            json.put("uri", uri == null ? null : uri.toString());
            preferences.edit().putString(key(uri, cookie), json.toString()).apply();
        } catch (JSONException ignored) {
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // Uses the same key function as add, so only the entry written for this uri and cookie
        // pair is removed.
        preferences.edit().remove(key(uri, cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        preferences.edit().clear().apply();
        return store.removeAll();
    }

    private static String key(URI uri, HttpCookie cookie) {
        // Joins the uri host, domain, path and name with '|'. For example, host a.com, domain
        // null, path / and name sid give a.com|null|/|sid. A null uri adds an empty host, so the
        // same cookie added with and without a uri is stored under two keys.
        return (uri == null ? "" : uri.getHost()) + "|" + cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }
}
