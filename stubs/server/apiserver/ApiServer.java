// Stand-in for the app's API server (https://main.example and https://install.example), run on this machine.
// The JVM reaches it through the hosts file stubs/hosts and trusts its self-signed certificate, which the build
// makes with keytool (system properties jdk.net.hosts.file, javax.net.ssl.trustStore and stub.keystore).
// It does the work of the five endpoints that ApiClient calls and keeps what it was sent.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    private static final char[] PASSWORD = "stubpass".toCharArray();
    /** The CPI report's av parameter: AES with util.Encryptor's key, in hex. */
    private static final byte[] AV_KEY = "teltavik-me-cpi!".getBytes(StandardCharsets.UTF_8);

    /** gcmMemberUpdate: the fields kept per uid. */
    public final Map<String, Map<String, String>> members = new ConcurrentHashMap<>();
    /** purchaseProc: credited Google purchases per orderId. */
    public final Map<String, Map<String, String>> googlePurchases = new ConcurrentHashMap<>();
    /** purchaseProcStore: credited store receipts per txid. */
    public final Map<String, Map<String, String>> storePurchases = new ConcurrentHashMap<>();
    /** verchk_new: the decrypted install and join reports that were kept. */
    public final List<Map<String, String>> cpiReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** market_ref: market_referrer per package_name. */
    public final Map<String, String> marketReferrers = new ConcurrentHashMap<>();

    private final HttpsServer server;

    private ApiServer(HttpsServer server) {
        this.server = server;
    }

    /** Listens on port 443 of this machine, where stubs/hosts points the API hosts. */
    public static ApiServer start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        final ApiServer apiServer = new ApiServer(https);
        https.createContext("/", apiServer::handle);
        https.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), true);
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String mode = query == null ? "" : parse(query, true).getOrDefault("mode", "");
            if (path.equals("/api/app/gcmMemberUpdate.php")) {
                answer = updateMember(form);
            } else if (path.equals("/api/app/intf/") && mode.equals("purchaseProc")) {
                answer = credit(googlePurchases, form, "orderId", "plog_inapp_idx", "orderId", "packageName", "productId", "purchaseToken");
            } else if (path.equals("/api/app/intf/") && mode.equals("purchaseProcStore")) {
                answer = credit(storePurchases, form, "txid", "plog_inapp_idx", "txid", "receipt", "packageName");
            } else if (path.equals("/verchk_new.php")) {
                answer = report(form.get("av"));
            } else if (path.equals("/api/native_app/v1/") && mode.equals("market_ref")) {
                answer = marketReferrer(form);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            answer = result(false, "bad request: " + e.getMessage());
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String updateMember(Map<String, String> form) {
        String missing = missing(form, "apikey", "pkgname", "uid", "gcmid", "ver");
        if (missing != null) {
            return result(false, missing + " is required");
        }
        members.put(form.get("uid"), form);
        return result(true, "updated");
    }

    private String credit(Map<String, Map<String, String>> credited, Map<String, String> form, String idKey, String... required) {
        String missing = missing(form, required);
        if (missing != null) {
            return result(false, missing + " is required");
        }
        if (credited.putIfAbsent(form.get(idKey), form) != null) {
            return result(false, idKey + " already credited");
        }
        return result(true, "credited");
    }

    private String report(String av) throws Exception {
        if (av == null || av.isEmpty()) {
            return result(false, "av is required");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AV_KEY, "AES"));
        byte[] encrypted = new byte[av.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            encrypted[i] = (byte) Integer.parseInt(av.substring(2 * i, 2 * i + 2), 16);
        }
        // Its pairs are not URL-encoded.
        Map<String, String> fields = parse(new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8), false);
        String missing = missing(fields, "type", "deviceid", "package_name");
        if (missing != null) {
            return result(false, missing + " is required");
        }
        String type = fields.get("type");
        String key = type.equals("join") ? "joinid" : "deviceid";
        synchronized (cpiReports) {
            for (Map<String, String> kept : cpiReports) {
                if (type.equals(kept.get("type")) && fields.get(key) != null && fields.get(key).equals(kept.get(key))) {
                    return result(false, type + " already reported");
                }
            }
            cpiReports.add(fields);
        }
        return result(true, "reported");
    }

    private String marketReferrer(Map<String, String> form) {
        String missing = missing(form, "market_referrer", "package_name");
        if (missing != null) {
            return result(false, missing + " is required");
        }
        marketReferrers.put(form.get("package_name"), form.get("market_referrer"));
        return result(true, "saved");
    }

    private static String missing(Map<String, String> form, String... keys) {
        for (String key : keys) {
            String value = form.get(key);
            if (value == null || value.isEmpty() || value.equals("null")) {
                return key;
            }
        }
        return null;
    }

    /** A form body or query: name=value pairs joined by '&', a leading '&' allowed. */
    private static Map<String, String> parse(String form, boolean urlEncoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                fields.put(pair.substring(0, eq), urlEncoded ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
            }
        }
        return fields;
    }

    private static String result(boolean ok, String msg) {
        return "{\"result\": " + ok + ", \"msg\": \"" + msg.replace("\"", "'") + "\"}";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
