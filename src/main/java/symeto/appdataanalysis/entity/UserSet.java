package symeto.appdataanalysis.entity;

import java.util.LinkedHashMap;

/**
 * 登录用户的属性（userid、username 等），由 loginAccount 上报。
 */
public class UserSet extends LinkedHashMap<String, String> {
}
