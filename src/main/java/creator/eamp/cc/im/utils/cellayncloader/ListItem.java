package creator.eamp.cc.im.utils.cellayncloader;

/**
 * 列表项：异步取到数据后由加载器回调。
 */
public interface ListItem<T> {

    /**
     * 数据取到后填充到列表项
     */
    void bindData(T data);

    /**
     * 取数据失败
     */
    void onLoadFail();
}
