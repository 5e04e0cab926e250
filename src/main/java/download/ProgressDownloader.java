/*
 * Streams one HTTP response body into a caller-owned stream, calling the subclass hook after every
 * chunk. Any non-200 status, I/O error or false from the hook ends it with false, and the
 * connection is disconnected on every path; out is never closed here.
 */
package download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a URL into a stream, reporting progress; the progress hook may stop it. */
public abstract class ProgressDownloader {
    /** Bytes done and the total (-1 when unknown); false stops the download. */
    protected abstract boolean onProgress(long progress, long total);

    /** True when the whole body was copied into out. */
    public boolean download(String url, int timeoutMs, OutputStream out) {
        HttpURLConnection connection = null;
        try {
            // Expects an http or https URL; a malformed one throws MalformedURLException, which is
            // an IOException, and so returns false.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts apply per step, to connecting and to each read, not to the whole
            // download.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // This call sends the request; only 200 counts, so 204 or 206 also give false.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // -1 when the length is missing or unparsable, and passed on to the hook as is.
            long total = connection.getContentLengthLong();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream()) {
                // read blocks until data arrives and returns -1 at the end, which stops the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // done is cumulative: a 20000-byte body read in full buffers reports 8192,
                    // 16384, then 20000.
                    if (!onProgress(done, total)) {
                        // out may already hold part of the body when this returns.
                        return false;
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
