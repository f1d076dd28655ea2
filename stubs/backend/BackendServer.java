// Stand-in for the app's backend (ApiConfig.baseUrl), which can't be had: serves its endpoints on 127.0.0.1
// from the data files in a folder it is given; "{base}" in a JSON or HTML answer is replaced with the server's
// own address, every other file is sent byte for byte.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class BackendServer implements HttpHandler {

    private final File dataDir;
    private final HttpServer server;
    private final String base;

    /** 在本机随机端口启动，数据取自 dataDir */
    public BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getBase() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(dataDir, path);
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        String name = file.getName();
        boolean html = name.endsWith(".html");
        // 接口答复为 JSON：无扩展名或 .form、.vm
        boolean json = !name.contains(".") || name.endsWith(".form") || name.endsWith(".vm");
        int status = 200;
        byte[] body;
        // 取用户信息须带 Cookie
        if (path.equals("/api/res/token") && exchange.getRequestHeaders().getFirst("Cookie") == null) {
            body = "{\"code\":401}".getBytes("UTF-8");
        } else if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
            status = 404;
            body = "{\"code\":404}".getBytes("UTF-8");
        } else {
            body = Files.readAllBytes(file.toPath());
            // 其余文件原样发送
            if (html || json) {
                body = new String(body, Charset.forName("UTF-8")).replace("{base}", base).getBytes("UTF-8");
            }
        }
        String type = html ? "text/html; charset=utf-8" : json || status == 404 ? "application/json; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
