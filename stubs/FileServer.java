/*
 * Stand-in for the game's file server (not part of the client): a plain HTTP server on this
 * machine's loopback that serves the files under a folder, by default stubs/files, on port 2908
 * (the client's default staticBase is http://localhost:2908/static/). A request for NAME.zip that
 * has no such file but a folder NAME gets that folder's files zipped on the fly: that is how the
 * resource packs (static/data/<version>/<pack>.zip) are made from the placeholder files.
 *
 *     java stubs/FileServer.java [port] [folder]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2908;
        File root = new File(args.length > 1 ? args[1] : "stubs/files").getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        System.out.println("file server on http://localhost:" + port + "/ serving " + root);
    }

    private static void serve(HttpExchange exchange, File root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        byte[] body = null;
        if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else if (path.endsWith(".zip")) {
            File folder = new File(root, path.substring(0, path.length() - 4));
            if (folder.isDirectory()) {
                body = zip(folder);
            }
        }
        System.out.println(exchange.getRequestMethod() + " " + path + (body == null ? " 404" : " 200 " + body.length));
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            File[] files = folder.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile()) {
                    zip.putNextEntry(new ZipEntry(files[i].getName()));
                    zip.write(Files.readAllBytes(files[i].toPath()));
                    zip.closeEntry();
                }
            }
        }
        return buf.toByteArray();
    }
}
