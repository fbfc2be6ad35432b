/*
 * Supplies the project's FileNameGenerator type by wrapping the library's default generator.
 */
package creator.eamp.cc.im.utils.video.core;

import creator.eamp.cc.im.utils.video.cache.disc.naming.FileNameGenerator;

/**
 * 缓存的默认配置。
 */
public class DefaultConfigurationFactory {

    /**
     * 默认文件名：地址的 hashCode（与 Universal-Image-Loader 的默认相同）
     */
    public static FileNameGenerator createFileNameGenerator() {
        // The library generator is created once and each generate call delegates to it, so names
        // match what the library itself would produce.
        final com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator generator =
                com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator();
        return new FileNameGenerator() {
            @Override
            public String generate(String key) {
                return generator.generate(key);
            }
        };
    }
}
