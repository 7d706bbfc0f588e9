/*
 * Stand-in for the app's backend, written for this project: the image files host
 * (http://files.example/), the chat image upload host (api.upload-service.example) and the app
 * download host (apps.example). Seed photos are solid-colour PNGs made here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class FilesHost {

    private static final Pattern SEED_PHOTO = Pattern.compile("^seed/[\\w./-]+\\.(png|jpg)(\\?.*)?$");

    private final Backend backend;
    /** path relative to the files host -> bytes */
    private final Map<String, byte[]> data = new ConcurrentHashMap<String, byte[]>();
    /** image id (photoids) -> path */
    private final Map<Integer, String> images = new ConcurrentHashMap<Integer, String>();

    FilesHost(Backend backend) {
        this.backend = backend;
    }

    /** Forgets the uploads and makes a picture for every seed/… path the seed names. */
    void reset(JSONObject seed) {
        data.clear();
        images.clear();
        collectSeedPhotos(seed);
    }

    private void collectSeedPhotos(Object node) {
        if (node instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext();)
                collectSeedPhotos(((JSONObject) node).opt(keys.next()));
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++)
                collectSeedPhotos(((JSONArray) node).opt(i));
        } else if (node instanceof String && SEED_PHOTO.matcher((String) node).matches()) {
            String path = ((String) node).replaceFirst("\\?.*$", "");
            putPicture(path);
        }
    }

    byte[] get(String path) {
        return path == null ? null : data.get(path.replaceFirst("^/+", "").replaceFirst("\\?.*$", ""));
    }

    /** Puts a made-up picture (a snapshot) at path. */
    void putPicture(String path) {
        data.put(path, png(160, 120, path.hashCode() & 0xffffff));
    }

    /** Stores an upload under upload/<kind>_<n>.<ext>; returns its path. */
    String store(String kind, byte[] bytes, String fileName) {
        String ext = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? "png"
                : bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' ? "gif" : "jpg";
        String path = "upload/" + kind + "_" + backend.nextId() + "." + ext;
        data.put(path, bytes);
        return path;
    }

    /** Stores an uploaded photo of a notice, homework or post; returns its id for photoids. */
    int image(String kind, byte[] bytes, String fileName) {
        String path = store(kind, bytes, fileName);
        int id = backend.nextId();
        images.put(id, path);
        return id;
    }

    /** Gives a seed photo path an image id. */
    int seedImage(String path) {
        int id = backend.nextId();
        images.put(id, path);
        return id;
    }

    /** Image ids for a seed's list of photo paths (none when absent). */
    JSONArray seedImages(JSONArray paths) {
        JSONArray out = new JSONArray();
        for (int i = 0; paths != null && i < paths.length(); i++)
            out.put(seedImage(paths.optString(i)));
        return out;
    }

    String imagePath(int id) {
        return images.get(id);
    }

    /** ImgEntity rows (id, thumb, img_url) of image ids. */
    JSONArray photoList(JSONArray ids) {
        JSONArray out = new JSONArray();
        for (int id : Backend.ints(ids)) {
            String path = images.get(id);
            if (path != null)
                out.put(Backend.o("id", String.valueOf(id), "thumb", Backend.url(path) + "?w=200", "img_url", Backend.url(path)));
        }
        return out;
    }

    /** Image ids of photoids that exist; unknown ids are an error. */
    JSONArray checkPhotos(String csv) {
        JSONArray out = new JSONArray();
        for (int id : Backend.ids(csv)) {
            if (!images.containsKey(id))
                throw new Backend.ApiError(Backend.BAD_PARAM, "图片不存在，请重新上传");
            out.put(id);
        }
        return out;
    }

    // ---------------------------------------------------------------- hosts

    void serveFile(HttpExchange ex) throws IOException {
        byte[] bytes = get(ex.getRequestURI().getPath());
        String path = ex.getRequestURI().getPath();
        if (bytes == null)
            Http.sendText(ex, 404, "text/plain", "not found");
        else
            Http.send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg", bytes);
    }

    /** POST /schools/upload_img.do, multipart part "image" -> its path on the files host. */
    void serveUpload(HttpExchange ex) throws IOException {
        Http.Req req = Http.read(ex);
        byte[] image = req.files.get("image");
        if (!req.path.equals("schools/upload_img.do")) {
            Http.sendText(ex, 404, "text/plain", "not found");
        } else if (image == null || image.length == 0) {
            Http.sendText(ex, 200, "application/json", "{\"error_code\":\"0\",\"error_info\":\"没有图片\",\"data_list\":[]}");
        } else {
            String path = store("chat", image, req.fileNames.get("image"));
            Http.sendText(ex, 200, "application/json", Backend.o("error_code", "1",
                    "data_list", new JSONArray().put(Backend.o("img_url", path))).toString());
        }
    }

    /** GET /clientdown/teacher_ad.apk (or the offered version's file): a small stand-in package. */
    void serveApp(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String file;
        synchronized (backend) {
            file = backend.version.optString("file");
        }
        if (!path.equals("clientdown/teacher_ad.apk") && !path.equals(file)) {
            Http.sendText(ex, 404, "text/plain", "not found");
            return;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in package of the apps host, version " + backend.version.optString("version"))
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        Http.send(ex, 200, "application/vnd.android.package-archive", buf.toByteArray());
    }

    // ---------------------------------------------------------------- pictures

    /** A PNG of one colour. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++)
                    z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream i = new DataOutputStream(ihdr);
            i.writeInt(w);
            i.writeInt(h);
            i.write(new byte[] {8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}
