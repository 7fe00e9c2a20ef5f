/*
 * Stand-in for the app's data server, which can't be had here. It serves the image files of one
 * folder on this machine: GET /images answers their names, one a line; GET /images/NAME answers
 * that file's bytes. Start: java -cp target/classes dataserver.DataServer FOLDER [PORT]
 */
package dataserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class DataServer {

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/images", exchange -> {
            String[] names = folder.list();
            Arrays.sort(names);
            String name = exchange.getRequestURI().getPath().replaceFirst("^/images/?", "");
            byte[] body;
            if (name.isEmpty()) {
                body = String.join("\n", names).getBytes(StandardCharsets.UTF_8);
            } else if (Arrays.asList(names).contains(name)) {
                body = Files.readAllBytes(new File(folder, name).toPath());
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(new File(args[0]), port);
        System.out.println("Data server stand-in: serving " + args[0] + " at http://localhost:" + port + "/images");
    }
}
