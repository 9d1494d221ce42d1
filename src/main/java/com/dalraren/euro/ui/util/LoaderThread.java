/*
 * One of the three worker loops that ImageLoader starts: each takes queued jobs and processes them
 * one at a time until the loader stops.
 */
package com.dalraren.euro.ui.util;

import android.util.Log;

/**
 * Waits for download jobs in the job queue and executes them as they become available.
 */
final class LoaderThread implements Runnable
{
    private ImageLoader loader;

    LoaderThread(ImageLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public final void run()
    {
        try
        {
            // ImageLoader.stop() nulls the queue and interrupts the thread. A thread waiting in
            // take() ends through InterruptedException, and this check ends the loop after a job
            // that was in progress.
            while (loader.jobQueue != null)
            {
                ImageJob job = loader.jobQueue.take();
                loader.processJob(job);
            }
            Log.d("com.dalraren.euro.ui.util.ImageLoader", "null job queue, returning from thread...");
        }
        catch (InterruptedException localInterruptedException)
        {
            Log.d("com.dalraren.euro.ui.util.ImageLoader", "thread interrupted, returning from thread...");
        }
    }
}
