/*
 * Part of the stand-in server (see PortalServer): answers built from JSON, text and the data folder's files.
 */
package com.eldero.android.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class Responses {

    private Responses() {
    }

    public static MockResponse json(Object json) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(String.valueOf(json));
    }

    public static MockResponse file(File file) {
        try {
            String name = file.getName();
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".zip") ? "application/zip" : name.endsWith(".json") ? "application/json;charset=UTF-8"
                    : name.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
            return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /** A text file of the data folder, such as "channels.json". */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(PortalServer.DATA, name).toPath()), StandardCharsets.UTF_8);
    }
}
