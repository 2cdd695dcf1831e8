// Stands in for the app's web service (the app list and the status picture host), serving files from a folder on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

public class StubServer {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The app list: POST only, the body is the JSON file as it is on disk.
        server.createContext("/wallpaper/API/KGFapplist.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, new byte[0], "text/plain");
                    return;
                }
                send(ex, 200, Files.readAllBytes(new File(folder, "applist.json").toPath()), "application/json");
            }
        });
        // Status pictures: FOLDER/{category}/NAME_o.png. /status/{category}/pageN.json gives the Nth six
        // addresses in name order; NAME_t.png is the file if there is one, else a quarter-size copy of NAME_o.png.
        server.createContext("/status/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String[] part = ex.getRequestURI().getPath().split("/");
                File dir = new File(folder, part.length == 4 ? part[2] : "");
                String name = part.length == 4 ? part[3] : "";
                File file = new File(dir, name);
                File big = new File(dir, name.replace("_t.png", "_o.png"));
                if (name.matches("page[0-9]+\\.json") && dir.isDirectory()) {
                    ArrayList<String> names = new ArrayList<String>();
                    for (String n : dir.list()) {
                        if (n.endsWith("_o.png")) {
                            names.add(n);
                        }
                    }
                    Collections.sort(names);
                    int page = Integer.parseInt(name.replaceAll("[^0-9]", ""));
                    StringBuilder json = new StringBuilder();
                    for (int i = (page - 1) * 6; i >= 0 && i < Math.min(page * 6, names.size()); i++) {
                        json.append(json.length() == 0 ? "[\"" : ",\"").append("http://").append(ex.getRequestHeaders().getFirst("Host"))
                                .append("/status/").append(part[2]).append('/').append(names.get(i)).append('"');
                    }
                    send(ex, 200, (json.length() == 0 ? "[]" : json + "]").getBytes("UTF-8"), "application/json");
                } else if (file.isFile()) {
                    send(ex, 200, Files.readAllBytes(file.toPath()), "image/png");
                } else if (name.endsWith("_t.png") && big.isFile()) {
                    BufferedImage image = ImageIO.read(big);
                    int w = Math.max(1, image.getWidth() / 4), h = Math.max(1, image.getHeight() / 4);
                    BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = small.createGraphics();
                    g.drawImage(image, 0, 0, w, h, null);
                    g.dispose();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(small, "png", out);
                    send(ex, 200, out.toByteArray(), "image/png");
                } else {
                    send(ex, 404, new byte[0], "text/plain");
                }
            }
        });
        server.start();
        return server;
    }

    static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("StubServer on http://127.0.0.1:" + args[0]);
    }
}
