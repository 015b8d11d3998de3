/*
 * Stand-in for the app's backend server, which can't be had here: it takes the two calls that
 * ServiceManager sends, keeps the broken-link reports of each site and each site's favourite state,
 * and prints each call. Start it with: java stubs/server/backend/BackendServer.java [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    public static final Map<Integer, List<String>> brokenLinks = new ConcurrentHashMap<>();
    public static final Map<Integer, Boolean> favourites = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/broken_link", exchange -> {
            Map<String, String> query = query(exchange);
            brokenLinks.computeIfAbsent(Integer.valueOf(query.get("id_site")), id -> new ArrayList<>())
                    .add(query.get("url"));
            answer(exchange);
        });
        server.createContext("/favorite", exchange -> {
            Map<String, String> query = query(exchange);
            favourites.put(Integer.valueOf(query.get("id_site")), Boolean.valueOf(query.get("favorite")));
            answer(exchange);
        });
        server.start();
        System.out.println("Backend stand-in listening on port " + port);
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Map<String, String> values = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
