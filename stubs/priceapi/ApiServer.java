// A stand-in for the app's price API (the PHP/MySQL server behind https://api.example/api/mysql3/...).
// It is NOT the real server: it serves the editable files prices.tsv and apps.tsv over HTTPS.
// Run: java -Dport=8443 -Dkeystore=target/tls/server.p12 stubs/priceapi/ApiServer.java
package priceapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    private static final List<String> TOKENS = Collections.synchronizedList(new ArrayList<>());

    /** The push tokens received so far, oldest first. */
    public static List<String> tokens() {
        return List.copyOf(TOKENS);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("port", "443"));
        Path data = Path.of(System.getProperty("data", "stubs/priceapi"));
        Path keyStore = Path.of(System.getProperty("keystore", "target/tls/server.p12"));
        start(port, data, System.getProperty("seed", "YOUR_SECRET_KEY_SEED"), keyStore);
        System.out.println("Price API stand-in listening on https://127.0.0.1:" + port + "/ (data: " + data + ")");
    }

    /** Starts the server on 127.0.0.1:port; keyStore is PKCS12 with password "changeit". */
    public static HttpsServer start(int port, Path dataDir, String seed, Path keyStore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "priceapi");
            t.setDaemon(true);
            return t;
        }));
        String key = md5(seed);
        server.createContext("/", ex -> {
            try (ex) {
                handle(ex, dataDir, key);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex, Path dataDir, String key) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.endsWith("/apioil.php") && method.equals("GET")) {
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (!key.equals(query.get("secret_key"))) {
                send(ex, 403, "{\"error\":\"wrong secret_key\"}");
                return;
            }
            String brand = query.getOrDefault("brand", "");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> row : readTsv(dataDir.resolve("prices.tsv"))) {
                if (!brand.isEmpty() && brand.equals(row.get("brand"))) {
                    row.remove("brand");
                    if (!brand.equals("2")) { // next-day prices belong to brand 2 only
                        row.keySet().removeIf(k -> k.endsWith("next"));
                    }
                    rows.add(row);
                }
            }
            send(ex, 200, json(rows));
        } else if (path.endsWith("/api_app.php") && method.equals("GET")) {
            send(ex, 200, json(readTsv(dataDir.resolve("apps.tsv"))));
        } else if (path.endsWith("/token.php") && method.equals("POST")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String token = form(body).get("token");
            if (token == null || token.isEmpty()) {
                send(ex, 400, "{\"error\":\"missing token\"}");
                return;
            }
            TOKENS.add(token);
            System.out.println("token: " + token);
            send(ex, 200, "{\"result\":\"ok\"}");
        } else {
            send(ex, 404, "{\"error\":\"not found\"}");
        }
    }

    /** Rows of a TSV file as header-keyed maps; missing trailing cells become "". */
    private static List<Map<String, String>> readTsv(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        List<Map<String, String>> rows = new ArrayList<>();
        String[] header = lines.isEmpty() ? new String[0] : lines.get(0).replace("\uFEFF", "").strip().split("\t");
        for (int n = 1; n < lines.size(); n++) {
            if (lines.get(n).isBlank()) {
                continue;
            }
            String[] cells = lines.get(n).replace("\r", "").split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String json(List<Map<String, String>> rows) {
        List<String> objects = new ArrayList<>();
        for (Map<String, String> row : rows) {
            List<String> fields = new ArrayList<>();
            row.forEach((k, v) -> fields.add(quote(k) + ":" + quote(v)));
            objects.add("{" + String.join(",", fields) + "}");
        }
        return "[" + String.join(",", objects) + "]";
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** MD5 as the app computes it: lower-case hex per byte with no zero padding. */
    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(Integer.toHexString(0xFF & b));
        }
        return hex.toString();
    }
}
