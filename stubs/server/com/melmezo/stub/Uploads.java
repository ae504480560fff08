// Server stand-in for the app's backend (which can't be had): file/upload, and the media files it makes for the seed.
package com.melmezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

public class Uploads {
    static void register() {
        Server.on("file/upload", Uploads::upload);
    }

    static String ext(String name) {
        int i = name == null ? -1 : name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1).toLowerCase();
    }

    static String type(String ext) {
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mov": return "video/quicktime";
            default: return "application/octet-stream";
        }
    }

    static Object upload(Req r) {
        if (r.files.isEmpty()) throw Req.fail("请选择要上传的文件");
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JsonObject o = new JsonObject();
        JsonArray img = new JsonArray();
        for (Req.Part p : r.files) {
            String ext = ext(p.filename);
            boolean video = p.type != null && p.type.startsWith("video/") || Arrays.asList("mp4", "3gp", "mov").contains(ext);
            if (ext.isEmpty()) ext = video ? "mp4" : "jpg";
            String path = "/circle/" + day + "/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
            r.s.files.put(path, new Store.Media(p.data, type(ext)));
            if (video) o.addProperty("video", path);
            else img.add(path);
        }
        if (img.size() > 0) o.add("img", img);
        return o;
    }

    static byte[] video;

    static synchronized byte[] video() {
        if (video == null) try {
            Path f = Files.createTempFile("stub", ".mp4");
            Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=5",
                    "-t", "1", "-pix_fmt", "yuv420p", f.toString()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() == 0) video = Files.readAllBytes(f);
            Files.delete(f);
        } catch (IOException | InterruptedException e) {
            System.err.println("[stub] no ffmpeg, seeded videos are placeholders: " + e);
        }
        if (video == null) video = new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
        return video;
    }

    static Store.Media generate(String path) {
        String ext = ext(path);
        if (ext.equals("mp4")) return new Store.Media(video(), type(ext));
        if (!Arrays.asList("png", "jpg", "jpeg").contains(ext)) return null;
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, path.hashCode() & 0xffffff);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, ext.equals("png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Store.Media(out.toByteArray(), type(ext));
    }
}
