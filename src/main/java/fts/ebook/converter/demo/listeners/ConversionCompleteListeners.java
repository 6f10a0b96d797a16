/*
 * Callback for finished jobs; both the converter task and ZipUtils call it on the main thread.
 */
package fts.ebook.converter.demo.listeners;

/**
 * Told when a background job ends: url is its output, success whether it succeeded.
 */
public interface ConversionCompleteListeners {
    void complete(String url, boolean success);
}
