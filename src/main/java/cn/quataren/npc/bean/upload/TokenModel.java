package cn.quataren.npc.bean.upload;

import java.io.Serializable;

/**
 * 上传凭证的公共父类
 */
public class TokenModel implements Serializable {
}
