// Stand-in for the app's video API server, which can't be had here. It serves a folder of
// videos: GET /videolist?cat=C answers {"Record":[{"videourl":…,"imageurl":…},…]} with one entry a
// <folder>/C/*.mp4 in name order, its thumbnail being the .jpg of the same base name, and
// GET /files/C/NAME serves those files' bytes. An unknown category or file is a 404.
// Run: java stubs/server/videoapi/VideoApiServer.java <folder> [port]   (port 8080 by default)
package videoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class VideoApiServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Video API at http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts serving the folder on the loopback address; port 0 takes a free one. */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/videolist", exchange -> list(exchange, folder));
        server.createContext("/files/", exchange -> {
            File file = inside(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
            if (file == null || !file.isFile()) {
                notFound(exchange);
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream body = exchange.getResponseBody()) {
                Files.copy(file.toPath(), body);
            }
        });
        server.start();
        return server;
    }

    private static void list(HttpExchange exchange, File folder) throws IOException {
        String cat = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("cat=")) {
                cat = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        File dir = cat == null ? null : inside(folder, cat);
        if (dir == null || !dir.isDirectory()) {
            notFound(exchange);
            return;
        }
        String[] videos = dir.list((d, name) -> name.endsWith(".mp4"));
        Arrays.sort(videos);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + encode(cat) + "/";
        StringBuilder json = new StringBuilder("{\"Record\":[");
        for (String video : videos) {
            String thumbnail = video.substring(0, video.length() - ".mp4".length()) + ".jpg";
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"videourl\":\"").append(base).append(encode(video))
                    .append("\",\"imageurl\":\"").append(base).append(encode(thumbnail)).append("\"}");
        }
        byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The file at the relative path, or null when the path leads out of the folder. */
    private static File inside(File folder, String path) throws IOException {
        File file = new File(folder, path).getCanonicalFile();
        return file.toPath().startsWith(folder.getCanonicalFile().toPath()) ? file : null;
    }

    private static String encode(String name) throws IOException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
