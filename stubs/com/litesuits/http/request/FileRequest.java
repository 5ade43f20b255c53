// Stand-in for LiteHttp's file request (com.litesuits.http, not served): writes the answer's body
// to the given path, reporting progress to the listener's onLoading.
package com.litesuits.http.request;

import com.litesuits.http.LiteHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileRequest extends AbstractRequest<File> {
    private final File saveFile;

    public FileRequest(String url, String savePath) {
        super(url);
        saveFile = new File(savePath);
    }

    @Override
    public File parse(LiteHttp lite, InputStream in, long total) throws IOException {
        try (OutputStream out = new FileOutputStream(saveFile)) {
            byte[] buffer = new byte[8192];
            long len = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                len += n;
                lite.notifyLoading(this, total, len);
            }
        }
        return saveFile;
    }
}
