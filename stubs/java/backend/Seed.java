// Stand-in for the app's backend server, for tests and local runs: the read-only catalogue from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Seed {
    final JsonObject root;
    final Set<String> imagePaths = new HashSet<>();

    Seed(String path) throws IOException {
        root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        collectImages(root);
    }

    JsonObject version() {
        return root.getAsJsonObject("version");
    }

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.a(root, key)) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> dictionary(String parentId) {
        JsonObject dicts = root.getAsJsonObject("dictionaries");
        List<JsonObject> out = new ArrayList<>();
        if (dicts != null && parentId != null) {
            for (JsonElement e : Json.a(dicts, parentId)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    String dictName(String parentId, String code) {
        for (JsonObject d : dictionary(parentId)) {
            if (Json.s(d, "codeValue").equals(code)) return Json.s(d, "cDictName");
        }
        return "";
    }

    JsonObject find(String listKey, String idKey, String id) {
        if (id == null) return null;
        for (JsonObject o : list(listKey)) {
            if (id.equals(Json.str(o, idKey))) return o;
        }
        return null;
    }

    JsonObject store(String id) {
        JsonObject s = find("stores", "storeId", id);
        return s != null ? s : find("hospitals", "storeId", id);
    }

    JsonObject commodity(String id) {
        return find("commodities", "commodityId", id);
    }

    JsonObject doctor(String id) {
        return find("doctors", "doctorId", id);
    }

    JsonObject office(String id) {
        for (JsonObject h : list("hospitals")) {
            for (JsonElement e : Json.a(h, "offices")) {
                if (Json.s(e.getAsJsonObject(), "officeId").equals(id)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void collectImages(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) collectImages(m.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collectImages(x);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString().toLowerCase();
            if (!v.startsWith("http") && (v.endsWith(".png") || v.endsWith(".jpg") || v.endsWith(".jpeg"))) {
                imagePaths.add(e.getAsString());
            }
        }
    }

    /** A 16x16 single-colour PNG whose colour comes from the path. */
    static byte[] png(String path) {
        int rgb = path.hashCode() & 0xFFFFFF;
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, p = 0; y < size; y++) {
            raw[p++] = 0;
            for (int x = 0; x < size; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[1024];
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    static JsonArray copyArray(JsonObject o, String key) {
        return Json.a(o, key).deepCopy();
    }
}
