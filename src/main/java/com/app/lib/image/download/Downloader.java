/*
 * Single-method contract; each implementation decides how the url is fetched.
 */
package com.app.lib.image.download;

import java.io.OutputStream;

/**
 * Copies the image at a url into the given stream; false when it could not.
 */
public interface Downloader {

    boolean download(String imageUrl, OutputStream outputStream);
}
