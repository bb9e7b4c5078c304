// Part of the stand-in REST server (see StandInServer): one parsed HTTP request.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Method, path, header access and the parameters of a request, read from the query string, an
 * urlencoded form body or a multipart body (text parts become parameters, file parts uploads).
 */
final class Req {

    /** A file part of a multipart body. */
    static final class Upload {
        final String field, fileName, type;
        final byte[] bytes;

        Upload(String field, String fileName, String type, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.type = type;
            this.bytes = bytes;
        }
    }

    final String method, path;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Upload> uploads = new ArrayList<>();
    /** The body as text (JSON bodies are read from here). */
    final String body;
    private final HttpExchange exchange;

    Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        this.body = new String(body, StandardCharsets.UTF_8);
        String type = header("Content-Type");
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The trimmed parameter, or "" when it was not sent. */
    String p(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    boolean has(String name) {
        return params.containsKey(name);
    }

    String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private void parseForm(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits the body on the boundary; ISO-8859-1 keeps every byte as one char, so files survive. */
    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split("--" + Pattern.quote(boundary))) {
            int split = section.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = section.substring(0, split);
            String content = section.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                int typeAt = head.toLowerCase().indexOf("content-type:");
                String type = typeAt < 0 ? "application/octet-stream" : head.substring(typeAt + 13).split("\r\n")[0].trim();
                uploads.add(new Upload(name, fileName, type, bytes));
            }
        }
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
