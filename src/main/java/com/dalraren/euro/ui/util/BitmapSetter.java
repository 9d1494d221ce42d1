/*
 * Runnable that ImageLoader.processJob posts to the UI thread to put a loaded bitmap into an image
 * view, or the bundled no_photo image when the bitmap is null.
 */
package com.dalraren.euro.ui.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dalraren.saudi.R;

final class BitmapSetter implements Runnable
{
    private Bitmap bitmap;
    private ImageView view;
    private Activity activity;

    BitmapSetter(ImageLoader loader, Bitmap bitmap, ImageView view, Activity activity)
    {
        this.bitmap = bitmap;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if (bitmap != null)
        {
            view.setImageBitmap(bitmap);
            return;
        }
        else
        {
            try
            {
                Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.no_photo);
                if (bm != null)
                {
                    if (ImageLoader.memoryCache != null)
                    {
                        // Cached under the view's tag, which displayImage set to the image url. A
                        // later displayImage for that url then shows the placeholder straight from
                        // memory without queuing a job.
                        ImageLoader.memoryCache.put(view.getTag().toString(), bm);
                    }
                    view.setImageBitmap(bm);
                }
            }
            catch (Exception ex)
            {
            }
        }
    }
}
