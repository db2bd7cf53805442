// Stand-in for the app's HTTP API (part of the API stand-in server, JDK only): reads the parameters
// of a request the way the app sends them: the query string, an application/x-www-form-urlencoded
// body (OkHttp FormBody) or a multipart/form-data body (OkHttp MultipartBody, gotev upload) with
// text fields and file parts.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Forms {
    /** A file part of a multipart body. */
    static final class FilePart {
        final String fileName;
        final String contentType;
        final byte[] data;

        FilePart(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, FilePart> files = new LinkedHashMap<>();
    byte[] rawBody = new byte[0];

    String get(String name) {
        String v = fields.get(name);
        return v == null ? "" : v.trim();
    }

    boolean has(String name) {
        return fields.containsKey(name);
    }

    static Forms read(String query, String contentType, InputStream body) throws IOException {
        Forms f = new Forms();
        if (query != null) f.urlEncoded(query);
        f.rawBody = readAll(body);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            f.urlEncoded(new String(f.rawBody, StandardCharsets.UTF_8));
        } else if (ct.startsWith("multipart/form-data")) {
            String boundary = param(contentType, "boundary");
            if (boundary != null) f.multipart(boundary);
        }
        return f;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void urlEncoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A parameter of a header value, e.g. boundary in "multipart/form-data; boundary=xyz". */
    static String param(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith(name.toLowerCase() + "=")) {
                String v = p.substring(name.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private void multipart(String boundary) {
        byte[] b = rawBody;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;   // closing delimiter
            int headersEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) break;
            String headers = new String(b, start, headersEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(b, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
            if (next < 0) break;
            byte[] data = java.util.Arrays.copyOfRange(b, headersEnd + 4, next);
            String disposition = null, type = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String h = line.substring(0, colon).trim().toLowerCase();
                if (h.equals("content-disposition")) disposition = line.substring(colon + 1);
                if (h.equals("content-type")) type = line.substring(colon + 1).trim();
            }
            String name = disposition == null ? null : param(disposition, "name");
            String fileName = disposition == null ? null : param(disposition, "filename");
            if (name != null) {
                if (fileName != null) files.put(name, new FilePart(fileName, type, data));
                else fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
