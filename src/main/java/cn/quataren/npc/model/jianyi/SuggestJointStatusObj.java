/*
 * Pairs a name with a CodeBean status; only getters exist, so no code here fills either field.
 */
package cn.quataren.npc.model.jianyi;

import java.io.Serializable;

public class SuggestJointStatusObj implements Serializable {

    private String name;
    private ShaixuanObj.CodeBean suggestConstants;

    public String getName() {
        return name;
    }

    public ShaixuanObj.CodeBean getSuggestConstants() {
        return suggestConstants;
    }

}
