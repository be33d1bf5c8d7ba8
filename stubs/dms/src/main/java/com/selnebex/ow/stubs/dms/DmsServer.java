package com.selnebex.ow.stubs.dms;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the DMS server's upload and download endpoints that the applets call through HttpFileUpDownLoad.
 * It listens on 127.0.0.1 only and answers at any path. A request belongs to the session given at start when its
 * URL carries ";jsessionid=&lt;session&gt;" (URL rewriting, as the applets send it); others get 403.<br>
 * POST multipart/form-data: each file part is stored in the folder under its file name; the answer is
 * "filename=&lt;name&gt;".<br>
 * GET ?dmsid=&lt;name&gt;: the stored file of that name, or 404.<br>
 * Usage: java com.selnebex.ow.stubs.dms.DmsServer &lt;port&gt; &lt;folder&gt; &lt;session&gt;
 */
public class DmsServer implements HttpHandler {

    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final File m_folder;
    private final String m_session;

    private DmsServer(File folder_p, String session_p) {
        m_folder = folder_p;
        m_session = session_p;
    }

    /**
     * @param port_p port on 127.0.0.1, 0 for any free one
     */
    public static HttpServer start(int port_p, File folder_p, String session_p) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port_p), 0);
        server.createContext("/", new DmsServer(folder_p, session_p));
        server.start();
        return server;
    }

    public static void main(String[] args_p) throws IOException {
        File folder = new File(args_p[1]);
        folder.mkdirs();
        HttpServer server = start(Integer.parseInt(args_p[0]), folder, args_p[2]);
        System.out.println("DMS stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ storing in " + folder);
    }

    public void handle(HttpExchange exchange_p) throws IOException {
        URI uri = exchange_p.getRequestURI();
        int status = 200;
        String answer = null;
        byte[] content = null;
        if (!uri.getRawPath().endsWith(";jsessionid=" + m_session)) {
            status = 403;
            answer = "no session";
        } else if (exchange_p.getRequestMethod().equals("POST")) {
            String name = store(exchange_p);
            status = name == null ? 400 : 200;
            answer = name == null ? "no file" : "filename=" + name;
        } else {
            String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            File file = new File(m_folder, new File(URLDecoder.decode(query.replaceFirst("^dmsid=", ""), "UTF-8")).getName());
            if (query.startsWith("dmsid=") && file.isFile())
                content = Files.readAllBytes(file.toPath());
            else {
                status = 404;
                answer = "no document " + query;
            }
        }
        if (content == null)
            content = answer.getBytes(StandardCharsets.UTF_8);
        System.out.println(exchange_p.getRequestMethod() + " " + uri + " -> " + status + (answer == null ? "" : " " + answer));
        exchange_p.sendResponseHeaders(status, content.length);
        try (OutputStream out = exchange_p.getResponseBody()) {
            out.write(content);
        }
    }

    /** stores the file parts of a multipart upload, @return the last one's name, null if there was none */
    private String store(HttpExchange exchange_p) throws IOException {
        String type = exchange_p.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange_p.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String name = null;
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher filename = FILENAME.matcher(part);
            if (head == -1 || !filename.find() || filename.start() > head)
                continue;
            name = new File(filename.group(1)).getName();
            Files.write(new File(m_folder, name).toPath(), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return name;
    }
}
