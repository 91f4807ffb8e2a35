/*
 * Fetches a URL with GET and returns the whole body as UTF-8 text, or logs any IOException and
 * returns null. Callers must run it off the main thread and must check for null.
 */
package com.torrenor.rahul.g_tracker;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class httphandler
{
    public String makeServiceCall(String reqUrl)
    {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("httphandler", "Exception: " + e.getMessage());
        }
        return null;
    }
}
