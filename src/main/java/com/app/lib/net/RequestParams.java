/*
 * Holds ordered text pairs and one optional file stream; ApiClient reads the package-private
 * fields directly, and toQuery feeds both GET urls and form bodies.
 */
package com.app.lib.net;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parameters of one request: text pairs in the order given, and at most one file part. A pair
 * with a null key or value is left out.
 */
public final class RequestParams {

    /**
     * Each entry is {key, value}; add allows several entries with one key.
     */
    final List<String[]> params = new ArrayList<String[]>();
    String fileKey;
    InputStream fileStream;
    String fileName;

    /** Sets the value of key, replacing an earlier one. */
    public void put(String key, String value) {
        for (Iterator<String[]> it = params.iterator(); it.hasNext();) {
            // Removes every earlier pair with this key, so put with a null value deletes the key.
            if (it.next()[0].equals(key)) {
                it.remove();
            }
        }
        add(key, value);
    }

    /** Adds a value for key, keeping earlier ones. */
    public void add(String key, String value) {
        if (key != null && value != null) {
            params.add(new String[] { key, value });
        }
    }

    /** The file part, sent as multipart by ApiClient.post. */
    public void put(String key, InputStream stream, String fileName) {
        // A second call replaces the first file part; only one is sent.
        this.fileKey = key;
        this.fileStream = stream;
        this.fileName = fileName;
    }

    /** The text pairs url-encoded in UTF-8, as key=value joined by '&'. */
    String toQuery() {
        StringBuilder query = new StringBuilder();
        try {
            for (String[] param : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // URLEncoder turns spaces into '+': pairs ("a", "x y") and ("b", "1") give
                // "a=x+y&b=1".
                query.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
