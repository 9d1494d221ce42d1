/*
 * Stand-in for the outside servers the account screens call, which cannot be reached here:
 * Google's geocoding API (LocationUtils; the app's setting geocode_base_url points at
 * /maps/api/geocode/json here) and Twitter's OAuth 1.0a and REST API (SignupActivity's Signpost
 * provider and twitter4j; the setting twitter_base_url points at this server's root). A plain JDK
 * program (com.sun.net.httpserver) on 127.0.0.1 answering from stubs/api/data/places.tsv and
 * data/twitter.properties: the Twitter part signs in the one user named there, without any login
 * page (its authorize page sends the browser straight on to the app's callback).
 *
 * By hand:  javac -d /tmp/api stubs/api/OutsideServer.java && java -cp /tmp/api api.OutsideServer [port]
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class OutsideServer {

    private final HttpServer server;
    private final List<String[]> places = new ArrayList<>();
    private final Properties twitter = new Properties();
    /** The callback the app gave with its request-token call. */
    private volatile String twitterCallback;

    private OutsideServer(int port) throws IOException {
        for (String line : read("places.tsv").split("\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                places.add(line.split("\t"));
            }
        }
        twitter.load(new StringReader(read("twitter.properties")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port). */
    public static OutsideServer start(int port) throws IOException {
        return new OutsideServer(port);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The value for the app's geocode_base_url setting. */
    public String getGeocodeUrl() {
        return getBaseUrl() + "/maps/api/geocode/json";
    }

    /** The value for the app's twitter_base_url setting. */
    public String getTwitterUrl() {
        return getBaseUrl() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        OutsideServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Outside stand-in listening on " + s.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                query.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.equals("/maps/api/geocode/json")) {
                send(ex, 200, "application/json", geocode(query));
            } else if (path.equals("/oauth/request_token")) {
                // Twitter checks the OAuth signature and consumer key before issuing a request
                // token; this stub checks neither and always returns the same token pair.
                twitterCallback = oauthParam(ex, "oauth_callback");
                send(ex, 200, "text/plain", "oauth_token=" + twitter.getProperty("request_token")
                        + "&oauth_token_secret=" + twitter.getProperty("request_token_secret")
                        + "&oauth_callback_confirmed=true");
            } else if (path.equals("/oauth/authorize")) {
                // no login page: the one user approves at once
                String callback = twitterCallback == null ? "oob" : twitterCallback;
                ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
                        + "oauth_token=" + twitter.getProperty("request_token")
                        + "&oauth_verifier=" + twitter.getProperty("verifier"));
                send(ex, 302, "text/plain", "");
            } else if (path.equals("/oauth/access_token")) {
                // Only the verifier is compared here; unlike Twitter, the signature and the
                // request token sent with it are not checked.
                if (!twitter.getProperty("verifier").equals(oauthParam(ex, "oauth_verifier"))) {
                    send(ex, 401, "text/plain", "invalid verifier");
                    return;
                }
                send(ex, 200, "text/plain", "oauth_token=" + twitter.getProperty("access_token")
                        + "&oauth_token_secret=" + twitter.getProperty("access_token_secret")
                        + "&user_id=" + twitter.getProperty("user_id")
                        + "&screen_name=" + twitter.getProperty("screen_name"));
            } else if (path.equals("/1.1/account/verify_credentials.json")
                    || path.equals("/1.1/users/show.json")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                // Twitter validates the full OAuth signature, while this stub only looks for the
                // access token's text anywhere in the Authorization header.
                if (auth == null || !auth.contains(twitter.getProperty("access_token"))) {
                    send(ex, 401, "application/json", "{\"errors\":[{\"message\":\"Could not authenticate you\",\"code\":32}]}");
                } else if (query.containsKey("user_id") && !twitter.getProperty("user_id").equals(query.get("user_id"))) {
                    send(ex, 404, "application/json", "{\"errors\":[{\"message\":\"User not found.\",\"code\":50}]}");
                } else {
                    send(ex, 200, "application/json", twitterUser());
                }
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** A geocoding answer: places whose name holds the address, or the nearest one to latlng. */
    private String geocode(Map<String, String> query) {
        List<String[]> found = new ArrayList<>();
        if (query.containsKey("address")) {
            String address = query.get("address").toLowerCase(Locale.ROOT);
            for (String[] p : places) {
                if (p[0].toLowerCase(Locale.ROOT).contains(address)) {
                    found.add(p);
                }
            }
        } else if (query.containsKey("latlng")) {
            String[] ll = query.get("latlng").split(",");
            double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
            String[] best = null;
            double bestDistance = Double.MAX_VALUE;
            for (String[] p : places) {
                double d = Math.pow(Double.parseDouble(p[1]) - lat, 2) + Math.pow(Double.parseDouble(p[2]) - lng, 2);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = p;
                }
            }
            // Google's reverse geocoding has no such distance limit; this stub returns at most one
            // place, and only when its squared distance in degrees is under 1.0.
            if (best != null && bestDistance < 1.0) {
                found.add(best);
            }
        }
        // With neither address nor latlng, Google answers INVALID_REQUEST but this stub answers
        // ZERO_RESULTS; no API key is required here.
        StringBuilder sb = new StringBuilder("{\"status\":\"").append(found.isEmpty() ? "ZERO_RESULTS" : "OK")
                .append("\",\"results\":[");
        for (int i = 0; i < found.size(); i++) {
            String[] p = found.get(i);
            sb.append(i > 0 ? "," : "").append("{\"formatted_address\":").append(quote(p[0]))
                    .append(",\"address_components\":[")
                    .append(component(p[3], p[3], "locality")).append(',')
                    .append(component(p[4], p[4], "administrative_area_level_1")).append(',')
                    .append(component(p[5], p[5], "country"))
                    .append("],\"geometry\":{\"location\":{\"lat\":").append(p[1]).append(",\"lng\":").append(p[2])
                    .append("}}}");
        }
        return sb.append("]}").toString();
    }

    /**
     * short_name always equals long_name here, unlike Google, which gives abbreviations such as
     * country codes.
     */
    private static String component(String longName, String shortName, String type) {
        return "{\"long_name\":" + quote(longName) + ",\"short_name\":" + quote(shortName)
                + ",\"types\":[\"" + type + "\",\"political\"]}";
    }

    /**
     * The follower, friend and status counts are always zero and created_at is constant, unlike
     * Twitter, which reports the account's real values.
     */
    private String twitterUser() {
        return "{\"id\":" + twitter.getProperty("user_id")
                + ",\"id_str\":" + quote(twitter.getProperty("user_id"))
                + ",\"name\":" + quote(twitter.getProperty("name"))
                + ",\"screen_name\":" + quote(twitter.getProperty("screen_name"))
                + ",\"profile_image_url\":" + quote(twitter.getProperty("profile_image_url"))
                + ",\"profile_image_url_https\":" + quote(twitter.getProperty("profile_image_url"))
                + ",\"created_at\":\"Mon Jan 07 12:00:00 +0000 2013\""
                + ",\"followers_count\":0,\"friends_count\":0,\"statuses_count\":0}";
    }

    /** An OAuth parameter from the Authorization header (Signpost sends them there). */
    private static String oauthParam(HttpExchange ex, String name) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return null;
        }
        for (String part : auth.replaceFirst("^OAuth\\s*", "").split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return URLDecoder.decode(kv[1].replace("\"", ""), "UTF-8");
            }
        }
        return null;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(String name) throws IOException {
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path f = p.resolve("stubs/api/data").resolve(name);
            if (Files.exists(f)) {
                return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            }
        }
        try (InputStream in = OutsideServer.class.getResourceAsStream("/api/data/" + name)) {
            if (in == null) {
                throw new IOException("no data file " + name);
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
