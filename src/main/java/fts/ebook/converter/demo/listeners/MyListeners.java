/*
 * FileBrowserIcon implements this; goToPath opens a folder or a file, and showZipCompletionDialog
 * reports a zip's result.
 */
package fts.ebook.converter.demo.listeners;

/**
 * Implemented by the main screen: the dialogs open a path through it and report a finished zip.
 */
public interface MyListeners {
    void goToPath(String path);

    void showZipCompletionDialog(String path, boolean flag);
}
