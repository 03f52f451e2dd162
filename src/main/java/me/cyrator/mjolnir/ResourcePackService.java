/*
 * Serves the resource pack for the hammer. Each reload zips the four bundled files into memory,
 * keeps the SHA-1 of those exact bytes, and serves them with the JDK HTTP server at /mjolnir.zip.
 * url and sha1 are set only after the server has started. send offers that URL and hash to a
 * player and does nothing while server is null, so reload must run before any offer, and stop ends
 * serving on disable or before the next reload.
 */
package me.cyrator.mjolnir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;
import org.bukkit.entity.Player;

final class ResourcePackService {

    private static final String[] PACK_FILES = {
            "pack.mcmeta",
            "assets/minecraft/models/item/mace.json",
            "assets/mjolnir/models/item/mjolnir.json",
            "assets/mjolnir/textures/item/mjolnir.png"
    };

    private final MjolnirPlugin plugin;
    private HttpServer server;
    private String url;
    private byte[] sha1;

    ResourcePackService(MjolnirPlugin plugin) {
        this.plugin = plugin;
    }

    void reload() {
        // Stopping first frees the port, so the new server can bind the same host and port again.
        stop();
        if (!plugin.getConfig().getBoolean("resource-pack.enabled", true)) {
            return;
        }
        String host = plugin.getConfig().getString("resource-pack.host", "localhost");
        int port = plugin.getConfig().getInt("resource-pack.port", 8164);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String file : PACK_FILES) {
                    // Each file is read from "pack/" in the plugin jar but stored under its own
                    // path. For example, pack/pack.mcmeta becomes pack.mcmeta at the zip root.
                    try (InputStream in = plugin.getResource("pack/" + file)) {
                        zip.putNextEntry(new ZipEntry(file));
                        in.transferTo(zip);
                    }
                }
            }
            // Read only after the zip stream is closed, because closing writes the archive's
            // central directory.
            byte[] pack = bytes.toByteArray();
            // The hash covers exactly the bytes the handler sends, so the client's check of the
            // download matches.
            sha1 = MessageDigest.getInstance("SHA-1").digest(pack);
            server = HttpServer.create(new InetSocketAddress(host, port), 0);
            server.createContext("/mjolnir.zip", exchange -> {
                exchange.sendResponseHeaders(200, pack.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(pack);
                }
            });
            server.start();
            // The port is read back from the bound address, so a configured port of 0 still puts
            // the real, system-chosen port into the URL.
            url = "http://" + host + ":" + server.getAddress().getPort() + "/mjolnir.zip";
        } catch (IOException | NoSuchAlgorithmException ex) {
            plugin.getLogger().warning("Could not serve the resource pack: " + ex);
        }
    }

    void send(Player player) {
        // This also skips players who left before a delayed offer runs.
        if (server == null || !player.isOnline()) {
            return;
        }
        String prompt = Text.color(plugin.getConfig().getString("resource-pack.prompt", ""));
        // The last argument decides whether the client is forced to accept. It defaults to false.
        player.setResourcePack(url, sha1, prompt, plugin.getConfig().getBoolean("resource-pack.required", false));
    }

    void stop() {
        if (server != null) {
            // A delay of 0 closes the server without waiting for exchanges in progress.
            server.stop(0);
            server = null;
        }
    }
}
