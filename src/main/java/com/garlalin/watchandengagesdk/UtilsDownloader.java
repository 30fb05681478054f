/*
 * Downloads one remote asset into the app's internal files directory and records where it was
 * saved. downloadFile takes a file name from the URL and fetches the file over HttpURLConnection,
 * sending the SDK user agent. It streams the response body to disk, then saves the absolute path
 * under pathKey in the "ZWE" preferences and passes it to DefaultManager.setDownloadPath. The
 * AsyncTask wrapper makes the same call on a background thread when executed, using the values
 * passed to the constructor. Failures are logged and return false instead of throwing.
 */
package com.garlalin.watchandengagesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UtilsDownloader extends AsyncTask<Void, Void, Void> {

    String mediaUrl, pathKey;
    Context context;

    public UtilsDownloader(Context context, String mediaLink, String pathKey) {
        this.context = context;
        this.mediaUrl = mediaLink;
        this.pathKey = pathKey;
    }

    public static boolean downloadFile(Context context, String inputUrl, String pathKey) {
        String fileName = "";
        if (inputUrl.startsWith("rtmp")) {
            String parts[] = inputUrl.split("//");
            inputUrl = "http://c7.cdn.example//"+parts[2];
            fileName = parts[2].split("/")[5];
        } else if (inputUrl.startsWith("http") && inputUrl.contains("OzoDB") && inputUrl.contains("zedo")) {
            String parts[] = inputUrl.split("/");
            fileName = parts[8];
        } else {
            String parts[] = inputUrl.split("/");
            fileName = parts[parts.length - 1];
        }


        // An existing file with the same name is truncated and overwritten when the output stream
        // opens.
        File file = new File(context.getFilesDir() + File.separator + fileName);
        file.setWritable(true);

        HttpURLConnection urlConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            URL url = new URL(inputUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("User-Agent", DefaultManager.getZedoUserAgent(context));
            urlConnection.setDoInput(true);
            // getResponseCode sends the request; only 200 and 206 are treated as success, and any
            // other code is logged and returns false.
            int serverResponseCode = urlConnection.getResponseCode();
            if ((serverResponseCode == HttpURLConnection.HTTP_OK) || (serverResponseCode == HttpURLConnection.HTTP_PARTIAL)) {
                urlConnection.getContentLength();
                is = new BufferedInputStream(urlConnection.getInputStream());
                fos = new FileOutputStream(file);
                int bufferSize = 0;
                if (DefaultManager.ConnectionType == 1) {
                    bufferSize = DefaultManager.WifiBuffer;
                } else if (DefaultManager.ConnectionType == 2) {
                    bufferSize = DefaultManager.DataBuffer;
                } else {
                    bufferSize = 0;
                }

                bos = new BufferedOutputStream(fos, bufferSize);

                byte[] buffer = new byte[bufferSize];

                // read returns -1 at end of stream, which ends the loop; each pass writes exactly
                // the len bytes that were read.
                for (int len; (len = is.read(buffer, 0, bufferSize)) >= 0; ) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();

                // The path is saved only after the flush succeeds, so a download that throws
                // partway leaves a partial file whose path is never recorded.
                SharedPreferences sharedPreferences = context.getSharedPreferences(DefaultManager.SHARED_PREF_SCOPE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(pathKey, file.getAbsolutePath());
                // apply writes to disk asynchronously, while the in-memory preferences update at
                // once.
                editor.apply();
                DefaultManager.setDownloadPath(pathKey, file.getAbsolutePath());
                Log.i(DefaultManager.WELogTag, "File downloaded is >>>>>> " + file);
                return true;

            } else {
                Log.d(DefaultManager.WELogTag, "No file to download. Server replied HTTP code: " + serverResponseCode);
                return false;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Once bos exists it wraps fos, and closing bos also closes fos; fos is closed
            // directly only when bos was never created.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.flush();
                    if (bos == null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs last, after the streams are closed, so that the connection is released on both
            // success and failure.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (downloadFile(context, mediaUrl, pathKey)) {
            Log.d("Download", "Successful");
        }
        return null;
    }
}
