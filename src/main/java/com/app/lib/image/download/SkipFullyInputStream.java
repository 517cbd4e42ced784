/*
 * Wraps a stream so that skip keeps going until the requested count is skipped or the end of the
 * stream is reached. It does not stop at the first short skip.
 */
package com.app.lib.image.download;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkipFullyInputStream extends FilterInputStream {
    final BitmapDownloader downloader;

    public SkipFullyInputStream(BitmapDownloader bitmapDownloader, InputStream in) {
        super(in);
        this.downloader = bitmapDownloader;
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        long skippedCount = 0L;
        while (skippedCount < byteCount) {
            long skipped = in.skip(byteCount - skippedCount);
            // When the wrapped stream skips nothing, one byte is read to make progress or to
            // detect EOF. The result is below byteCount only when EOF came first.
            if (skipped == 0L) {
                int b = read();
                if (b < 0) {
                    break; // we reached EOF
                } else {
                    skipped = 1; // we read one byte
                }
            }
            skippedCount += skipped;
        }
        return skippedCount;
    }

}
