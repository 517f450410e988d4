// Stands in for the results server, which can't be had here: a small working replacement of its
// connection.php, answering the app's requests from a CSV file, on 127.0.0.1 alone.
// Run: java stubs/ResultsServer.java PORT DATA.csv
// CSV header: Code,Name,Semester,Course,Grade,Year,Result; a semester's average is the row whose
// Course is Average. GET or POST /result/connection.php?key=CODE&sem=SEM answers
// {"result":[{"Name","Course","Grade","Year","Result","Semester"}, ...]} with the rows of that code
// and semester, or of every semester for sem=ALL.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class ResultsServer {

    private static final String[] FIELDS = {"Name", "Course", "Grade", "Year", "Result", "Semester"};

    public static void main(String[] args) throws Exception {
        Path data = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/result/connection.php", exchange -> {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String key = query.getOrDefault("key", "");
            String sem = query.getOrDefault("sem", "");
            byte[] body = ("{\"result\":[" + rows(Files.readAllLines(data, StandardCharsets.UTF_8), key, sem) + "]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Results server on http://127.0.0.1:" + args[0]);
    }

    /** The rows of that code and semester (every semester for ALL), as JSON objects. */
    static String rows(List<String> lines, String key, String sem) {
        List<String> header = List.of(lines.get(0).split(","));
        StringJoiner rows = new StringJoiner(",");
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] cells = line.split(",", -1);
            if (!cells[header.indexOf("Code")].equals(key)
                    || !(sem.equals("ALL") || cells[header.indexOf("Semester")].equals(sem))) {
                continue;
            }
            StringJoiner row = new StringJoiner(",", "{", "}");
            for (String field : FIELDS) {
                row.add(quote(field) + ":" + quote(cells[header.indexOf(field)]));
            }
            rows.add(row.toString());
        }
        return rows.toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
