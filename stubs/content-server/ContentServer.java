// A stand-in for the app's web service: it answers POST /webservice/webservice.php (form field
// "json") for the hosts api.example, wallpaper-service.example and ringtones.example, and serves the
// media files it lists (generated JPEGs and silent MP3s). The catalogue below is its own; answers are
// computed per request and every URL is built from the request's Host header.
// Run: java stubs/content-server/ContentServer.java [port]   (default 80, bound to 127.0.0.1)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests pass through handle: POST bodies for the service path go through formField, jsonString
 * and answer, which builds the result array from the fixed catalogue with obj and quote. Any other
 * path goes to media, which checks the folder against the extension, finds the named catalogue
 * entry and caches the generated bytes in MEDIA_CACHE per path, so repeated and ranged requests
 * see the same file. A path that matches nothing gets a 404, and send omits the body for HEAD.
 */
public class ContentServer {

    record Wallpaper(int id, String category, Color from, Color to) {}

    record Sound(String name, int seconds) {}

    // Category names: no '"', '\' or '/', and none is a substring of another (the app matches them
    // with LIKE '%x%' and contains()). "advanture" is the app's initial and reset category.
    static final String[] CATEGORIES = {"advanture", "Animals", "Cars", "Nature", "Space"};

    static final List<Wallpaper> WALLPAPERS = new ArrayList<>();

    static {
        Color[][] palette = {
                {new Color(0xC0392B), new Color(0xF39C12)}, {new Color(0x27AE60), new Color(0xD4AC0D)},
                {new Color(0x2C3E50), new Color(0xE74C3C)}, {new Color(0x1E8449), new Color(0x85C1E9)},
                {new Color(0x0B0C2A), new Color(0x6C3483)}};
        // Three wallpapers per category; id = category number * 100 + n, so ids are unique digits.
        for (int c = 0; c < CATEGORIES.length; c++) {
            for (int n = 1; n <= 3; n++) {
                Color from = palette[c][0], to = palette[c][1];
                float k = (n - 1) / 3f;
                WALLPAPERS.add(new Wallpaper((c + 1) * 100 + n, CATEGORIES[c], mix(from, Color.WHITE, k), to));
            }
        }
    }

    // Sound names: no ".mp3" (the app adds it), none a substring of another.
    static final List<Sound> RINGTONES = List.of(new Sound("Sunrise", 12), new Sound("Marimba", 20),
            new Sound("Harbour", 27), new Sound("Lullaby", 65));
    static final List<Sound> NOTIFICATIONS = List.of(new Sound("Ping", 1), new Sound("Chime", 2),
            new Sound("Droplet", 3));

    // MPEG-1 Layer III, 128 kbps, 44.1 kHz, joint stereo, no padding: 417-byte frames of 1152 samples.
    static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0x64};
    static final int FRAME_BYTES = 417, FRAME_SAMPLES = 1152, SAMPLE_RATE = 44100;

    static final Map<String, byte[]> MEDIA_CACHE = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ContentServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("content server on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            System.out.println(ex.getRequestMethod() + " " + host + path);
            if (path.equals("/webservice/webservice.php")) {
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String json = answer(formField(form, "json"), "http://" + host);
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] media = media(path);
            if (media == null) {
                send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            } else {
                sendMedia(ex, path.endsWith(".mp3") ? "audio/mpeg" : "image/jpeg", media);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    // ---- the web service ----

    static String answer(String request, String base) {
        String name = jsonString(request, "name");
        List<String> items = new ArrayList<>();
        if ("wall_latest".equals(name)) {
            WALLPAPERS.stream().sorted(Comparator.comparingInt(Wallpaper::id).reversed())
                    .forEach(w -> items.add(wallpaperJson(w, base)));
        } else if ("sur_categories".equals(name)) {
            for (String c : CATEGORIES) {
                items.add(obj("cat_category", c, "cat_file_thumb_path", base + "/categories/" + c + ".jpg"));
            }
        } else if ("wallpaper".equals(name)) {
            String category = jsonString(request, "category");
            WALLPAPERS.stream().filter(w -> w.category().equalsIgnoreCase(category))
                    .forEach(w -> items.add(wallpaperJson(w, base)));
        } else if ("sur_ringtones".equals(name) || "sur_notifications".equals(name)) {
            boolean ring = "sur_ringtones".equals(name);
            for (Sound s : ring ? RINGTONES : NOTIFICATIONS) {
                items.add(obj("ring_name", s.name(),
                        "ring_file_thumb_path", base + (ring ? "/ringtones/" : "/notifications/") + s.name() + ".mp3",
                        "ring_duration", duration(frames(s.seconds()))));
            }
        }
        return "{\"result\":[" + String.join(",", items) + "]}";
    }

    static String wallpaperJson(Wallpaper w, String base) {
        return obj("id", String.valueOf(w.id()), "wal_file_thumb_path", base + "/wallpapers/" + w.id() + ".jpg");
    }

    static String obj(String... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(keyValues[i])).append(':').append(quote(keyValues[i + 1]));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String formField(String form, String key) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    // The app sends flat objects of string values, e.g. {"name":"wallpaper","category":"cars"}.
    static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    // ---- media ----

    static byte[] media(String path) {
        Matcher m = Pattern.compile("/(wallpapers|categories|ringtones|notifications)/([^/]+)\\.(jpg|mp3)").matcher(path);
        if (!m.matches()) {
            return null;
        }
        String kind = m.group(1), name = m.group(2);
        boolean sound = kind.equals("ringtones") || kind.equals("notifications");
        if (!m.group(3).equals(sound ? "mp3" : "jpg")) {
            return null;
        }
        switch (kind) {
            case "wallpapers":
                for (Wallpaper w : WALLPAPERS) {
                    if (String.valueOf(w.id()).equals(name)) {
                        return MEDIA_CACHE.computeIfAbsent(path, p -> jpeg(360, 640, w.from(), w.to(), "#" + w.id()));
                    }
                }
                return null;
            case "categories":
                for (int c = 0; c < CATEGORIES.length; c++) {
                    if (CATEGORIES[c].equals(name)) {
                        Wallpaper first = WALLPAPERS.get(c * 3);
                        return MEDIA_CACHE.computeIfAbsent(path, p -> jpeg(320, 320, first.to(), first.from(), name));
                    }
                }
                return null;
            default:
                for (Sound s : kind.equals("ringtones") ? RINGTONES : NOTIFICATIONS) {
                    if (s.name().equals(name)) {
                        return MEDIA_CACHE.computeIfAbsent(path, p -> silentMp3(frames(s.seconds())));
                    }
                }
                return null;
        }
    }

    static byte[] jpeg(int width, int height, Color from, Color to, String label) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, from, width, height, to));
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, width / 8));
        g.drawString(label, (width - g.getFontMetrics().stringWidth(label)) / 2, height / 2);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static int frames(int seconds) {
        return Math.round(seconds * (float) SAMPLE_RATE / FRAME_SAMPLES);
    }

    // The listed duration comes from the same frame count as the file, so the two always agree.
    static String duration(int frames) {
        int seconds = Math.round(frames * (float) FRAME_SAMPLES / SAMPLE_RATE);
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    // Frames with a zero side-info and payload decode to silence.
    static byte[] silentMp3(int frames) {
        byte[] data = new byte[frames * FRAME_BYTES];
        for (int f = 0; f < frames; f++) {
            System.arraycopy(FRAME_HEADER, 0, data, f * FRAME_BYTES, FRAME_HEADER.length);
        }
        return data;
    }

    static Color mix(Color a, Color b, float k) {
        return new Color(Math.round(a.getRed() + (b.getRed() - a.getRed()) * k),
                Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * k),
                Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * k));
    }

    // ---- HTTP ----

    // Answers a single "bytes=a-b" / "bytes=a-" range with 206; anything else gets the whole file.
    static void sendMedia(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher r = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        long from = r.matches() ? Long.parseLong(r.group(1)) : -1;
        long to = !r.matches() || r.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(r.group(2)), data.length - 1);
        if (from >= 0 && from <= to) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            send(ex, 206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1));
        } else {
            send(ex, 200, type, data);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
