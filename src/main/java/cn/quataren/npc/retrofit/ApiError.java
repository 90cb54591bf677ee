package cn.quataren.npc.retrofit;

import java.io.IOException;

/**
 * 服务器返回非 2xx 时的错误：code 为 HTTP 状态码，message 为服务器给出的说明。
 */
public class ApiError extends IOException {

    private final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
