// Stand-in for the licence server (license.example), which cannot be had: it refuses every request.
package licenseserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the licence server (LicenseClient's https://license.example/api/parking, POST
 * /activate and /check), which cannot be had. It refuses every request: /activate and /check answer
 * HTTP 403 with {"error":"invalid_key"}, the error form LicenseClient.postRequest reads; any other
 * path answers 404. It never sends a payload: it has no signing key, and LicenseClient accepts only
 * payloads signed for its embedded public key. The app is pointed at it by the system property
 * lisans.sunucu (e.g. http://127.0.0.1:8787/api/parking).
 * From the command line, after a build: mvn -q exec:java -Dexec.mainClass=licenseserver.RefusingLicenseServer
 * [-Dexec.args=PORT] (default port 8787); in a test: new RefusingLicenseServer(0), baseUrl(), stop().
 */
public final class RefusingLicenseServer {
    public final HttpServer server;
    /** The paths asked for, in order. */
    public final List<String> paths = new CopyOnWriteArrayList<>();

    public RefusingLicenseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            exchange.getRequestBody().readAllBytes();
            boolean known = path.endsWith("/activate") || path.endsWith("/check");
            System.out.println(exchange.getRequestMethod() + " " + path + " -> " + (known ? "403 invalid_key" : "404"));
            byte[] body = (known ? "{\"error\":\"invalid_key\"}" : "{\"error\":\"not_found\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(known ? 403 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to give lisans.sunucu. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/parking";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RefusingLicenseServer stand = new RefusingLicenseServer(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("Refusing licence server at " + stand.baseUrl() + " (set -Dlisans.sunucu=" + stand.baseUrl() + ")");
    }
}
