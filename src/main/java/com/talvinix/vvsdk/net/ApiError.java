/*
 * Holds one failed call: the server's non-zero code and message, or -1 when no host answered and
 * -2 when the answer could not be parsed.
 */
package com.talvinix.vvsdk.net;

/**
 * 接口错误: 服务器返回的错误码和信息, 或网络失败
 */
public class ApiError {

    private final int code;
    private final String msg;

    public ApiError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }

    /**
     * Returns the same text as getMessage.
     */
    public String getErrorMessage() {
        return msg;
    }

    public Integer getErrorCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiError{" + code + ", " + msg + "}";
    }
}
