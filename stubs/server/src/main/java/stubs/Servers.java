// Stand-in servers for everything the app reaches over the network: the scores and data feed (many
// host names, plain http), the account and push-alert API (https at apps.scoreapp.example/api/ and
// http at apps.scoreapp.example/match/push) and the sign-up country list. Host names reach this
// machine through stubs/hosts (-Djdk.net.hosts.file); https uses a certificate made at start and
// trusted through javax.net.ssl.trustStore. Ports 80 and 443 need root.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's network calls from this machine: one handler on both ports logs each path,
 * applies the accountsUp, delay and failing switches in that order, merges query and POST form
 * fields, and routes the path to Feed or Accounts data, sending byte arrays as PNG, strings as
 * text and JSON trees as JSON, with 404 for no match and 500 on any exception. Each successful
 * start deletes and rebuilds the keytool certificate and trust store in the temp folder. When a
 * port is already bound, the returned instance only points the trust store at the existing files
 * and serves nothing, so its switches and request list stay idle.
 */
public class Servers {
    private static Servers running;

    public final Feed feed = new Feed(System.currentTimeMillis());
    public final Accounts accounts = new Accounts();
    /** While false the account API drops every request unanswered, as an unreachable server would. */
    public volatile boolean accountsUp = true;
    /** Requests whose path holds this text get a server error, as a failing server would answer. */
    public volatile String failing = "";
    /** Milliseconds each answer waits, as a slow network would. */
    public volatile long delay;
    /** The paths asked for, in order. */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    /** Starts the stand-ins once per JVM; a second call (or another class loader) finds them running. */
    public static synchronized Servers start() throws Exception {
        if (running != null) return running;
        Servers s = new Servers();
        try {
            s.http = HttpServer.create(new InetSocketAddress(80), 0);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(Executors.newCachedThreadPool());
            s.https = HttpsServer.create(new InetSocketAddress(443), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(s.tls()));
            s.https.createContext("/", s::handle);
            s.https.setExecutor(Executors.newCachedThreadPool());
        } catch (BindException e) {
            s.trust(new File(System.getProperty("java.io.tmpdir"), "stubs-tls"));
            log("already running: " + e.getMessage());
            return running = s;
        }
        s.http.start();
        s.https.start();
        log("feed, account and push stand-ins on ports 80 and 443");
        return running = s;
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    static void log(String message) {
        System.out.println("[stand-in] " + message);
    }

    static String logo(String kind, String id) {
        return "http://s3.scoredata.example/logo/" + kind + "/" + id + ".png";
    }

    /** A key pair and certificate for apps.scoreapp.example made with keytool, and a trust store for it. */
    private SSLContext tls() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "stubs-tls");
        dir.mkdirs();
        File keys = new File(dir, "server.p12"), cert = new File(dir, "server.crt"), trust = new File(dir, "trust.p12");
        keys.delete(); cert.delete(); trust.delete();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=apps.scoreapp.example", "-ext", "SAN=dns:apps.scoreapp.example",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "stubpass");
        run(keytool, "-exportcert", "-alias", "stub", "-keystore", keys.getPath(), "-storepass", "stubpass", "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(), "-keystore", trust.getPath(),
                "-storetype", "PKCS12", "-storepass", "stubpass");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) { store.load(in, "stubpass".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "stubpass".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        trust(dir);
        return context;
    }

    private void trust(File dir) {
        System.setProperty("javax.net.ssl.trustStore", new File(dir, "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException(String.join(" ", command) + ": " + out);
    }

    private static final Pattern KEYED = Pattern.compile("^/[^/]+/(.+)$");

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            if (path.startsWith("/api/") && !accountsUp) { ex.close(); return; }
            if (delay > 0) Thread.sleep(delay);
            if (!failing.isEmpty() && path.contains(failing)) { send(ex, 503, "text/plain", "unavailable".getBytes()); return; }
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if (ex.getRequestMethod().equals("POST")) q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Object body = route(path, q, System.currentTimeMillis());
            if (body == null) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
            if (body instanceof byte[]) send(ex, 200, "image/png", (byte[]) body);
            else if (body instanceof String) send(ex, 200, "text/plain", ((String) body).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json", new Gson().toJson((JsonElement) body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log(ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    Object route(String path, Map<String, String> q, long now) throws Exception {
        Feed f = feed;
        String today = f.day(now);
        if (path.startsWith("/api/")) return accounts.call(path.substring(5).replace("/", ""), q);
        if (path.equals("/match/push")) return accounts.alert(q);
        if (path.equals("/json/country.js")) return f.provinces();
        if (path.equals("/") && "app".equals(q.get("c"))) {
            String m = q.getOrDefault("m", "");
            switch (m) {
                case "v1_livescore_season": return f.scores(q.get("date"), "all", now);
                case "v1_odds_season": return f.scores(q.get("date"), "odds", now);
                case "mf": return f.matches.containsKey(q.get("match_id")) ? f.stats(f.matches.get(q.get("match_id")), q.getOrDefault("lang", "en"), now) : null;
                case "match_h2h": return f.matches.containsKey(q.get("id")) ? f.h2h(f.matches.get(q.get("id")), now) : null;
                default: return null;
            }
        }
        Matcher logo = Pattern.compile("^/logo/(\\w+)/([\\w-]+)\\.png$").matcher(path);
        if (logo.matches()) return png(f.color(logo.group(1), logo.group(2)));
        Matcher k = KEYED.matcher(path);
        if (!k.matches()) return null;
        String p = k.group(1);
        Matcher m;
        if (p.equals("config.js")) return f.config();
        if (p.equals("menu-all.js")) return f.menuAll();
        if (p.equals("lang-all.js")) return f.languages();
        if (p.equals("livescore-full.txt")) return f.liveFeed(now);
        if ((m = match(p, "livescore-season-(\\w+)\\.js")) != null) return f.scores(today, "all", now);
        if ((m = match(p, "livescore-live-season-(\\w+)\\.js")) != null) return f.scores(today, "live", now);
        if ((m = match(p, "fixtures-season-(\\w+)\\.js")) != null) return f.scores(today, "fixtures", now);
        if ((m = match(p, "results-season-(\\w+)\\.js")) != null) return f.scores(today, "results", now);
        if ((m = match(p, "odds-season-(\\w+)\\.js")) != null) return f.scores(today, "odds", now);
        if ((m = match(p, "top-leagues-(\\w+)\\.js")) != null) return f.leagues(l -> l.top);
        if ((m = match(p, "country-(\\w+)\\.js")) != null) return f.countries();
        if ((m = match(p, "country/(\\w+)-(\\w+)\\.js")) != null) { String c = m.group(1); return f.leagues(l -> l.country.equals(c)); }
        if ((m = match(p, "league-(\\w+)\\.js")) != null) return f.leagues(l -> true);
        if ((m = match(p, "standings/(\\w+)-(\\w+)\\.js")) != null) return f.table(m.group(1), now);
        if ((m = match(p, "results/(\\w+)-(\\w+)\\.js")) != null) return f.results(m.group(1), now, true);
        if ((m = match(p, "fixtures/(\\w+)-(\\w+)\\.js")) != null) return f.results(m.group(1), now, false);
        if ((m = match(p, "top-scorers/(\\w+)\\.js")) != null) return f.topScorers(m.group(1), now);
        if ((m = match(p, "(me|mf)/(\\w+)/(\\w+)\\.js")) != null) {
            Feed.Match match = f.matches.get(m.group(3));
            if (match == null) return null;
            return m.group(1).equals("me") ? f.timeline(match, now) : f.lineups(match);
        }
        return null;
    }

    private static Matcher match(String path, String regex) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static byte[] png(String hex) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode("#" + hex).getRGB();
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
