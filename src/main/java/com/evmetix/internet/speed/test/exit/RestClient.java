/*
 * Blocking HTTP GET helper: execute reads the whole body into memory and keeps it as text, and
 * getResponse returns it afterwards.
 */
package com.evmetix.internet.speed.test.exit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL and keeps the body as text.
 */
public class RestClient {

    private final String url;
    /**
     * Null until an execute succeeds; a failing execute leaves any earlier value in place.
     */
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    /**
     * Sends the request; 0, a GET, is the only request type the app makes.
     */
    public void execute(int requestType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                body.write(buffer, 0, count);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            response = body.toString("UTF-8");
        } finally {
            // The connection is released even when reading fails.
            connection.disconnect();
        }
    }

    public String getResponse() {
        return response;
    }
}
