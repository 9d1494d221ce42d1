/*
 * Lets callers fetch the SportsImageLoader that an implementing class provides.
 */
package com.dalraren.euro.ui.util;

public interface ImageLoaderHost
{
    public SportsImageLoader getImageLoader();
}
