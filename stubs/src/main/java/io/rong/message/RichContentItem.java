// Stand-in for the IM SDK: one article of a public service's rich message.
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

public class RichContentItem {
    private final String title;
    private final String digest;
    private final String imageUrl;
    private final String url;

    public RichContentItem(JSONObject json) {
        title = json.optString("title");
        digest = json.optString("digest");
        imageUrl = json.optString("picurl");
        url = json.optString("url");
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("digest", digest);
        json.put("picurl", imageUrl);
        json.put("url", url);
        return json;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
