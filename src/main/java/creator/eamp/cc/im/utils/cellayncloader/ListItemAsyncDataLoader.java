package creator.eamp.cc.im.utils.cellayncloader;

/**
 * 列表项数据加载器：子类给出按参数取数据的逻辑和按 key 读缓存的逻辑，结果交给 {@link ListItem}。
 *
 * @param <K> 缓存 key
 * @param <V> 数据
 */
public abstract class ListItemAsyncDataLoader<K, V> {

    /**
     * 取数据（可能是耗时操作，如网络请求）
     */
    protected abstract V getDataLogic(Object... args);

    /**
     * 读已缓存的数据，没有时返回 null
     */
    protected abstract V getMemoryCache(K key);
}
