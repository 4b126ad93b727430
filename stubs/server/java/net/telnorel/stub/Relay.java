// Part of the stand-in for the app's backend on this machine (stubs/server): the front door of the
// HTTP server. The app sends some paths as Retrofit writes them, e.g. GET /v2/forum/reply/["9004"]
// (ForumApi puts a list in a path, brackets unencoded); com.sun.net.httpserver refuses such a request
// line (java.net.URI: 400). This relay takes each connection, percent-encodes in each request line what
// a URI may not hold, and hands the request (headers and body as they are) and the answer on.
package net.telnorel.stub;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class Relay {
    private final ServerSocket front;
    private final InetSocketAddress back;

    Relay(InetAddress host, InetSocketAddress back) throws IOException {
        this.back = back;
        front = new ServerSocket(0, 64, host);
        daemon(this::accept);
    }

    int port() { return front.getLocalPort(); }

    void stop() { try { front.close(); } catch (IOException ignored) { } }

    private static void daemon(Runnable r) { Thread t = new Thread(r, "stub-relay"); t.setDaemon(true); t.start(); }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket in = front.accept(), out = new Socket(back.getAddress(), back.getPort());
                daemon(() -> answers(out, in));
                daemon(() -> requests(in, out));
            } catch (IOException ignored) { }
        }
    }

    /** The server's answers go back as they are. */
    private static void answers(Socket from, Socket to) {
        try (from; to) { from.getInputStream().transferTo(to.getOutputStream()); } catch (IOException ignored) { }
    }

    /** Request by request: the request line mended, the headers as they are, the body by its length or its chunks. */
    private static void requests(Socket in, Socket out) {
        try (in; out) {
            InputStream r = new BufferedInputStream(in.getInputStream());
            OutputStream w = new BufferedOutputStream(out.getOutputStream());
            for (String line; (line = line(r)) != null; w.flush()) {
                if (line.isEmpty()) continue;
                write(w, mend(line));
                long length = 0;
                boolean chunked = false;
                while (!(line = head(r)).isEmpty()) {
                    String h = line.toLowerCase(Locale.ROOT);
                    if (h.startsWith("content-length:")) length = Long.parseLong(h.substring(15).trim());
                    if (h.startsWith("transfer-encoding:") && h.contains("chunked")) chunked = true;
                    write(w, line);
                }
                write(w, "");
                if (!chunked) copy(r, w, length);
                else {
                    for (long n = 1; n > 0; ) {
                        write(w, line = head(r));
                        n = Long.parseLong(line.split(";")[0].trim(), 16);
                        copy(r, w, n);
                        if (n > 0) write(w, head(r));
                    }
                    do write(w, line = head(r)); while (!line.isEmpty());
                }
            }
        } catch (IOException ignored) { }
    }

    /** "GET /v2/forum/reply/[1] HTTP/1.1" -> "GET /v2/forum/reply/%5B1%5D HTTP/1.1" */
    static String mend(String requestLine) {
        int a = requestLine.indexOf(' '), b = requestLine.lastIndexOf(' ');
        if (a < 0 || b <= a) return requestLine;
        StringBuilder s = new StringBuilder(requestLine.substring(0, a + 1));
        for (char c : requestLine.substring(a + 1, b).toCharArray())
            if (c <= ' ' || c >= 0x7f || "\"<>[\\]^`{|}".indexOf(c) >= 0) s.append(String.format("%%%02X", (int) c));
            else s.append(c);
        return s.append(requestLine.substring(b)).toString();
    }

    private static String head(InputStream r) throws IOException {
        String line = line(r);
        if (line == null) throw new EOFException();
        return line;
    }

    /** One line without its CRLF (bytes as ISO-8859-1), or null at the end of the stream. */
    private static String line(InputStream r) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = r.read()) != '\n'; b.write(c)) if (c < 0) { if (b.size() == 0) return null; break; }
        String s = b.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static void write(OutputStream w, String line) throws IOException { w.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1)); }

    private static void copy(InputStream r, OutputStream w, long n) throws IOException {
        byte[] buf = new byte[8192];
        for (int k; n > 0; n -= k) {
            if ((k = r.read(buf, 0, (int) Math.min(buf.length, n))) < 0) throw new EOFException();
            w.write(buf, 0, k);
        }
    }
}
