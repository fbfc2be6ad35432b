package altetec.oa.com.meltano.iappoffice.util;

/**
 * 日期工具：与 core.eamp.cc.base.utils.DateUtil 相同（getCurrentDate() 为 yyyy-MM-dd）
 */
public class DateUtil extends core.eamp.cc.base.utils.DateUtil {
}
