// Stand-in for LiteHttp's multipart file part (com.litesuits.http, not served).
package com.litesuits.http.request.content.multi;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FilePart {
    private final String name;
    private final File file;
    private final String mimeType;

    public FilePart(String name, File file, String mimeType) {
        this.name = name;
        this.file = file;
        this.mimeType = mimeType;
    }

    void writeTo(OutputStream out) throws IOException {
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        Files.copy(file.toPath(), out);
    }
}
