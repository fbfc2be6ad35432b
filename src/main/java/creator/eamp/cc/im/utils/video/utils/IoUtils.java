package creator.eamp.cc.im.utils.video.utils;

/**
 * 流复制相关。
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * 复制进度回调：onBytesCopied(已复制, 总数) 返回 false 时中止复制。
     */
    public interface CopyListener extends com.nostra13.universalimageloader.utils.IoUtils.CopyListener {
    }
}
