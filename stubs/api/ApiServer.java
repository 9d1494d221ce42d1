/*
 * Stand-in for the app's API server, which is not rebuilt here. A plain JDK program
 * (com.sun.net.httpserver) on 127.0.0.1 that serves the JSON documents DataParser reads (and the
 * head-to-head XML feed HeadToHeadParser reads, and an RSS news feed), made from the data files in
 * stubs/api/data/ (one file per section), and keeps in memory what the app posts
 * (login, sign-up, profile, favourite players, settings, guesses) to answer with it.
 *
 * By hand:  javac -d /tmp/api stubs/api/ApiServer.java && java -cp /tmp/api api.ApiServer [port] [dataDir]
 * (port 8080 when absent, 0 = a free port; run from the project root, or name the data folder).
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    /** The sections, each read from data/NAME.json; accounts.json holds the log-in addresses. */
    static final String[] SECTIONS = {"areas", "competitions", "seasons", "rounds", "groups", "teams",
            "venues", "broadcasters", "settings", "persons", "membership", "statistics", "matches",
            "events", "rankings", "transfers", "trophies", "injuries", "suspensions", "users",
            "guesses", "accounts"};

    /**
     * Maps a section name to its rows, in SECTIONS order. The rows are live and POSTs change them;
     * access goes through synchronized(this), either handle's block or head2head.
     */
    private final Map<String, List<Map<String, Object>>> data = new LinkedHashMap<>();
    private final HttpServer server;
    /** The news feed (RSS, data/news.xml) served at /news; the settings' news_url names it. */
    private final String feed;

    private ApiServer(int port, Path dataDir) throws IOException {
        for (String section : SECTIONS) {
            data.put(section, readSection(dataDir, section));
        }
        feed = readText(dataDir, "news.xml");
        // Loopback only; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // API_BASE_URL in a setting's value (news_url) becomes this server's address
        for (Map<String, Object> row : data.get("settings")) {
            if (row.get("value") instanceof String) {
                row.put("value", ((String) row.get("value")).replace("API_BASE_URL", getBaseUrl()));
            }
        }
        // One handler for every path; handle splits the path itself.
        server.createContext("/", this::handle);
        // No executor is set, so exchanges are handled one at a time on the server's own thread.
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port) with the data beside this file. */
    public static ApiServer start(int port) throws IOException {
        // A null folder means findDataDir first, then the classpath, file by file.
        return new ApiServer(port, null);
    }

    public static ApiServer start(int port, Path dataDir) throws IOException {
        return new ApiServer(port, dataDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The API base address the app's setting takes, e.g. http://127.0.0.1:8080 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        // 0: stop at once, without waiting for open exchanges.
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = args.length > 1 ? Paths.get(args[1]) : null;
        ApiServer s = start(port, dir);
        System.out.println("API stand-in listening on " + s.getBaseUrl());
    }

    /** The transformed password the app sends (T.hashPassword): SHA-256 of the password, lower-case hex. */
    static String transform(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff with %02x keeps leading zeros: byte 0x0a gives "0a", so the 32 bytes
                // always make 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every JVM must offer SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    // =========================================================
    // Requests
    // =========================================================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Leading and trailing slashes are dropped first: "/season/70/" gives [season, 70];
            // "/" gives [""], which no case matches (404).
            String[] p = path.replaceAll("^/+|/+$", "").split("/");
            Map<String, Object> doc;
            // news and head2head are answered outside the lock; head2head takes it itself.
            if ("news".equals(p[0]) && "GET".equals(ex.getRequestMethod())) {
                send(ex, 200, feed, "application/rss+xml; charset=utf-8");
                return;
            }
            if ("head2head".equals(p[0]) && "GET".equals(ex.getRequestMethod())) {
                // A missing or non-numeric team id throws, and the request ends as 400.
                send(ex, 200, head2head(Integer.parseInt(p[1]), Integer.parseInt(p[2])), "text/xml; charset=utf-8");
                return;
            }
            synchronized (this) {
                if ("POST".equals(ex.getRequestMethod())) {
                    // The body is read as a UTF-8 url-encoded form, under the same lock as the
                    // change it makes.
                    Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                    doc = post(p[0], form);
                } else {
                    doc = get(p);
                }
            }
            // null means an unknown path or match.
            if (doc == null) {
                send(ex, 404, "{\"error\":\"not found\"}");
            } else if (doc.containsKey("error")) {
                // The status only picks the HTTP code; it is removed here so it is not written
                // into the body.
                send(ex, ((Number) doc.remove("status")).intValue(), write(doc));
            } else {
                send(ex, 200, write(doc));
            }
        } catch (RuntimeException e) {
            // Any RuntimeException (missing path part, bad number, missing form field, bad cast)
            // ends as 400.
            send(ex, 400, "{\"error\":\"" + e + "\"}");
        }
    }

    private Map<String, Object> get(String[] p) {
        Map<String, Object> doc = new LinkedHashMap<>();
        switch (p[0]) {
            case "seasons":
                // Whole sections, with no filtering.
                for (String s : new String[]{"areas", "competitions", "seasons", "rounds", "groups", "teams",
                        "venues", "broadcasters", "settings", "matches"}) {
                    doc.put(s, data.get(s));
                }
                return doc;
            case "season": {
                int season = Integer.parseInt(p[1]);
                // eq compares numbers by long value, so this int matches the Long ids read from
                // the files.
                Predicate<Map<String, Object>> inSeason = eq("season_id", season);
                // Only exactly /season/S/team/T/matches; other longer paths get the plain season
                // answer.
                if (p.length == 5 && "team".equals(p[2]) && "matches".equals(p[4])) {
                    // /season/S/team/T/matches: a team's matches, squad and statistics in a season
                    int team = Integer.parseInt(p[3]);
                    doc.put("seasons", select("seasons", inSeason));
                    doc.put("competitions", data.get("competitions"));
                    doc.put("rounds", select("rounds", inSeason));
                    doc.put("groups", select("groups", inSeason));
                    doc.put("teams", data.get("teams"));
                    doc.put("venues", data.get("venues"));
                    doc.put("matches", select("matches", inSeason
                            .and(m -> in(m, "team_A_id", team) || in(m, "team_B_id", team))));
                    doc.put("persons", data.get("persons"));
                    doc.put("membership", data.get("membership"));
                    doc.put("statistics", select("statistics", inSeason.and(eq("team_id", team))));
                    return doc;
                }
                doc.put("seasons", select("seasons", inSeason));
                doc.put("rounds", select("rounds", inSeason));
                doc.put("groups", select("groups", inSeason));
                doc.put("teams", data.get("teams"));
                doc.put("venues", data.get("venues"));
                doc.put("broadcasters", data.get("broadcasters"));
                doc.put("matches", select("matches", inSeason));
                doc.put("persons", data.get("persons"));
                doc.put("membership", data.get("membership"));
                doc.put("statistics", select("statistics", inSeason));
                // Lineup and substitution events (codes L and SUB) are never served.
                doc.put("events", select("events", inSeason.and(notLineup())));
                doc.put("rankings", select("rankings", inSeason));
                doc.put("injuries", data.get("injuries"));
                doc.put("suspensions", data.get("suspensions"));
                return doc;
            }
            case "teams":
                doc.put("areas", data.get("areas"));
                doc.put("competitions", data.get("competitions"));
                doc.put("teams", data.get("teams"));
                return doc;
            case "leaderboard":
                // every user it lists, with their guesses (their profiles show the correct ones)
                doc.put("users", data.get("users"));
                doc.put("guesses", data.get("guesses"));
                return doc;
            // /events/S/T: the team's matches, statistics and events in season S.
            case "events": {
                int season = Integer.parseInt(p[1]);
                int team = Integer.parseInt(p[2]);
                Predicate<Map<String, Object>> ofTeam = eq("season_id", season).and(eq("team_id", team));
                doc.put("matches", select("matches", eq("season_id", season)
                        .and(m -> in(m, "team_A_id", team) || in(m, "team_B_id", team))));
                doc.put("persons", data.get("persons"));
                doc.put("statistics", select("statistics", ofTeam));
                doc.put("events", select("events", ofTeam.and(notLineup())));
                return doc;
            }
            case "player": {
                // An unknown person still gets 200, with empty per-person sections, not 404.
                int person = Integer.parseInt(p[1]);
                Predicate<Map<String, Object>> ofPerson = eq("person_id", person);
                doc.put("persons", select("persons", ofPerson));
                doc.put("seasons", data.get("seasons"));
                doc.put("teams", data.get("teams"));
                doc.put("membership", select("membership", ofPerson));
                doc.put("statistics", select("statistics", ofPerson));
                doc.put("transfers", select("transfers", ofPerson));
                doc.put("trophies", select("trophies", ofPerson));
                doc.put("events", select("events", ofPerson.and(notLineup())));
                doc.put("injuries", select("injuries", ofPerson));
                doc.put("suspensions", select("suspensions", ofPerson));
                return doc;
            }
            case "match": {
                int match = Integer.parseInt(p[1]);
                List<Map<String, Object>> matches = select("matches", eq("match_id", match));
                if (matches.isEmpty()) {
                    // An unknown match gives null, and so 404.
                    return null;
                }
                Map<String, Object> m = matches.get(0);
                Object a = m.get("team_A_id");
                Object b = m.get("team_B_id");
                Set<Object> persons = new HashSet<>();
                // The officials plus every person with an event in the match; absent keys add null
                // to the set.
                for (String k : new String[]{"referee_person_id", "assistant_referee_A_person_id",
                        "assistant_referee_B_person_id", "fourth_official_person_id"}) {
                    persons.add(m.get(k));
                }
                List<Map<String, Object>> events = select("events", eq("match_id", match));
                for (Map<String, Object> e : events) {
                    persons.add(e.get("person_id"));
                }
                doc.put("teams", select("teams", t -> in(t, "team_id", a, b)));
                doc.put("venues", select("venues", v -> in(v, "venue_id", m.get("venue_id"))));
                doc.put("broadcasters", data.get("broadcasters"));
                doc.put("persons", select("persons", x -> persons.contains(x.get("person_id"))));
                doc.put("matches", matches);
                doc.put("events", events);
                doc.put("injuries", select("injuries", x -> in(x, "team_id", a, b)));
                doc.put("suspensions", select("suspensions", x -> in(x, "team_id", a, b)));
                // Only users who guessed this match are listed, with their guesses on it.
                List<Map<String, Object>> guesses = select("guesses", eq("match_id", match));
                Set<Object> users = new HashSet<>();
                for (Map<String, Object> g : guesses) {
                    users.add(g.get("user_id"));
                }
                doc.put("users", select("users", u -> users.contains(u.get("user_id"))));
                doc.put("guesses", guesses);
                return doc;
            }
            default:
                return null;
        }
    }

    private Map<String, Object> post(String what, Map<String, String> form) {
        Map<String, Object> doc = new LinkedHashMap<>();
        switch (what) {
            case "login": {
                String email = form.getOrDefault("email", "");
                Map<String, Object> user = null;
                // fb: and tw: log in by the social id alone, with no password; the part after the
                // three-character prefix is compared as text.
                if (email.startsWith("fb:") || email.startsWith("tw:")) {
                    String key = email.startsWith("fb:") ? "facebook_id" : "twitter_id";
                    user = first("users", eq(key, email.substring(3)));
                } else {
                    Map<String, Object> account = first("accounts", eq("email", email));
                    // Accounts made by sign-up keep the received value as password_transformed;
                    // accounts from the file hold the plain password, transformed here. The client
                    // posts the transformed form.
                    String expected = account == null ? null : account.containsKey("password_transformed")
                            ? (String) account.get("password_transformed") : transform((String) account.get("password"));
                    if (expected != null && expected.equals(form.get("password"))) {
                        user = first("users", eq("user_id", account.get("user_id")));
                    }
                }
                if (user == null) {
                    // Unknown email, wrong password and unknown social id all give the same 401.
                    return error(401, "invalid email or password");
                }
                doc.put("users", Collections.singletonList(user));
                doc.put("guesses", select("guesses", eq("user_id", user.get("user_id"))));
                return doc;
            }
            case "signup": {
                String email = form.get("email");
                // Without an email there is no duplicate check and no account is kept, so such a
                // user cannot log in by email.
                if (email != null && first("accounts", eq("email", email)) != null) {
                    return error(409, "account exists");
                }
                // The next id is one above the highest, and at least 1: ids 1 and 4 give 5; no
                // users give 1.
                int id = 1;
                for (Map<String, Object> u : data.get("users")) {
                    id = Math.max(id, ((Number) u.get("user_id")).intValue() + 1);
                }
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("user_id", (long) id);
                // Ranked last: with 3 users, the new one is rank 4.
                user.put("rank", (long) data.get("users").size() + 1);
                user.put("points", 0L);
                // applyProfile skips the form's user_id, so it cannot override the new id.
                applyProfile(user, form);
                data.get("users").add(user);
                if (email != null) {
                    Map<String, Object> account = new LinkedHashMap<>();
                    account.put("user_id", (long) id);
                    account.put("email", email);
                    // the stand-in keeps what it received: the transformed password
                    account.put("password_transformed", form.get("password"));
                    data.get("accounts").add(account);
                }
                doc.put("users", Collections.singletonList(user));
                return doc;
            }
            case "profile":
            case "favorite_players": {
                // A missing user_id reads as 0, which matches no user unless one has id 0, and
                // gives 403.
                Map<String, Object> user = first("users", eq("user_id", Long.parseLong(form.getOrDefault("user_id", "0"))));
                if (user == null) {
                    return error(403, "unknown user");
                }
                applyProfile(user, form);
                doc.put("users", Collections.singletonList(user));
                return doc;
            }
            case "settings": {
                List<Map<String, Object>> settings = data.get("settings");
                for (Map.Entry<String, String> e : form.entrySet()) {
                    // Each posted key updates its row or appends a new one; the answer is the
                    // whole settings list.
                    Map<String, Object> row = first("settings", eq("key", e.getKey()));
                    if (row == null) {
                        row = new LinkedHashMap<>();
                        row.put("key", e.getKey());
                        settings.add(row);
                    }
                    row.put("value", e.getValue());
                }
                doc.put("settings", settings);
                return doc;
            }
            case "guess": {
                // Kept as Long, like the ids from the files; eq compares them by long value.
                Object userId = Long.parseLong(form.getOrDefault("user_id", "0"));
                Object matchId = Long.parseLong(form.getOrDefault("match_id", "0"));
                if (first("users", eq("user_id", userId)) == null || first("matches", eq("match_id", matchId)) == null) {
                    return error(403, "unknown user or match");
                }
                // At most one guess per user and match: posting again overwrites the scores.
                Map<String, Object> guess = first("guesses", eq("user_id", userId).and(eq("match_id", matchId)));
                if (guess == null) {
                    guess = new LinkedHashMap<>();
                    // size + 1, so ids follow the number of guesses.
                    guess.put("guess_id", (long) data.get("guesses").size() + 1);
                    guess.put("user_id", userId);
                    guess.put("match_id", matchId);
                    // decided when the match is played
                    guess.put("correct_outcome", 0L);
                    guess.put("correct_score", 0L);
                    data.get("guesses").add(guess);
                }
                // A missing score throws NumberFormatException, and the request ends as 400.
                long a = Long.parseLong(form.get("team_A_score"));
                long b = Long.parseLong(form.get("team_B_score"));
                guess.put("team_A_score", a);
                guess.put("team_B_score", b);
                // 2-1 gives team_A, 0-3 team_B, and 1-1 draw.
                guess.put("outcome", a > b ? "team_A" : a < b ? "team_B" : "draw");
                guess.put("last_modified", now());
                doc.put("guesses", Collections.singletonList(guess));
                return doc;
            }
            default:
                return null;
        }
    }

    /** Copies the posted profile fields (named as in the users section) onto the user. */
    private static void applyProfile(Map<String, Object> user, Map<String, String> form) {
        for (Map.Entry<String, String> e : form.entrySet()) {
            String k = e.getKey();
            // These keys are never copied; a posted user_image only sets has_image to 1.
            if (k.equals("user_id") || k.equals("email") || k.equals("password") || k.equals("user_image")) {
                continue;
            }
            if (k.equals("favorite_team_id")) {
                // Stored as numbers so they are written as JSON numbers: favorite_team_id as Long,
                // keys starting with location_l as Double. A non-numeric value ends as 400.
                user.put(k, Long.parseLong(e.getValue()));
            } else if (k.startsWith("location_l")) {
                user.put(k, Double.parseDouble(e.getValue()));
            } else {
                user.put(k, e.getValue());
            }
        }
        if (form.containsKey("user_image")) {
            user.put("has_image", 1L);
        }
        // Set on every change, in GMT.
        user.put("last_modified", now());
    }

    private static Map<String, Object> error(int status, String message) {
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("error", message);
        // An Integer; handle removes it before writing the body.
        doc.put("status", status);
        return doc;
    }

    // =========================================================
    // Data
    // =========================================================

    /** The two teams' matches as the head-to-head feed (XML, read by the app's HeadToHeadParser). */
    private synchronized String head2head(int a, int b) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<gsmrs>\n<head2head>\n");
        // Both orders count: a against b and b against a.
        for (Map<String, Object> m : select("matches", m -> in(m, "team_A_id", a, b) && in(m, "team_B_id", a, b))) {
            String[] dateTime = String.valueOf(m.get("date")).split(" ");
            // The "yyyy-MM-dd HH:mm:ss" date is split at the space; without a time part the time
            // is 00:00:00.
            xml.append("<match date=\"").append(dateTime[0]).append("\" time=\"")
                    .append(dateTime.length > 1 ? dateTime[1] : "00:00:00").append('"');
            for (String key : new String[]{"match_id", "team_A_id", "team_B_id", "status", "winner", "fs_A", "fs_B",
                    "hts_A", "hts_B", "ets_A", "ets_B", "ps_A", "ps_B"}) {
                // Absent keys are left out rather than written empty.
                if (m.get(key) != null) {
                    xml.append(' ').append(key).append("=\"").append(m.get(key)).append('"');
                }
            }
            xml.append("/>\n");
        }
        return xml.append("</head2head>\n</gsmrs>\n").toString();
    }

    /**
     * Returns the stored row maps themselves, so a caller's change reaches the data.
     */
    private List<Map<String, Object>> select(String section, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : data.get(section)) {
            if (filter.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    private Map<String, Object> first(String section, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> rows = select(section, filter);
        // The first in file or insertion order, or null when none matches.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Predicate<Map<String, Object>> eq(String key, Object value) {
        return row -> same(row.get(key), value);
    }

    private static Predicate<Map<String, Object>> notLineup() {
        // Events without a code are kept.
        return row -> !"L".equals(row.get("code")) && !"SUB".equals(row.get("code"));
    }

    private static boolean in(Map<String, Object> row, String key, Object... values) {
        for (Object v : values) {
            if (same(row.get(key), v)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            // Numbers compare by long value, so Integer 70 equals Long 70; anything else uses
            // equals. null never matches, not even null.
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a != null && a.equals(b);
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // GMT, in the same form as the match dates.
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    /** TODAY, TODAY+n and TODAY-n in the data files become dates relative to the current day (GMT). */
    private static String resolveDates(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        // TODAY, TODAY+3 and TODAY-1 become the GMT date that many days from now; a time written
        // after it stays.
        Matcher m = Pattern.compile("TODAY([+-]\\d+)?").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
            // 86400000 ms per day. The formatted date holds only digits and '-', so it needs no
            // quoting as a replacement.
            m.appendReplacement(sb, f.format(new Date(System.currentTimeMillis() + days * 86400000L)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> readSection(Path dataDir, String section) throws IOException {
        String name = section + ".json";
        String text = null;
        Path dir = dataDir != null ? dataDir : findDataDir();
        // A file missing from the folder is looked up on the classpath under /api/data/, one file
        // at a time.
        if (dir != null && Files.exists(dir.resolve(name))) {
            text = new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = ApiServer.class.getResourceAsStream("/api/data/" + name)) {
                if (in != null) {
                    text = new String(readAll(in), StandardCharsets.UTF_8);
                }
            }
        }
        if (text == null) {
            throw new IOException("no data file " + name + " (looked in " + dir + " and on the classpath)");
        }
        // The file must hold a JSON array of objects, or the cast fails. It is copied into its own
        // ArrayList, which POSTs append to.
        return new ArrayList<>((List<Map<String, Object>>) new Json(resolveDates(text)).value());
    }

    /** A data file's text (news.xml), found as readSection finds the sections. */
    private static String readText(Path dataDir, String name) throws IOException {
        Path dir = dataDir != null ? dataDir : findDataDir();
        if (dir != null && Files.exists(dir.resolve(name))) {
            return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
        }
        try (InputStream in = ApiServer.class.getResourceAsStream("/api/data/" + name)) {
            if (in == null) {
                throw new IOException("no data file " + name + " (looked in " + dir + " and on the classpath)");
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** stubs/api/data under the working directory or one of its parents. */
    private static Path findDataDir() {
        // Walks up from the working directory to the file system root; null when no folder is
        // found.
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs/api/data");
            if (Files.isDirectory(d)) {
                return d;
            }
        }
        return null;
    }

    // =========================================================
    // HTTP and JSON helpers
    // =========================================================

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, body, "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        // The length is sent first, so the body goes out as a fixed-length response.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Stops at end of stream (-1).
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        // An empty body gives an empty form.
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without = gets an empty value; a repeated key keeps its last value.
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // Both halves are decoded, so + becomes a space and %XX escapes give their UTF-8
            // bytes.
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<Object>) v) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            // Long stays an integer token, Double keeps its decimal point (a float token)
            sb.append(v);
        }
    }

    /** A small JSON reader: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        /**
         * Reads one value at i and leaves i just after it. Input that ends early throws
         * StringIndexOutOfBoundsException.
         */
        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    skip();
                    String k = (String) value();
                    skip();
                    expect(':');
                    m.put(k, value());
                    skip();
                    // The character after a member is consumed as its separator; only } ends the
                    // object.
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                }
            } else if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    skip();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                }
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (s.charAt(i) != '"') {
                    char ch = s.charAt(i++);
                    if (ch == '\\') {
                        char e = s.charAt(i++);
                        if (e == 'u') {
                            sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                        } else {
                            // Only \n and \t are translated; any other escaped character is kept
                            // as itself, so \" gives " and \/ gives /.
                            sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
                        }
                    } else {
                        sb.append(ch);
                    }
                }
                i++;
                return sb.toString();
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            if (num.isEmpty()) {
                // No number characters at this point means an unexpected character.
                throw new IllegalArgumentException("bad JSON at " + start);
            }
            // 3 becomes Long, 24.79 Double, and 1e3 Double 1000.0.
            return num.contains(".") || num.contains("e") || num.contains("E")
                    ? (Object) Double.valueOf(num) : (Object) Long.valueOf(num);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
            }
        }
    }
}
