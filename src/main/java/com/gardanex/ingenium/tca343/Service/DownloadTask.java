/*
 * doInBackground streams the first URL into a file named after the text following the URL's last
 * slash. onPostExecute then passes the file's absolute path to the listener on the main thread. On
 * any failure the partial file is deleted and the listener is not called.
 */
package com.gardanex.ingenium.tca343.Service;

import android.content.Context;
import android.os.AsyncTask;

import com.gardanex.ingenium.tca343.interfaces.ItemClickViewPositionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an attachment into the app's files (attachments/<name>) and hands the saved path to its listener. */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private ItemClickViewPositionListener listener;

    public DownloadTask(Context context, ItemClickViewPositionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        String url = urls[0];
        File folder = new File(context.getFilesDir(), "attachments");
        folder.mkdirs();
        // For example, a URL ending in /notes/a.pdf saves to attachments/a.pdf. Two URLs with the
        // same last segment write to the same file, the later one replacing the earlier.
        File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // try-with-resources closes both streams even when a read fails, so the catch can
            // delete a file that is no longer open.
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null && listener != null) {
            // Passes 0 as the first argument and the saved path as the second.
            listener.onItemClick(0, path);
        }
    }
}
