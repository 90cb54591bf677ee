/*
 * Holds start-up settings that cannot be changed once built: the app server address, the Mi push
 * app id and key, an HMS push switch, two blink strings and an image downloader. Values are
 * collected in EABConfig.Builder and copied into a new instance by build(). Because of that copy,
 * the builder can be changed and reused without affecting configs already built.
 */
package cn.rongcloud.rce.lib.config;

import android.text.TextUtils;

import io.rong.imageloader.core.download.ImageDownloader;

/**
 * EABConfig 是一些额外的配置
 */
public class EABConfig {
    private String appServer;
    private String miAppkey;
    private String miAppId;
    private boolean hmsPush;
    private String blinkCmp;
    private String blinkSniffer;
    private ImageDownloader imageDownloader;

    public String getAppServer() {
        return appServer;
    }

    public String getMiAppkey() {
        return miAppkey;
    }

    public String getMiAppId() {
        return miAppId;
    }

    public boolean isHmsPush() {
        return hmsPush;
    }

    public String getBlinkCmp() {
        return blinkCmp;
    }

    public String getBlinkSniffer() {
        return blinkSniffer;
    }

    public ImageDownloader getImageDownloader() {
        return imageDownloader;
    }

    public static class Builder {
        private String appServer;
        private String miAppkey;
        private String miAppId;
        private boolean hmsPush;
        private String blinkCmp;
        private String blinkSniffer;
        private ImageDownloader imageDownloader;

        // 去掉地址末尾的 "/"
        public Builder setAppServer(String appServer) {
            this.appServer = !TextUtils.isEmpty(appServer) && appServer.endsWith("/") ?
                    appServer.substring(0, appServer.length() - 1) : appServer;
            return this;
        }

        /**
         * Takes the app id before the app key, the reverse of the order the fields are declared
         * in.
         */
        public Builder setMiPush(String appId, String appKey) {
            this.miAppkey = appKey;
            this.miAppId = appId;
            return this;
        }

        /**
         * hmsPush stays false unless this is called with true.
         */
        public Builder enableHMS(boolean hmsPush) {
            this.hmsPush = hmsPush;
            return this;
        }

        public Builder setBlinkCmp(String blinkCmp) {
            this.blinkCmp = blinkCmp;
            return this;
        }

        public Builder setBlinkSniffer(String blinkSniffer) {
            this.blinkSniffer = blinkSniffer;
            return this;
        }

        public Builder imageDownloader(ImageDownloader imageDownloader) {
            this.imageDownloader = imageDownloader;
            return this;
        }


        /**
         * Copies every builder field; any string or the downloader that was never set stays null.
         */
        public EABConfig build() {
            EABConfig config = new EABConfig();
            config.appServer = this.appServer;
            config.miAppId = this.miAppId;
            config.miAppkey = this.miAppkey;
            config.hmsPush = this.hmsPush;
            config.blinkCmp = this.blinkCmp;
            config.blinkSniffer = this.blinkSniffer;
            config.imageDownloader = this.imageDownloader;
            return config;
        }

    }

}
