/*
 * Holds media server settings that Gson reads from the JSON keys in the SerializedName
 * annotations, and turns them into usable values: each URL list passes through
 * UrlHelper.getConfigUrl to give one string, and the raw int type becomes a ServerType.
 */
package cn.rongcloud.rce.lib.config.model;

import cn.rongcloud.rce.lib.config.UrlHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaServer {

    @SerializedName("download_urls")
    private List<String> downloadUrls;

    @SerializedName("upload_urls")
    private List<String> uploadUrls;

    private int type;

    @SerializedName("max_file_size")
    private int maxSize;

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public String getUploadUrls() {
        return UrlHelper.getConfigUrl(uploadUrls);
    }

    /**
     * Codes with no matching constant fall back to NONE: a stored type of 5 returns NONE, while an
     * absent type stays 0 and reads as QINIU.
     */
    public ServerType getType() {
        return ServerType.valueOf(type);
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDownloadUrls() {
        return UrlHelper.getConfigUrl(downloadUrls);
    }

    public enum ServerType{
        QINIU(0), PRIVATE(1), RCX(2), NONE(3);

        private int type;

        ServerType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static ServerType valueOf(int value){
            for(ServerType type: ServerType.values()){
                if(value == type.getType()){
                    return type;
                }
            }
            return NONE;
        }
    }
}
