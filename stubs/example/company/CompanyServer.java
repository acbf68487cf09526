/*
 * Stand-in for the company's server behind AppUtility.appVersionCheckUrl and AppUtility.SERVER_URL,
 * which can't be had here. Plain JDK. The app's URLs stay as they are: point the JVM's HTTP proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort=PORT) at this server, which routes by path.
 *   .../dglockerversioncheck.php  form version, appcode: JSON {"result": {"code", "msg"}}, code
 *                                 "101" when the posted version differs from the latest
 *   .../devicedetaildglocker.php  form of a device's push registration: kept, printed, 200
 * Start: java stubs/example/company/CompanyServer.java PORT LATEST_VERSION
 */
package example.company;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompanyServer {

    private final HttpServer server;
    private final String latestVersion;
    private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());

    public CompanyServer(int port, String latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The device registrations posted so far, each as its form fields. */
    public List<Map<String, String>> registrations() {
        return registrations;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (path.endsWith("/dglockerversioncheck.php")) {
            String version = form.get("version");
            boolean newer = version == null || !version.equals(latestVersion);
            String msg = newer ? "Version " + latestVersion + " of the app is available." : "You have the latest version.";
            reply(exchange, 200, "{\"result\":{\"code\":\"" + (newer ? "101" : "100") + "\",\"msg\":\"" + msg + "\"}}");
        } else if (path.endsWith("/devicedetaildglocker.php")) {
            registrations.add(form);
            System.out.println("device registered: " + form);
            reply(exchange, 200, "OK");
        } else {
            reply(exchange, 404, "not found");
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String latest = args.length > 1 ? args[1] : "1.0";
        CompanyServer server = new CompanyServer(port, latest);
        System.out.println("company server stand-in on 127.0.0.1:" + server.port() + ", latest version " + latest);
    }
}
