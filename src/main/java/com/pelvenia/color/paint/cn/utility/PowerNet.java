/*
 * Downloads the body of a URL as text, turning every kind of failure into null so that a caller
 * only has to check for null.
 */
package com.pelvenia.color.paint.cn.utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PowerNet {

    /** GETs the url and returns its body as UTF-8 text, or null when the request fails or the status isn't 200. */
    public static String fetchUrlContent(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read stop a dead host from blocking the
            // caller; a timeout throws and is caught below as null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Copies chunks of up to 4096 bytes until read returns -1, so an empty 200 body gives
            // an empty string, not null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every way out, including the early non-200 return and the caught exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
