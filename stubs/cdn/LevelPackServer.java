// Stand-in for the level-pack CDN (https://cdn.quizmaker.example/logo-quiz/android/level_N.zip)
// that LevelActivity downloads from. It serves the level_N.zip files kept next to this file, on
// 127.0.0.1 only. Run from the project folder:
//   java stubs/cdn/LevelPackServer.java [port] [keystore] [password]
// (defaults 443, target/cdn/cdn.p12, changeit). The build makes the keystore and a hosts file
// that maps cdn.quizmaker.example to 127.0.0.1.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LevelPackServer {

    private static final Pattern PACK = Pattern.compile("/logo-quiz/android/(level_\\d+\\.zip)");
    private static final Path FOLDER = Paths.get("stubs", "cdn");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String keystore = args.length > 1 ? args[1] : "target/cdn/cdn.p12";
        char[] password = (args.length > 2 ? args[2] : "changeit").toCharArray();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", LevelPackServer::handle);
        server.start();
        System.out.println("LevelPackServer listening on " + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher m = PACK.matcher(exchange.getRequestURI().getPath());
            Path file = m.matches() ? FOLDER.resolve(m.group(1)) : null;
            // Any method other than GET gets 404 here, HEAD included, whereas an HTTP server that
            // serves files answers HEAD with the same headers as GET and no body.
            if (!"GET".equals(exchange.getRequestMethod()) || file == null || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
