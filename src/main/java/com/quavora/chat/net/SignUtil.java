/*
 * Signs request parameters: a TreeMap orders them by key, they are joined as key=value pairs with
 * &, and the UTF-8 bytes are hashed with MD5 into lowercase hex.
 */
package com.quavora.chat.net;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按名称排序拼成 k1=v1&k2=v2，取其 MD5（小写十六进制）
 */
public class SignUtil {

    public static String getSign(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // The positive signum keeps BigInteger from reading the digest as negative, and %032x
            // pads with zeros so a digest starting with a zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
