/*
 * Disk cache that deletes a file on lookup once it is older than a maximum age. Ages come from an
 * in-memory map of load times. That map is seeded from the file's last-modified time the first
 * time a file is looked up while the map has no entry for it. Saves stamp both the file and the
 * map with the current time, and remove and clear drop map entries along with the base cache's
 * data.
 */
package creator.eamp.cc.im.utils.video.cache.disc.impl;

import android.graphics.Bitmap;

import creator.eamp.cc.im.utils.video.cache.disc.naming.FileNameGenerator;
import creator.eamp.cc.im.utils.video.core.DefaultConfigurationFactory;
import creator.eamp.cc.im.utils.video.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LimitedAgeDiskCache extends BaseDiskCache {

    private final long maxFileAge;
    private final Map<File, Long> loadingDates = Collections.synchronizedMap(new HashMap<File, Long>());

    public LimitedAgeDiskCache(File cacheDir, long maxAge) {
        this(cacheDir, null, DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
    }

    public LimitedAgeDiskCache(File cacheDir, File reserveCacheDir, long maxAge) {
        this(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
    }

    /**
     * @param maxAge maximum file age in seconds
     */
    public LimitedAgeDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator, long maxAge) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
        // The age is converted to milliseconds: 3600 seconds becomes 3,600,000, which matches the
        // currentTimeMillis difference in get.
        this.maxFileAge = maxAge * 1000; // to milliseconds
    }

    @Override
    public File get(String key) {
        File file = super.get(key);
        if (file != null && file.exists()) {
            boolean cached;
            Long loadingDate = loadingDates.get(file);
            if (loadingDate == null) {
                cached = false;
                loadingDate = file.lastModified();
            } else {
                cached = true;
            }

            // With a 60-second limit, a file loaded 90 seconds ago gives 90000 > 60000, so it is
            // deleted and forgotten. The same File reference is returned either way, and exists()
            // is false after deletion.
            if (System.currentTimeMillis() - loadingDate > maxFileAge) {
                file.delete();
                loadingDates.remove(file);
            } else if (!cached) {
                loadingDates.put(file, loadingDate);
            }
        }
        return file;
    }

    @Override
    public boolean save(String key, InputStream is, IoUtils.CopyListener listener) throws IOException {
        boolean saved = super.save(key, is, listener);
        rememberUsage(key);
        return saved;
    }

    @Override
    public boolean save(String key, Bitmap bitmap) throws IOException {
        boolean saved = super.save(key, bitmap);
        rememberUsage(key);
        return saved;
    }

    @Override
    public boolean remove(String key) {
        // The file is resolved before the base removal so that the map entry for the same key is
        // dropped.
        loadingDates.remove(getFile(key));
        return super.remove(key);
    }

    @Override
    public void clear() {
        super.clear();
        loadingDates.clear();
    }

    private void rememberUsage(String key) {
        File file = getFile(key);
        long currentTime = System.currentTimeMillis();
        // Stamping the file on disk as well keeps its age known after the in-memory map is
        // emptied, because get then falls back to lastModified.
        file.setLastModified(currentTime);
        loadingDates.put(file, currentTime);
    }
}
