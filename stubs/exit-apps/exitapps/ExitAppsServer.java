package exitapps;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the promoted-apps server behind http://exit-apps.example/, a cross-promotion ad
 * service that can't be had: it serves the files of stubs/exit-apps (apps.json and the apps'
 * placeholder images) on 127.0.0.1 port 80. The test JVM resolves exit-apps.example to 127.0.0.1
 * through stubs/exit-apps/hosts. Alone: java stubs/exit-apps/exitapps/ExitAppsServer.java
 */
public class ExitAppsServer {

    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(new File("stubs/exit-apps"));
    }
}
