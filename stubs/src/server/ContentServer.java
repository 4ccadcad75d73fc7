/*
 * Stand-in for the content server: serves the pages and images of a folder over HTTP on
 * 127.0.0.1. In .xml files ${base} stands for the server's own address, so pages can name each
 * other whatever the port. Every response carries the header xml_size with its body's length,
 * and every request is printed with its parent_id and parameters headers.
 *
 * java server.ContentServer [port [folder]]   (8080 and stubs/site by default)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public class ContentServer implements HttpHandler {

    private final File folder;
    private final String base;

    private ContentServer(File folder, int port) {
        this.folder = folder;
        this.base = "http://127.0.0.1:" + port + "/";
    }

    /** Starts serving folder on port (0: a free one) and returns the port. */
    public static int start(int port, File folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = http.getAddress().getPort();
        http.createContext("/", new ContentServer(folder, port));
        http.start();
        System.out.println("Content server on http://127.0.0.1:" + port + "/ serving " + folder);
        return port;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "stubs/site"));
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String parent = exchange.getRequestHeaders().getFirst("parent_id");
        System.out.println("GET " + path + " parent_id=" + (parent == null ? null : URLDecoder.decode(parent, "UTF-8"))
                + " parameters=" + exchange.getRequestHeaders().getFirst("parameters"));
        File file = new File(folder, path);
        byte[] body;
        int status = 200;
        if (!file.isFile()) {
            status = 404;
            body = ("Not found: " + path).getBytes("UTF-8");
        } else if (path.endsWith(".xml")) {
            body = new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("${base}", base).getBytes("UTF-8");
        } else {
            body = Files.readAllBytes(file.toPath());
        }
        exchange.getResponseHeaders().set("xml_size", String.valueOf(body.length));
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
