/*
 * Bitmap memory cache whose 2,097,152 limit counts bytes, since each entry weighs rowBytes times
 * height: a 100 by 100 ARGB_8888 bitmap is 400 × 100 = 40,000.
 */
package com.dalraren.euro.ui.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapCache extends LruCache<String, Bitmap>
{
    BitmapCache(ImageLoader loader, int maxSize)
    {
        super(2097152);
    }

    @Override
    protected final int sizeOf(String key, Bitmap value)
    {
        return value.getRowBytes() * value.getHeight();
    }
}
