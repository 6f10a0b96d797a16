/*
 * Holds one row's strings and an optional icon; toString gives the text alone, which is what
 * ArrayAdapter rows display. The two-argument constructor leaves icon and path null.
 */
package fts.ebook.converter.demo.beans;

import android.graphics.drawable.Drawable;

/**
 * A list row: its text, with an optional icon, info and path.
 */
public class IconifiedText {
    private String mText;
    private String mInfo;
    private Drawable mIcon;
    private String mPath;

    public IconifiedText(String text, String info) {
        mText = text;
        mInfo = info;
    }

    public IconifiedText(String text, Drawable icon, String info, String path) {
        this(text, info);
        mIcon = icon;
        mPath = path;
    }

    public String getmText() {
        return mText;
    }

    public String getmPath() {
        return mPath;
    }

    @Override
    public String toString() {
        return mText;
    }
}
