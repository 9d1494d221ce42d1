package com.dalraren.euro.ui.util;

import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * One image request; its view is held weakly so a queued job does not keep a discarded view alive.
 */
public final class ImageJob implements Comparable
{
    public String url;

    private long timestamp;

    public WeakReference<ImageView> viewRef;

    public String fileName;

    public String folder;

    @Override
    public final int compareTo(Object aJob)
    {
        ImageJob other = (ImageJob) aJob;
        // Newer jobs sort first, so the most recently requested images load first. Casting the
        // difference to int can overflow for gaps above about 24 days.
        return (int) (other.timestamp - timestamp);
    }

    /**
     * @param imageUrl
     *            The url to the image.
     * @param imageView 
     *            The image view that shows the image.
     * @param aFolder
     *            The cache folder of the image.
     */
    public ImageJob(String imageUrl, ImageView imageView, String aFolder)
    {
        url = imageUrl;
        timestamp = new Date().getTime();
        viewRef = new WeakReference<ImageView>(imageView);

        if (url != null)
        {
            int urlIndex = url.lastIndexOf("/");
            if (urlIndex != -1)
            {
                // fileName stays null when the url has no "/"; such jobs load nothing.
                fileName = url.substring(urlIndex + 1, url.length());
            }
            // folder is set only for a non-null url.
            folder = aFolder;
        }
    }
}
