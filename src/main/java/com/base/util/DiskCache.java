/*
 * Stores one string per key as a file in a single directory and reads it back together with the
 * file's modification time. Every read, write and delete holds the same lock, so operations on one
 * instance never interleave. The file name carries the app version, so entries written under
 * another version are not found.
 */
package com.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskCache {
	
    /**
     * The single monitor shared by getCache, saveCache and clearCache.
     */
    private final Object cacheLock = new Integer(0);

    private int appVersion;
    private int maxSize;
    private File cacheDir;

    /**
     * Creates the directory and any parents before the cache is used; the result of mkdirs is not
     * checked.
     */
    public static DiskCache open(File cacheDir, int appVersion, int maxSize) {
        cacheDir.mkdirs();
        return new DiskCache(cacheDir, appVersion, maxSize);
    }

    private DiskCache(File cacheDir, int appVersion, int maxSize) {
        this.cacheDir = cacheDir;
        this.appVersion = appVersion;
        this.maxSize = maxSize;
    }

    private File getCacheFile(String key) {
        return new File(cacheDir, key + "." + appVersion);
    }

    /**
     * Returns null when the file is missing or cannot be opened. data can also be null, because
     * IOUtils.toString returns null on a read error. lastModified lets the caller judge how old
     * the entry is.
     */
    public CacheData getCache(String key){
        synchronized (cacheLock) {
            File cacheFile = getCacheFile(key);

            if (!cacheFile.exists()) {
                return null;
            }
            
            FileInputStream inputStream = null;
            
            try {
            	inputStream = new FileInputStream(cacheFile);
				String data = IOUtils.toString(inputStream);
				CacheData cacheData = new CacheData();
				cacheData.data = data;
				cacheData.lastModified = cacheFile.lastModified();
				
				return cacheData;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				IOUtils.closeQuietly(inputStream);
			}
            
            return null;
        }
    }

    public void saveCache(String key, String data) {
        synchronized (cacheLock) {
            File cacheFile = getCacheFile(key);

            // The old file is removed first and then written again in full.
            if (cacheFile.exists()) {
            	cacheFile.delete();
            }

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(cacheFile);
				// Encodes with the platform default charset, which is the same one
				// InputStreamReader uses when getCache reads the file back.
				outputStream.write(data.getBytes());
            	outputStream.flush();
            } catch (IOException e) {
				// Write errors are only logged, so a partly written file may be left for later
				// reads.
				e.printStackTrace();
			}finally{
				IOUtils.closeQuietly(outputStream);
			}
        }
    }

    public void clearCache(String key) {
        synchronized (cacheLock) {
            File cacheFile = getCacheFile(key);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        }
    }

    public static class CacheData{
        public String data;
        public long lastModified;
    }
}
