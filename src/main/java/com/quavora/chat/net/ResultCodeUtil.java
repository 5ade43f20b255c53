/*
 * Compares server result codes with the success code "0" and the token-invalid code "1521".
 */
package com.quavora.chat.net;

public class ResultCodeUtil {
    private static final String CODE_SUCCEED = "0";
    private static final String CODE_TOKEN_INVALID = "1521";

    public static boolean isSucceed(String code) {
        // A null code throws NullPointerException, since equals is called on it.
        return code.equals(CODE_SUCCEED);
    }

    public static boolean isTokenInvalid(String code) {
        return code.equals(CODE_TOKEN_INVALID);
    }

}
