/*
 * Interface with one callback for bytes written so far against the total.
 */
package app.net.request;

/**
 * Told how much of a request body has been written.
 */
public interface ProgressListener {
    void onProgress(long loadedBytes, long totalBytes);
}
