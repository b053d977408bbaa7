/*
 * Holds one shared disk cache reference, a starting flag and a lock object. InitDiskCacheTask
 * opens the cache, stores it here, clears the flag and calls notifyAll on this lock, all while
 * holding the lock.
 */
package com.elterix.mawazine.cache;

public class DiskCache{

	private DiskLruCache mDiskLruCache;
    /**
     * Starts true and is cleared only after a cache has been stored.
     */
    private boolean mDiskCacheStarting = true;
    private final Object mDiskCacheLock = new Object();
    
    private static DiskCache instance;
    
    public static DiskCache getInstance()
    {
    	if(instance==null)
    	{
    		instance=new DiskCache();
    	}
    	return instance;
    }

	public DiskLruCache getmDiskLruCache() {
		return mDiskLruCache;
	}

	public void setmDiskLruCache(DiskLruCache mDiskLruCache) {
		this.mDiskLruCache = mDiskLruCache;
	}

	public boolean ismDiskCacheStarting() {
		return mDiskCacheStarting;
	}

	public void setmDiskCacheStarting(boolean mDiskCacheStarting) {
		this.mDiskCacheStarting = mDiskCacheStarting;
	}
	
	public Object getmDiskCacheLock()
	{
		return mDiskCacheLock;
	}
    
    
}
