package creator.eamp.cc.im.utils.video.cache.disc.naming;

/**
 * 由缓存 key（地址）生成缓存文件名。
 */
public interface FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {
}
