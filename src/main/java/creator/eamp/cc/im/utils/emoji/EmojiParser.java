/*
 * Converts emoji keys in message text to Unicode characters and detects those characters, using
 * the shared table from Constant.getUniEmojMap; both methods skip entries below 0x80 through
 * isEmojiValue.
 */
package creator.eamp.cc.im.utils.emoji;

import creator.eamp.cc.im.constant.Constant;

import java.util.Map;

/**
 * 表情文本转换：消息里的 ":alias:" 表情键（见 Constant.getUniEmojMap）与 Unicode 表情字符之间的转换与判断。
 * 表中值小于 0x80 的是删除键（${删除N}），不是字符。
 */
public class EmojiParser {

    /**
     * 把文本中的 ":alias:" 表情键替换为对应的 Unicode 表情字符，例如 ":smile:" 变为 U+1F604。
     */
    public static String demojizedText(String text) {
        // Null or colon-free text is returned unchanged without scanning the table.
        if (text == null || text.indexOf(':') < 0) {
            return text;
        }
        String result = text;
        for (Map.Entry<String, Integer> entry : Constant.getUniEmojMap().entrySet()) {
            if (isEmojiValue(entry.getValue()) && result.contains(entry.getKey())) {
                // Replaces every occurrence; Character.toChars yields a surrogate pair for code
                // points above 0xFFFF.
                result = result.replace(entry.getKey(), new String(Character.toChars(entry.getValue())));
            }
        }
        return result;
    }

    /**
     * 判断文本中是否带有表情面板的 Unicode 表情（即不是普通文字）。面板插入的表情后面跟一个空格，
     * 删除键据此一次删掉表情字符和空格。
     */
    public static boolean noEmoji(String text) {
        if (text == null) {
            return false;
        }
        // Steps by code point so a surrogate pair is matched as one value, and returns true as
        // soon as any table emoji is found.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Constant.getUniEmojMap().containsValue(codePoint) && isEmojiValue(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiValue(Integer value) {
        return value != null && value >= 0x80;
    }
}
