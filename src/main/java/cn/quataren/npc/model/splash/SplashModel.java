/*
 * Read-only pair of a url string and an integer time, serializable with Java serialization.
 */
package cn.quataren.npc.model.splash;

import java.io.Serializable;

public class SplashModel implements Serializable {

    private String url;
    private int time;

    public String getUrl() {
        return url;
    }

    public int getTime() {
        return time;
    }

}
