package com.garlalin.watchandengagesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the configuration JSON. The response's Last-Modified header is stored under
 * "ModifiedDate" in the "ZWE" preferences, where JsonRequester compares it with JSONUpdatedDate.
 */
public class JSONParser {

    /**
     * Returns the parsed JSON, or null when the server does not answer 200. Network and parse
     * failures throw.
     */
    public JSONObject makeHttpRequest(String url, String method, Context context) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("ZWE_SDK", "JSONParser - response code " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
            JSONObject jsonObject = new JSONObject(body.toString("UTF-8"));

            SharedPreferences.Editor editor = context.getSharedPreferences("ZWE", Context.MODE_PRIVATE).edit();
            editor.putString("ModifiedDate", connection.getHeaderField("Last-Modified"));
            editor.apply();
            return jsonObject;
        } finally {
            connection.disconnect();
        }
    }
}
