package com.lorvibex.videoslideshow.bean;

/**
 * A gallery picture: its file on the sdcard, its url, and whether it is picked.
 */
public final class GalleryBean {

    private String sdcardPath;
    private String url;
    private boolean selected;

    public final String getSdcardPath ()
    {
        return this.sdcardPath;
    }

    public final String getUrl ()
    {
        return this.url;
    }

    public final boolean isSelected ()
    {
        return this.selected;
    }

    public final void setSdcardPath (String sdcardPath)
    {
        this.sdcardPath = sdcardPath;
    }

    public final void setUrl (String url)
    {
        this.url = url;
    }

    public final void setSelected (boolean selected)
    {
        this.selected = selected;
    }

}
