package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's own content server (the albums of topics, their images, and the usage
 * report endpoint), which can't be had. It serves a data set it is given, computing each answer
 * from it, on a loopback port:
 * <ul>
 * <li>er_tao/albumList.php: the newest album (highest id), as {"id", "date", "data": [topics]};</li>
 * <li>er_tao/historyAlbumList.php?id=N&amp;dir=-1 (or 1): the album just before (after) N, or an
 * album with no topics when there is none;</li>
 * <li>er_tao/albumSmallImg.php?id=T and er_tao/albumImg.php?id=T: topic T's thumb and cover;</li>
 * <li>data_report/senddata.php?...: records the report's parameters.</li>
 * </ul>
 * A data folder holds albums.json (a list of albums) and images/T_thumb.png, images/T_cover.png.
 */
public final class ContentServer {

    /** One topic of an album and its two images. */
    public static final class Topic {
        final JSONObject json;
        final byte[] thumb;
        final byte[] cover;

        public Topic(JSONObject json, byte[] thumb, byte[] cover) {
            this.json = json;
            this.thumb = thumb;
            this.cover = cover;
        }
    }

    private final TreeMap<Integer, JSONObject> albums = new TreeMap<>();
    private final Map<String, Topic> topics = new LinkedHashMap<>();
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private HttpServer server;

    /**
     * @param album {"id", "date"}; its topics are added with addTopic
     */
    public ContentServer addAlbum(JSONObject album) throws JSONException {
        album.put("data", new JSONArray());
        albums.put(album.getInt("id"), album);
        return this;
    }

    public ContentServer addTopic(int albumId, Topic topic) throws JSONException {
        albums.get(albumId).getJSONArray("data").put(topic.json);
        topics.put(topic.json.getString("id"), topic);
        return this;
    }

    /**
     * Reads a data folder: albums.json (albums with their topics under "data") and the images.
     */
    public static ContentServer fromFolder(File folder) throws IOException, JSONException {
        ContentServer content = new ContentServer();
        JSONArray list = new JSONArray(new String(Files.readAllBytes(new File(folder, "albums.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < list.length(); i++) {
            JSONObject album = list.getJSONObject(i);
            JSONArray data = album.getJSONArray("data");
            content.addAlbum(album);
            for (int j = 0; j < data.length(); j++) {
                String id = data.getJSONObject(j).getString("id");
                content.addTopic(album.getInt("id"), new Topic(data.getJSONObject(j),
                        read(new File(folder, "images/" + id + "_thumb.png")), read(new File(folder, "images/" + id + "_cover.png"))));
            }
        }
        return content;
    }

    private static byte[] read(File file) throws IOException {
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }

    /**
     * Starts serving on 127.0.0.1 at the port (0: any free one).
     */
    public ContentServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports received so far, each as its parameters. */
    public List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            switch (path) {
                case "/er_tao/albumList.php":
                    reply(exchange, 200, albums.isEmpty() ? empty(0) : albums.lastEntry().getValue());
                    return;
                case "/er_tao/historyAlbumList.php": {
                    int id = Integer.parseInt(query.get("id"));
                    Map.Entry<Integer, JSONObject> album = "-1".equals(query.get("dir"))
                            ? albums.lowerEntry(id) : albums.higherEntry(id);
                    reply(exchange, 200, album == null ? empty(id) : album.getValue());
                    return;
                }
                case "/er_tao/albumSmallImg.php":
                case "/er_tao/albumImg.php": {
                    Topic topic = topics.get(query.get("id"));
                    byte[] image = topic == null ? null : path.endsWith("SmallImg.php") ? topic.thumb : topic.cover;
                    reply(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image, "image/png");
                    return;
                }
                case "/data_report/senddata.php":
                    reports.add(query);
                    reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                default:
                    reply(exchange, 404, new byte[0], "text/plain");
            }
        } catch (RuntimeException | JSONException e) {
            reply(exchange, 400, new byte[0], "text/plain");
        }
    }

    private static JSONObject empty(int id) throws JSONException {
        return new JSONObject().put("id", id).put("date", "").put("data", new JSONArray());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        reply(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
