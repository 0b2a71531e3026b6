// Stand-in for the app's shop server: file downloads (uploaded files, the APK of an app version, placeholder pictures).
package com.syderen.shopserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET of a file the app uploaded: its bytes (see ShopStore.putFile). GET
 * certificate/apk/<companyid>/<packagename>: a small stand-in APK (a zip) for that company's
 * current version. GET avatar/..., product/..., category/..., lunbotu/..., sendPicture/...,
 * certificate/...: a solid-colour PNG, the colour derived from the path.
 */
class ShopFiles {

    private static final String APK_DIR = "certificate/apk/";
    private static final String[] PICTURE_DIRS = { "avatar/", "product/", "category/", "lunbotu/", "sendPicture/", "certificate/" };

    /** Answers the file at path (relative to /drugshop/); false when there is none. */
    static boolean serve(ShopServer server, String path, HttpExchange exchange) throws IOException {
        if (path.endsWith("/")) {
            return false;
        }
        if (path.startsWith(APK_DIR)) {
            String[] parts = path.substring(APK_DIR.length()).split("/");
            if (parts.length != 2 || !parts[0].matches("\\d+")) {
                return false;
            }
            JSONObject version;
            synchronized (server.store()) {
                version = server.store().appVersion(Integer.parseInt(parts[0]));
            }
            if (version == null || !parts[1].equals(version.getString("packagename"))) {
                return false;
            }
            ShopServer.send(exchange, 200, "application/vnd.android.package-archive", apk(version));
            return true;
        }
        byte[] uploaded = server.store().file(path);
        if (uploaded != null) {
            ShopServer.send(exchange, 200, "application/octet-stream", uploaded);
            return true;
        }
        for (String dir : PICTURE_DIRS) {
            if (path.startsWith(dir)) {
                ShopServer.send(exchange, 200, "image/png", png(path));
                return true;
            }
        }
        return false;
    }

    private static byte[] apk(JSONObject version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 64; i++) {
                text.append("stand-in ").append(version.getString("packagename"))
                        .append(" versioncode ").append(version.getIntValue("versioncode")).append('\n');
            }
            zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static byte[] png(String path) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
