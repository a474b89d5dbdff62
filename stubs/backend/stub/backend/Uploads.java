// Stand-in for the app's backend REST API and Aliyun OSS (not available here): upload grants, stored files served back by URL, placeholder files of the catalogue.
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static stub.backend.BackendServer.obj;

/**
 * upload_file_request grants an object key; the OSS stand-in then sends the bytes with PUT (or POST)
 * /oss/&lt;objectKey&gt;, and GET /oss/&lt;objectKey&gt; serves them back (also for DownloadService).
 */
final class Uploads {
    private final Map<String, byte[]> files = new HashMap<>();
    private final BackendServer s;

    Uploads(BackendServer s) {
        this.s = s;
        s.on("upload_file_request", r -> {
            String suffix = r.str("suffix").isEmpty() ? "jpg" : r.str("suffix").replaceAll("[^A-Za-z0-9]", "");
            String key = "upload/" + LocalDate.now() + "/" + UUID.randomUUID().toString().replace("-", "") + "." + suffix;
            return obj("host", s.baseUrl().replaceAll("^http://|/$", ""), "bucket", "visa", "access_key", "local", "obj_key", key, "url", url(key));
        });
        // The catalogue's pictures and files (banner, sidebar icon and pop-up, the home's intro video, materials' samples and templates, plans' claims guides) are
        // plain placeholders served under files/; the answers carry their full address.
        for (JsonElement b : s.catalogue.data.getAsJsonArray("banners")) placeholders(b.getAsJsonObject(), "img_url");
        placeholders(s.catalogue.data.getAsJsonObject("config").getAsJsonObject("sidebar"), "img_url", "big_img_url");
        placeholders(s.catalogue.data.getAsJsonObject("intro_video"), "video_url");
        for (JsonElement m : s.catalogue.data.getAsJsonArray("materials")) placeholders(m.getAsJsonObject(), "sample", "template");
        for (JsonElement i : s.catalogue.data.getAsJsonArray("insurances")) placeholders(i.getAsJsonObject(), "claim_url");
    }

    /** Stores a placeholder file under each named field's relative path, and puts the file's address in the field. */
    private void placeholders(JsonObject o, String... fields) {
        for (String f : fields) {
            if (!o.has(f)) continue;
            String key = o.get(f).getAsString();
            files.put(key, placeholder(key));
            o.addProperty(f, s.baseUrl() + "files/" + key);
        }
    }

    /** A page or video the replacement holds (an insurance plan's claims guide, the intro video), a one-page PDF naming the file, or a picture of one solid colour. */
    private static byte[] placeholder(String key) {
        if (key.endsWith(".html") || key.endsWith(".mp4")) return BackendServer.readBytes(key);
        if (key.endsWith(".pdf")) return ("%PDF-1.4\n1 0 obj << /Title (" + key + ") >> endobj\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
        BufferedImage picture = new BufferedImage(280, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(0x3D7BD9));
        g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Keeps the file part of a multipart request (the photo sent to OCR) under a new object key; returns its URL. */
    String keep(byte[] multipart) {
        String text = new String(multipart, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        String key = "ocr/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        synchronized (files) {
            files.put(key, java.util.Arrays.copyOfRange(multipart, start, text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start)));
        }
        return url(key);
    }

    /** The URL where a stored object is served. */
    String url(String key) {
        return s.baseUrl() + "oss/" + key;
    }

    /** The URL of an uploaded object key (or of a URL this server serves); error if nothing was uploaded there. */
    String stored(String keyOrUrl) {
        String key = keyOrUrl.startsWith(s.baseUrl() + "oss/") ? keyOrUrl.substring((s.baseUrl() + "oss/").length()) : keyOrUrl;
        synchronized (files) {
            if (!files.containsKey(key)) throw new BackendServer.ApiError(3001, "文件未上传: " + keyOrUrl);
        }
        return url(key);
    }

    /** The bytes stored under an object key (or a URL this server serves); error if nothing was uploaded there. */
    byte[] bytes(String keyOrUrl) {
        String url = stored(keyOrUrl);
        synchronized (files) {
            return files.get(url.substring((s.baseUrl() + "oss/").length()));
        }
    }

    void serve(HttpExchange ex, String path, byte[] body) throws IOException {
        String key = path.replaceFirst("^/(oss|files)/", "").replaceFirst("^visa/", "");
        String method = ex.getRequestMethod();
        if (method.equals("PUT") || method.equals("POST")) {
            synchronized (files) {
                files.put(key, body);
            }
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            BackendServer.send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] data;
        synchronized (files) {
            data = files.get(key);
        }
        if (data == null) {
            BackendServer.send(ex, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        BackendServer.send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }
}
