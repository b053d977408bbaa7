/*
 * Opens the disk cache on an AsyncTask background thread and publishes it through the DiskCache
 * singleton. Holding the shared lock, it stores the cache, clears the starting flag and notifies
 * every thread waiting on that lock.
 */
package com.elterix.mawazine.cache;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Opens the disk cache in a background thread.
 *
 */
public class InitDiskCacheTask extends AsyncTask<File, Void, Void>
{
    /**
     * 1024 * 1024 * 120 = 125,829,120 bytes, passed to openCache as the size limit.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 120; // 120MB
    

    public InitDiskCacheTask(Context context)
    {
    	this.context=context;
    }
    
    private Context context;

    @Override
    protected Void doInBackground(File... params)
    {
        synchronized (DiskCache.getInstance().getmDiskCacheLock())
        {
            // Only the first File is used; calling execute with no arguments makes this index
            // throw.
            File cacheDir = params[0];
            DiskCache.getInstance().setmDiskLruCache(DiskLruCache.openCache(context, cacheDir, DISK_CACHE_SIZE));
            DiskCache.getInstance().setmDiskCacheStarting(false); // Finished initialization
            DiskCache.getInstance().getmDiskCacheLock().notifyAll(); // Wake any waiting threads
            return null;
        }
    }


}
