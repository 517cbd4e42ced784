/*
 * Copies image bytes from a URL or a local file path into a caller's OutputStream and returns
 * whether the copy finished. download chooses the source by the URL prefix. Both paths then run
 * the same loop: read 1 KB chunks from an 8 KB buffered SkipFullyInputStream and write them
 * through an 8 KB BufferedOutputStream. Any exception is logged and turns into false rather than
 * being thrown. Cleanup always runs in finally.
 */
package com.app.lib.image.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapDownloader implements Downloader {
    private ProgressListener progressListener;

    @Override
    public final boolean download(String imageUrl, OutputStream outputStream) {

        boolean isDownloaded;

        if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            isDownloaded = downloadHttp(imageUrl, outputStream);
        } else {
            isDownloaded = downloadFile(imageUrl, outputStream);
        }

        return isDownloaded;
    }

    private boolean downloadHttp(String fromUrl, OutputStream outputStream) {

        HttpURLConnection conn = null;
        SkipFullyInputStream in = null;
        BufferedOutputStream out = null;
        boolean isSuccess = true;
        try {
            URL url = new URL(fromUrl);
            // HttpURLConnection.getInputStream throws an IOException for error statuses such as
            // 404, so those end in the IOException branch and return false.
            conn = (HttpURLConnection) url.openConnection();
            in = new SkipFullyInputStream(this, new BufferedInputStream(conn.getInputStream(), 8192));
            out = new BufferedOutputStream(outputStream, 8192);
            byte[] buffer = new byte[1024];
            int bytes = 0;
            // read returns -1 only at end of stream. A short read of n bytes writes exactly n, so
            // a 2500-byte body is written as 1024 + 1024 + 452.
            for (;;) {
                bytes = in.read(buffer);
                if (bytes == -1) {
                    break;
                }

                out.write(buffer, 0, bytes);
            }
            out.flush(); // a failed flush fails the download
        } catch (IOException e) {
            Log.e("BitmapDownloader", "Error in downloadBitmap - " + fromUrl + " : " + e);
            isSuccess = false;
        } catch (NumberFormatException e) {
            Log.e("BitmapDownloader", "Error in downloadBitmap - " + fromUrl + " : " + e);
            isSuccess = false;
        } catch (Exception e) {
            Log.e("BitmapDownloader", "Error in downloadBitmap - " + fromUrl + " : " + e);
            isSuccess = false;
        } finally {
            // The connection is released even when the copy failed part way.
            if (conn != null) {
                conn.disconnect();
            }
            // Closing out also closes the caller's outputStream. Close errors are swallowed, so a
            // download that already flushed still returns true.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return isSuccess;

    }

    private boolean downloadFile(String fromUrl, OutputStream outputStream) {

        SkipFullyInputStream in = null;
        BufferedOutputStream out = null;
        boolean isSuccess = true;
        try {
            in = new SkipFullyInputStream(this, new BufferedInputStream(new FileInputStream(fromUrl), 8192));
            out = new BufferedOutputStream(outputStream, 8192);
            byte[] buffer = new byte[1024];
            int bytes = 0;
            for (;;) {
                bytes = in.read(buffer);
                if (bytes == -1) {
                    break;
                }

                out.write(buffer, 0, bytes);
            }
            out.flush();
        } catch (IOException e) {
            Log.e("BitmapDownloader", "Error in downloadBitmap - " + fromUrl + " : " + e);
            isSuccess = false;
        } catch (NumberFormatException e) {
            Log.e("BitmapDownloader", "Error in downloadBitmap - " + fromUrl + " : " + e);
            isSuccess = false;
        } catch (Exception e) {
            Log.e("BitmapDownloader", "Error in downloadBitmap - " + fromUrl + " : " + e);
            isSuccess = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return isSuccess;
    }
}
