/*
 * TabsListAdapter calls dismissShow after it deletes a tab.
 */
package fts.ebook.converter.demo.listeners;

/**
 * Lets an adapter ask its dialog to show itself again with fresh rows.
 */
public interface ShowDialogListener {
    void dismissShow();
}
