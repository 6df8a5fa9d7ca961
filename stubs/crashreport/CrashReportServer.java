// Stand-in for the crash-report server that LogTask posts to, which can't be had here. It takes
// POSTs at /root/flash/writeWithFile.action on 127.0.0.1: the multipart form of
// LogTask.reportErrorWithFile (parts game, msg, file) and the plain form of LogTask.reportError.
// It keeps each report (its fields, URL-decoded, and the file's name and bytes), prints a line for
// it and answers 200; a multipart body with a part that has no headers is refused with 400. Start: java stubs/crashreport/CrashReportServer.java PORT
package crashreport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class CrashReportServer {
    public static class Report {
        public final Map<String, String> fields = new HashMap<>();
        public String fileName;
        public byte[] file;
    }

    public final List<Report> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public CrashReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/root/flash/writeWithFile.action", this::receive);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new CrashReportServer(Integer.parseInt(args[0]));
        System.out.println("crash-report server on 127.0.0.1:" + args[0]);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged.
        String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Report report = new Report();
        if (type != null && type.contains("boundary=")) {
            String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9);
            String[] parts = body.split(Pattern.quote(delimiter));
            // parts[0] is the preamble and the last one follows the closing delimiter
            for (int i = 1; i < parts.length - 1; i++) {
                String part = parts[i];
                int headersEnd = part.indexOf("\r\n\r\n");
                if (headersEnd < 0) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
                }
                String headers = part.substring(0, headersEnd);
                String content = part.substring(headersEnd + 4).replaceFirst("\r\n\\z", "");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    report.fileName = fileName;
                    report.file = content.getBytes(ISO_8859_1);
                } else {
                    report.fields.put(attribute(headers, "name"), URLDecoder.decode(content, UTF_8));
                }
            }
        } else {
            for (String pair : body.split("&")) {
                String[] field = pair.split("=", 2);
                report.fields.put(field[0], URLDecoder.decode(field[1], UTF_8));
            }
        }
        reports.add(report);
        System.out.println("crash report: game=" + report.fields.get("game")
                + (report.fileName == null ? "" : ", file " + report.fileName + " (" + report.file.length + " bytes)"));
        byte[] answer = "ok".getBytes(UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
