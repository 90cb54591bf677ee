/*
 * Produces a request signature by hashing a secret prefix together with every key and value of a
 * map.
 */
package cn.quataren.npc.utils;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 安全工具
 * <p>
 * 生成token
 */
public class SecurityUtil {
    private final static String TOKENSIGN = "YOUR_TOKEN_SIGN";

    /**
     * 获取签名后的token
     */
    public static String generateToken(Map<String, String> params) {
        // Keys and values are sorted together in one array, so {b=1, a=2} yields the order 1, 2,
        // a, b. A null key or value makes the sort throw NullPointerException.
        List<String> atts = new ArrayList<>();
        for (String m : params.keySet()) {
            atts.add(m);
            atts.add(params.get(m));
        }

        String[] strs = new String[atts.size()];
        strs = atts.toArray(strs);
        Arrays.sort(strs);
        StringBuilder br = new StringBuilder();
        br.append(TOKENSIGN);

        for (String s : strs) {
            br.append(s);
        }
        // The result is the uppercase hex MD5 of TOKENSIGN followed by the sorted strings.
        String result = EncryptUtils.encryptMD5ToString(br.toString()).toUpperCase();
        return result;
    }
}
