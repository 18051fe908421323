// Stand-in for the outside servers that can't be had here (the promotion lists, their icons and
// the speed test file and its upload): serves the files of one folder over HTTP on 127.0.0.1,
// each with its Content-Length, and takes in the body of a POST, answering 200 with no body.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileServer implements AutoCloseable {

    private final HttpServer server;
    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The byte counts of the POST bodies taken in, in order. */
    public final List<Long> uploads = Collections.synchronizedList(new ArrayList<>());

    /** Port 0 takes any free port. */
    public FileServer(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            File file = new File(folder, path);
            if (exchange.getRequestMethod().equals("POST")) {
                try (InputStream body = exchange.getRequestBody()) {
                    uploads.add(body.transferTo(OutputStream.nullOutputStream()));
                }
                exchange.sendResponseHeaders(200, -1);
            } else if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
