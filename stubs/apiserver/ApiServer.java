// Stand-in for the app's API server, which can't be had: a small HTTP server on 127.0.0.1.
//   GET  /api/mobile/appVersion/  {code,msg,data}: the latest version, read from the data file on every call
//   POST /api/common/file/upload  stores the multipart part "file" in the folder; data is its URL
//   GET  /files/<name>            a stored file, or the APK the data file names (apkName -> apkFile)
// Run: mvn -B compile exec:java -Dexec.mainClass=apiserver.ApiServer   (port 8088, folder target/apiserver;
// with java -cp the arguments <port> <folder> choose others)
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern FILE_PART = Pattern.compile("name=\"file\"; filename=\"([^\"/]+)\"");
    private final HttpServer server;
    private final File dataFile;
    private final File folder;

    public ApiServer(int port, File dataFile, File folder) throws IOException {
        this.dataFile = dataFile;
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/mobile/appVersion/", this::version);
        server.createContext("/api/common/file/upload", this::upload);
        server.createContext("/files/", this::file);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088,
                new File("stubs/apiserver/app-version.json"), new File(args.length > 1 ? args[1] : "target/apiserver"));
        System.out.println("API server on http://127.0.0.1:" + s.getPort() + "/ (run the app with -Dchat.server=that)");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void version(HttpExchange ex) throws IOException {
        JsonObject data = readData();
        if (data == null) {
            answer(ex, "1", "版本信息读取失败", null);
            return;
        }
        data.remove("apkFile");
        data.addProperty("downloadUrl", base(ex) + "files/" + data.remove("apkName").getAsString());
        answer(ex, "0", "ok", data);
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String stored = null;
        if (type != null && type.contains("boundary=")) {
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = FILE_PART.matcher(head < 0 ? "" : part.substring(0, head));
                if (m.find()) {
                    stored = System.currentTimeMillis() + "_" + m.group(1);
                    byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    Files.write(new File(folder, stored).toPath(), content);
                }
            }
        }
        if (stored == null) {
            answer(ex, "1", "没有收到文件", null);
        } else {
            answer(ex, "0", "上传成功", new JsonPrimitive(base(ex) + "files/" + stored));
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File f = new File(folder, path.substring(path.lastIndexOf('/') + 1));
        JsonObject data = readData();
        if (!f.isFile() && data != null && data.get("apkName").getAsString().equals(f.getName())) {
            f = new File(data.get("apkFile").getAsString());
        }
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    private JsonObject readData() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    private static void answer(HttpExchange ex, String code, String msg, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        byte[] bytes = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
