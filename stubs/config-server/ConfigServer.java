/*
 * Stand-in for the app's config server (https://config.example/main.php): answers POST /main.php
 * with the JSON file it is given and 404 otherwise, over HTTPS on 127.0.0.1:443.
 * Run: java ConfigServer.java <config.json> <PKCS12 key store, password changeit>
 * Each request's path and channel header are printed.
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ConfigServer {

    public static void main(String[] args) throws Exception {
        byte[] config = Files.readAllBytes(Path.of(args[0]));
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + path + " channel=" + exchange.getRequestHeaders().getFirst("channel"));
            boolean found = "POST".equals(exchange.getRequestMethod()) && "/main.php".equals(path);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? config.length : -1);
            if (found) {
                exchange.getResponseBody().write(config);
            }
            exchange.close();
        });
        server.start();
        System.out.println("config server on https://127.0.0.1:443");
    }
}
