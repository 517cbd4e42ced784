package com.app.lib.image.download;

/**
 * Listener a downloader may hold for download progress; nothing reports to it yet.
 */
public interface ProgressListener {
}
