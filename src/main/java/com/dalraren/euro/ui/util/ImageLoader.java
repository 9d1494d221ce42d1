package com.dalraren.euro.ui.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.I;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Fetches images for views off the UI thread, keeping bitmaps in a memory cache shared by all
 * instances and, when a cache folder is given, in files.
 */
public class ImageLoader {

    /**
     * Set to null by stop(); the workers test it to end their loop, and displayImage returns early
     * once it is null.
     */
    PriorityBlockingQueue<ImageJob> jobQueue = new PriorityBlockingQueue<ImageJob>();

    /**
     * Any url in this map is skipped by displayImage; processJob adds a url when downloading it to
     * its file fails, so a failed url is not requested again. The workers write it while the UI
     * thread reads it, hence a concurrent map.
     */
    Map<String, Boolean> urlStatus = new ConcurrentHashMap<String, Boolean>();

    /**
     * Three workers take jobs from the same queue; the loop bounds in the constructor and in
     * stop() must match this length.
     */
    private Thread[] workers = new Thread[3];

    /**
     * Static, so it is created by the first loader only and later loaders reuse it, along with its
     * 2 MB limit.
     */
    static LruCache<String, Bitmap> memoryCache;

    String cacheDir;

    /**
     * The constructor of the ImageLoader.
     * 
     * @param aCacheDir 
     *            The root folder of the file cache, or null to skip the file cache.
     */
    public ImageLoader(String aCacheDir)
    {
        // The workers start before cacheDir is assigned, so a job taken before the constructor
        // ends could see a null cacheDir.
        for (int n = 0; n < 3; n++)
        {
            workers[n] = new Thread(new LoaderThread(this));
            workers[n].start();
        }

        if (memoryCache == null)
        {
            // 2097152 bytes is 2 MB, measured by BitmapCache.sizeOf.
            memoryCache = new BitmapCache(this, 2097152);
        }

        cacheDir = aCacheDir;
    }

    /**
     * Clears the job queue and stops the worker threads.
     * 
     */
    public final void stop()
    {
        // Clearing first drops pending jobs; a worker already inside processJob finishes its
        // current job.
        if (jobQueue != null)
        {
            jobQueue.clear();
            jobQueue = null;
        }
        if (workers != null)
        {
            for (int i=0; i<3; i++)
            {
                // Wakes workers blocked in take() so that they exit through InterruptedException.
                workers[i].interrupt();
            }
            workers = null;
        }
    }

    public final void deleteImage(String imageUrl, String folder)
    {
        // The memory entry is removed even when the url has no "/" and no file is deleted.
        memoryCache.remove(imageUrl);

        String filename = null;

        int urlIndex = imageUrl.lastIndexOf("/");
        if (urlIndex != -1)
        {
            filename = imageUrl.substring(urlIndex + 1, imageUrl.length());
        }

        if (filename != null)
        {
            String fullFilePath = null;
            if (cacheDir != null)
            {
                fullFilePath = cacheDir + File.separator + folder + File.separator + filename;
            }

            if (fullFilePath != null)
            {
                try
                {
                    File file = new File(fullFilePath);
                    if (file.exists())
                    {
                        // Delete failures are ignored, so the image may stay on disk.
                        file.delete();
                    }
                }
                catch (Exception ex) {}
            }
        }
    }

    /**
     * Down loads and diplays an image if it has already been loaded, grabs the image from a cache.
     * 
     * @param imageUrl
     *            The url to the image.
     * @param imageView
     *            The image view to use to display the image from the url.
     */
    public final void displayImage(String imageUrl, ImageView imageView, String folder)
    {
        // Does nothing after stop() has run.
        if (memoryCache == null || jobQueue == null) return;
        if (!urlStatus.containsKey(imageUrl))
        {
            Bitmap bitmap = memoryCache.get(imageUrl);
            if (bitmap != null)
            {
                // The tag marks which url the view currently wants; workers compare against it
                // before setting a bitmap, so a recycled view never shows an older image.
                imageView.setTag(imageUrl);
                imageView.setImageBitmap(bitmap);
            }
            else
            {
                imageView.setTag(imageUrl);
                ImageJob job = new ImageJob(imageUrl, imageView, folder);
                // The view's existing image stays until a worker delivers the new bitmap.
                jobQueue.offer(job);
            }
        }
    }

    /**
     * Loads the bitmap of a job from the memory cache, the file cache or the network
     * and hands it to the job's image view on the UI thread.
     */
    void processJob(ImageJob job)
    {
        String fullFilePath = null;
        if (cacheDir != null)
        {
            // The path is cacheDir/folder/fileName, matching the one deleteImage builds.
            fullFilePath = cacheDir + File.separator + job.folder + File.separator + job.fileName;
        }

        boolean placeholder = false;
        Bitmap bitmap = null;

        // A url without "/" has no file name and loads nothing.
        if (job.fileName != null)
        {
            Bitmap loaded;
            boolean cacheit;
            if (fullFilePath == null)
            {
                InputStream in = null;
                try
                {
                    in = I.openStream(job.url);
                    loaded = BitmapFactory.decodeStream(in);
                }
                catch (OutOfMemoryError ex)
                {
                    com.crash.report.CrashReporter.logException(ex);
                    loaded = null;
                }
                catch (Exception ex)
                {
                    com.crash.report.CrashReporter.logException(ex);
                    loaded = null;
                }
                finally
                {
                    try
                    {
                        if (in != null) {
                            in.close();
                        }
                    }
                    catch (Exception ex) {}
                }
                cacheit = true;
            }
            else
            {
                // Another job for the same url may already have filled the memory cache.
                loaded = memoryCache.get(job.url);

                File file = new File(fullFilePath);
                String folder = job.folder;
                // true when the cached file exists and is younger than the folder's timeout
                boolean fresh;
                if (file.exists())
                {
                    long last = file.lastModified();
                    long now = System.currentTimeMillis();
                    // Age in whole hours, e.g. a file changed 100 hours ago gives 100.
                    long diff = (now - last) / 3600000L;
                    // Player images expire after 72 hours (3 days) and all other folders after 336
                    // hours (14 days).
                    if (diff >= ("players".equals(folder) ? 72 : 336))
                    {
                        Log.d("com.dalraren.euro.ui.util.ImageLoader", "file last modified " + diff + " hours ago, re-downloading...");
                        fresh = false;
                    }
                    else
                    {
                        fresh = true;
                    }
                }
                else
                {
                    fresh = false;
                }

                if (loaded != null)
                {
                    cacheit = false;
                }
                else if (!fresh && !I.download(job.url, fullFilePath))
                {
                    // The download failed with no usable file, so the url is blocked from later
                    // displayImage calls.
                    urlStatus.put(job.url, false);
                    cacheit = true;
                }
                else
                {
                    // Reached when the file is fresh or was just downloaded.
                    cacheit = true;
                    try
                    {
                        loaded = BitmapFactory.decodeFile(fullFilePath);
                        if (loaded == null && fresh)
                        {
                            // A fresh file that fails to decode is downloaded once more and
                            // decoded again.
                            I.download(job.url, fullFilePath);
                            loaded = BitmapFactory.decodeFile(fullFilePath);
                        }
                    }
                    catch (OutOfMemoryError ex)
                    {
                        com.crash.report.CrashReporter.logException(ex);
                        loaded = null;
                    }
                    catch (Exception ex)
                    {
                        com.crash.report.CrashReporter.logException(ex);
                        loaded = null;
                    }
                }
            }

            // a player file of exactly this size is replaced by the local no_photo image
            if (fullFilePath != null && loaded != null && "players".equals(job.folder))
            {
                try
                {
                    // A player file of exactly 8624 bytes leaves bitmap null, so BitmapSetter
                    // shows no_photo instead.
                    if (new File(fullFilePath).length() == 8624L)
                    {
                        placeholder = true;
                    }
                    else
                    {
                        bitmap = loaded;
                    }
                }
                catch (Exception ex)
                {
                    bitmap = loaded;
                }
            }
            else
            {
                bitmap = loaded;
            }

            // Reached only with a real bitmap or the player placeholder; other failures leave the
            // view as it is.
            if (bitmap != null || placeholder)
            {
                if (bitmap != null && cacheit && memoryCache != null)
                {
                    memoryCache.put(job.url, bitmap);
                }

                ImageView imageView = job.viewRef.get();
                // Skips the result if the view was collected or now carries another url.
                if (imageView != null && job.url.equals(imageView.getTag()))
                {
                    // Assumes the view's context is an Activity; any other context fails this
                    // cast.
                    Activity activity = (Activity) imageView.getContext();
                    if (activity != null)
                    {
                        activity.runOnUiThread(new BitmapSetter(this, bitmap, imageView, activity));
                    }
                }
            }
        }
    }
}
