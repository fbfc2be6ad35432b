/*
 * Adapter that lets this project's FileNameGenerator and CopyListener types be used with the
 * Universal-Image-Loader disk cache; the constructor and save pass their arguments to the library
 * class unchanged.
 */
package creator.eamp.cc.im.utils.video.cache.disc.impl;

import creator.eamp.cc.im.utils.video.cache.disc.naming.FileNameGenerator;
import creator.eamp.cc.im.utils.video.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 磁盘缓存基类：文件按 FileNameGenerator 生成的名字存放在 cacheDir（不可用时用 reserveDir），
 * 读写与删除由 Universal-Image-Loader 的 BaseDiskCache 完成。
 */
public abstract class BaseDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache {

    public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }

    /**
     * The listener is accepted by the library because IoUtils.CopyListener extends the library's
     * own listener type.
     */
    public boolean save(String key, InputStream is, IoUtils.CopyListener listener) throws IOException {
        return super.save(key, is, listener);
    }
}
