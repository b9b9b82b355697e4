/*
 * Stand-in for the ad network that unnamed.AdLoader asks (api.adnetwork.example/Advertisement/1.1/).
 * It is not the real network: a plain local server that answers each request from its own
 * parameters. The game reaches it through the JVM's HTTP proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so AdLoader's URLs stay as they are.
 *
 * Start: java stubs/adserver/AdServer.java <port>   (binds 127.0.0.1, prints one line per request)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {

    /** Height of the banner it draws, that of the game's own default ad. */
    static final int BANNER_HEIGHT = 50;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Advertisement/1.1/", AdServer::handle);
        server.start();
        System.out.println("AdServer listening on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        if ("POST".equals(exchange.getRequestMethod())) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            params.putAll(parse(form));
            query = form;
        }
        System.out.println(exchange.getRequestMethod() + " " + name + (query == null ? "" : " " + query));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/Advertisement/1.1/";
        switch (name) {
            case "GetUserAgent":
                send(exchange, "text/plain", (params.getOrDefault("model", "")
                        + " Profile/MIDP-2.0 Configuration/CLDC-1.1").trim().getBytes(StandardCharsets.UTF_8));
                break;
            case "GetAds":
                send(exchange, "application/json", ad(base, params).getBytes(StandardCharsets.UTF_8));
                break;
            case "Image":
                send(exchange, "image/png", banner(number(params.get("width"))));
                break;
            case "Beacon":
            case "Click":
                send(exchange, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
        }
    }

    /** An ad whenever aid is given and the size is positive; isAdFound "false" otherwise. */
    static String ad(String base, Map<String, String> params) {
        String aid = params.getOrDefault("aid", "");
        int width = number(params.get("width"));
        if (aid.isEmpty() || width <= 0 || number(params.get("height")) <= 0) {
            return "{\"isAdFound\":\"false\"}";
        }
        String id = "aid=" + aid;
        return "{\"url\":\"" + base + "Click?" + id + "\",\"image\":\"" + base + "Image?width=" + width
                + "&" + id + "\",\"type\":\"banner\",\"text\":\"Stand-in ad\",\"ShowAt\":\"" + ("true".equals(params.get("wrapper")) ? "full" : "banner")
                + "\",\"isAdFound\":\"true\",\"BeaconURL\":\"" + base + "Beacon?" + id + "\"}";
    }

    /** A plain banner of the given width and BANNER_HEIGHT: a frame on a coloured ground. */
    static byte[] banner(int width) throws IOException {
        BufferedImage image = new BufferedImage(Math.max(width, 1), BANNER_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2e7d32));
        g.fillRect(0, 0, image.getWidth(), BANNER_HEIGHT);
        g.setColor(Color.WHITE);
        g.drawRect(2, 2, image.getWidth() - 5, BANNER_HEIGHT - 5);
        g.fillRect(image.getWidth() / 4, BANNER_HEIGHT / 2 - 4, image.getWidth() / 2, 8);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    try {
                        value = URLDecoder.decode(value, StandardCharsets.UTF_8);
                    } catch (IllegalArgumentException e) {
                        // AdLoader escapes only a few characters; such a value is kept as sent
                    }
                    params.put(pair.substring(0, eq), value);
                }
            }
        }
        return params;
    }

    static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
