package cn.quataren.npc.bean.upload;

import java.io.Serializable;

/**
 * Declares no members of its own; everything comes from TokenModel.
 */
public class AudioTokenModel extends TokenModel implements Serializable {
}
