import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server, which can't be had here. It keeps the submitted scores in
 * memory and answers the two backend pages the game calls. The game keeps its URLs: the JVM's HTTP
 * is pointed at this server with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
public class ScoreServer {

    /** One submitted score; the list is kept best first, a tie after the earlier one. */
    static final class Entry {
        final String name, email;
        final int score;

        Entry(String name, String email, int score) {
            this.name = name;
            this.email = email;
            this.score = score;
        }
    }

    final List<Entry> scores = new ArrayList<Entry>();

    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/submitscore.asp", this::submit);
        server.createContext("/backend/globalhighscore1.asp", this::globalScores);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void submit(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        Entry entry;
        try {
            entry = new Entry(query.getOrDefault("name", ""), query.getOrDefault("email", ""),
                Integer.parseInt(query.get("score")));
        } catch (NumberFormatException e) {
            reply(exchange, 400, "Score not accepted.");
            return;
        }
        int rank = 0;
        synchronized (scores) {
            while (rank < scores.size() && scores.get(rank).score >= entry.score) {
                rank++;
            }
            scores.add(rank, entry);
        }
        reply(exchange, 200, "Thank you! Your rank: " + (rank + 1));
    }

    private void globalScores(HttpExchange exchange) throws IOException {
        StringBuilder rows = new StringBuilder();
        synchronized (scores) {
            for (int i = 0; i < 10; i++) {
                rows.append(i + 1).append('.');
                if (i < scores.size()) {
                    rows.append(' ').append(escape(scores.get(i).name)).append(' ')
                        .append(scores.get(i).score);
                }
                rows.append("~~");
            }
        }
        reply(exchange, 200, rows.toString());
    }

    /** Writes each non-ASCII character as \\uXXXX, which the game decodes. */
    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return out.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes("US-ASCII");
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Starts the server on the port given as http.proxyPort, then the program named by the first
     * argument (the emulator) with the other arguments.
     */
    public static void main(String[] args) throws Exception {
        new ScoreServer(Integer.getInteger("http.proxyPort").intValue());
        Class.forName(args[0]).getMethod("main", String[].class)
            .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }
}
