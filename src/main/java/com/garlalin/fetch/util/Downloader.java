/*
 * Downloads one URL into the app's private files directory, naming the file from a segment of the
 * URL and sizing the copy buffer from the current network type. downloadFile returns true or false
 * and leaves its details in instance fields read by the three getters, so those are only
 * meaningful after it returns. One instance keeps state across calls.
 */
package com.garlalin.fetch.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlalin.fetch.MyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader {

    private String downloadPath = null;
    private Context context = null;
    /**
     * This is not reset at the start of downloadFile, so a call that fails before the status is
     * read keeps the previous call's code.
     */
    private int responseCode = 0;
    /**
     * This is set on any caught exception and never cleared, so once true it stays true for later
     * calls on this instance.
     */
    private boolean resultedInException = false;

    public Downloader(Context context) {
        this.context = context;
    }

    /**
     * @param requestURL The URL to be accessed
     * @return Boolean value true indicating file download and
     * if failure returns false. Also, the server response is saved.
     */
    public boolean downloadFile(String requestURL) {
        HttpURLConnection urlConnection = null;
        String fileName = null;
        // The path is cleared first, so a failed call never reports the path of an earlier
        // success.
        downloadPath = null;

        if (requestURL.startsWith("rtmp")) {
            String[] parts = requestURL.split("//");
            requestURL = parts[2];
            String[] filenameSplits = parts[2].split("/");
            fileName = filenameSplits[5];

        } else if (requestURL.startsWith("http") && requestURL.contains("OzoDB") && requestURL.contains("zedo")) {
            String[] parts = requestURL.split("/");
            fileName = parts[8];
        } else {
            String[] parts = requestURL.split("/");
            fileName = parts[parts.length - 1];
        }

        // A query string is cut off, so f.mp4?x=1 becomes f.mp4.
        if (fileName != null && fileName.trim().length() > 0 && fileName.indexOf("?") != -1) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }

        File file = new File(context.getFilesDir() + File.separator + fileName);
        file.setWritable(true);
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            URL url = new URL(requestURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("User-Agent", UserAgent.getuA());
            urlConnection.setDoInput(true);

            responseCode = urlConnection.getResponseCode();
            // Both 200 and 206 count as success. Any other status returns false before the output
            // file is opened.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                urlConnection.getContentLength();
                bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                fileOutputStream = new FileOutputStream(file);
                // The data buffer default stands when no connection is reported.
                int bufferSize = 8192;

                // Wi-Fi reads WifiBuffer (default 65536) and any other connection reads DataBuffer
                // (default 8192) from the request preferences. The same size is used for the
                // output buffer and the read array.
                if (NetworkUtil.isConnected(context)) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("com.garlalin.preference.request", Context.MODE_PRIVATE);
                    if (NetworkUtil.isConnectedWifi(context)) {
                        bufferSize = sharedPreferences.getInt("WifiBuffer", 65536);

                    } else {
                        bufferSize = sharedPreferences.getInt("DataBuffer", 8192);

                    }
                }
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream, bufferSize);
                byte data[] = new byte[bufferSize];
                int noOfBytesRead = 0;
                // read returns -1 only at end of stream, so the loop copies every chunk until
                // then.
                while ((noOfBytesRead = bufferedInputStream.read(data, 0, bufferSize)) >= 0) {
                    bufferedOutputStream.write(data, 0, noOfBytesRead);
                }
                bufferedOutputStream.flush();
                // The path is set only after the flush, so it is non-null only when the copy
                // finished without an exception.
                downloadPath = file.getAbsolutePath();
                MyLog.i("Fetcher/Downloader", "File downloaded @ " + file);
                return true;
            } else {
                MyLog.d("Fetcher/Downloader", "No file to download. Server replied HTTP code: " + responseCode);
                return false;
            }
        } catch (MalformedURLException e) {
            // Any exception inside the try returns false, and a partly written file is left in
            // place.
            resultedInException = true;
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            resultedInException = true;
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            resultedInException = true;
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            resultedInException = true;
            e.printStackTrace();
            return false;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    // Closing the buffered stream below also closes the file stream it wraps, so
                    // the file stream is closed directly only when no buffered stream was made.
                    if (bufferedOutputStream == null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                // The connection is released whether or not the status was a success.
                urlConnection.disconnect();
            }
        }
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isResultedInException() {
        return resultedInException;
    }
}
