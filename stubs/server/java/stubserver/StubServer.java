// Stand-in for the app's servers (account, clients, invoices, SMS credits, more apps, app settings,
// token store, GST registry and returns lookups), which can't be had here. A small HTTP/1.1 server over
// TLS on 127.0.0.1 (port 443, or system property stub.port) that routes by path and answers from the
// in-memory state kept by Store. Written on a plain SSLServerSocket because the app puts raw, unencoded
// values (with spaces) into its URLs, which com.sun.net.httpserver would cut at the first space.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class StubServer {
    private static boolean started;

    private StubServer() {
    }

    /** Starts the server once per JVM, seeding the state from the data file. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            Store.reset();
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.tls.keystore", "target/tls/server.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            int port = Integer.getInteger("stub.port", 443);
            SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory()
                    .createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        Thread t = new Thread(() -> serve(s), "stub-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "stub-server");
            acceptor.setDaemon(true);
            acceptor.start();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** Puts the state back to what the data file holds. */
    public static synchronized void reset() {
        Store.reset();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on https://127.0.0.1:" + Integer.getInteger("stub.port", 443));
        Thread.currentThread().join();
    }

    private static void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(15000);
            InputStream in = socket.getInputStream();
            String line = readLine(in);
            if (line == null || line.trim().isEmpty()) {
                return;
            }
            // method = first token, version = last token, target = everything between (spaces kept)
            line = line.trim();
            int a = line.indexOf(' ');
            int b = line.lastIndexOf(' ');
            String target = a < 0 ? "/" : (b > a ? line.substring(a + 1, b) : line.substring(a + 1));
            int length = 0;
            // Only a Content-Length body is read. A chunked body is left unread, unlike an
            // HTTP/1.1 server, which must accept chunked transfer coding.
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0 && h.substring(0, c).trim().equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(h.substring(c + 1).trim());
                }
            }
            Map<String, String> params = new LinkedHashMap<>();
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) {
                parse(target.substring(q + 1), params);
            }
            if (length > 0) {
                parse(new String(in.readNBytes(length), StandardCharsets.UTF_8), params);
            }
            String body = Store.handle(path, params);
            int status = body == null ? 404 : 200;
            if (body == null) {
                body = "{\"status\":\"error\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            String type = body.startsWith("{") ? "application/json" : "text/plain";
            // Every reply closes the connection, so each connection serves one request, whereas
            // HTTP/1.1 keeps connections open by default.
            String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                    + "Content-Type: " + type + "; charset=UTF-8\r\n"
                    + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // a broken connection only ends that connection
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                buf.write(c);
            }
        }
        return c == -1 && buf.size() == 0 ? null : buf.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int e = pair.indexOf('=');
            into.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
