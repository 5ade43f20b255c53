// Stand-in for the IM SDK's shaded protobuf (not served): bytes that don't parse.
package com.google.protobuf.jpush;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
