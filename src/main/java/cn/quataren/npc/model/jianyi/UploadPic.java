/*
 * Holds one href string with a getter only.
 */
package cn.quataren.npc.model.jianyi;

import java.io.Serializable;

public class UploadPic implements Serializable {

    private String href;

    public String getHref() {
        return href;
    }

}
