/*
 * Builds lookup tables keyed by text tokens. One maps colon-style names to Unicode code points,
 * one maps ${...} tokens to numbered names, and a third holds a single drawable token. The first
 * two are built on first call and cached in public static fields, so later calls return the same
 * instance. getDrawable builds a fresh one-entry map each time instead. LinkedHashMap keeps
 * insertion order, so iteration follows the order of the puts.
 */
package creator.eamp.cc.im.constant;

import java.util.LinkedHashMap;

public class Constant {
    /**
     * Cache for getEmoji, null until the first call; being public, anything assigned here
     * elsewhere is returned as is.
     */
    public static LinkedHashMap<String, String> emojMap;
    public static LinkedHashMap<String, Integer> emojiMap;


    /**
     * Not cached: every call allocates a new map, so changing one result leaves the next
     * untouched.
     */
    public static LinkedHashMap<String, String> getDrawable() {
        LinkedHashMap<String, String> drawableMap = new LinkedHashMap<>();
        drawableMap.put("${ard}", "drawable000");
        return drawableMap;
    }

    public static LinkedHashMap<String, Integer> getUniEmojMap() {
        // Checked before building, so the table is filled once and the same static instance is
        // shared by all callers.
        if (emojiMap != null) return emojiMap;
        emojiMap = new LinkedHashMap<>();
        // Values are code points, not chars: 0x1F604 lies above 0xFFFF and needs a surrogate pair
        // in a Java String, while 0x2728 below fits in a single char.
        emojiMap.put(":smile:", 0x1F604);
        emojiMap.put(":blush:", 0x1F60A);
        emojiMap.put(":smiley:", 0x1F603);
        emojiMap.put(":wink:", 0x1F609);
        emojiMap.put(":heart_eyes:", 0x1F60D);
        emojiMap.put(":kissing_heart:", 0x1F618);
        emojiMap.put(":kissing_closed_eyes:", 0x1F61A);
        emojiMap.put(":flushed:", 0x1F633);
        emojiMap.put(":pensive:", 0x1F614);
        emojiMap.put(":grin:", 0x1F601);
        emojiMap.put(":stuck_out_tongue_winking_eye:", 0x1F61C);
        emojiMap.put(":stuck_out_tongue_closed_eyes:", 0x1F61D);
        emojiMap.put(":unamused:", 0x1F612);
        emojiMap.put(":smirk:", 0x1F60F);
        emojiMap.put(":sweat:", 0x1F613);
        emojiMap.put(":relieved:", 0x1F60C);
        emojiMap.put(":disappointed:", 0x1F61E);
        emojiMap.put(":confounded:", 0x1F616);
        emojiMap.put(":disappointed_relieved:", 0x1F625);
        emojiMap.put(":cold_sweat:", 0x1F630);
        // The table follows a fixed pattern: 20 code-point entries, then one ${...} key with a
        // small integer value (1, then 2, then 3), 63 entries in all; these stand apart because
        // every other value is at least 0x270A.
        emojiMap.put("${删除1}", 1);
        emojiMap.put(":fearful:", 0x1F628);
        emojiMap.put(":persevere:", 0x1F623);
        emojiMap.put(":cry:", 0x1F622);
        emojiMap.put(":sob:", 0x1F62D);
        emojiMap.put(":joy:", 0x1F602);
        emojiMap.put(":astonished:", 0x1F632);
        emojiMap.put(":scream:", 0x1F631);
        emojiMap.put(":angry:", 0x1F620);
        emojiMap.put(":rage:", 0x1F621);
        emojiMap.put(":sleepy:", 0x1F62A);
        emojiMap.put(":mask:", 0x1F637);
        emojiMap.put(":imp:", 0x1F47F);
        emojiMap.put(":alien:", 0x1F47D);
        emojiMap.put(":yellow_heart:", 0x1F49B);
        emojiMap.put(":blue_heart:", 0x1F499);
        emojiMap.put(":purple_heart:", 0x1F49C);
        emojiMap.put(":heartpulse:", 0x1F497);
        emojiMap.put(":green_heart:", 0x1F49A);
        emojiMap.put(":broken_heart:", 0x1F494);
        emojiMap.put(":heartbeat:", 0x1F493);
        emojiMap.put("${删除2}", 2);
        emojiMap.put(":cupid:", 0x1F498);
        emojiMap.put(":sparkles:", 0x2728);
        emojiMap.put(":star2:", 0x1F31F);
        emojiMap.put(":anger:", 0x1F4A2);
        emojiMap.put(":grey_exclamation:", 0x2755);
        emojiMap.put(":grey_question:", 0x2754);
        emojiMap.put(":zzz:", 0x1F4A4);
        emojiMap.put(":dash:", 0x1F4A8);
        emojiMap.put(":sweat_drops:", 0x1F4A6);
        emojiMap.put(":notes:", 0x1F3B6);
        emojiMap.put(":musical_note:", 0x1F3B5);
        emojiMap.put(":fire:", 0x1F525);
        emojiMap.put(":poop:", 0x1F4A9);
        emojiMap.put(":thumbsup:", 0x1F44D);
        emojiMap.put(":thumbsdown:", 0x1F44E);
        emojiMap.put(":ok_hand:", 0x1F44C);
        emojiMap.put(":punch:", 0x1F44A);
        emojiMap.put(":fist:", 0x270A);
        emojiMap.put(":wave:", 0x1F44B);
        emojiMap.put(":raised_hand:", 0x270B);
        emojiMap.put("${删除3}", 3);
        return emojiMap;
    }

    public static LinkedHashMap<String, String> getEmoji() {
        // Filled once like getUniEmojMap: 23 entries whose values run emo000 to emo022 in
        // insertion order, so the fifth entry maps to emo004.
        if (emojMap != null) return emojMap;
        emojMap = new LinkedHashMap<>();
        emojMap.put("${早早早}", "emo000");
        emojMap.put("${点赞}", "emo001");
        emojMap.put("${辛苦了}", "emo002");
        emojMap.put("${谢谢你}", "emo003");
        emojMap.put("${我支持}", "emo004");
        emojMap.put("${开会啦}", "emo005");
        emojMap.put("${鼓个掌}", "emo006");
        emojMap.put("${敬礼}", "emo007");
        emojMap.put("${我同意}", "emo008");
        emojMap.put("${联个名}", "emo009");
        emojMap.put("${静静看着}", "emo010");
        emojMap.put("${拒绝}", "emo011");
        emojMap.put("${出去}", "emo012");
        emojMap.put("${盯上你了}", "emo013");
        emojMap.put("${精神小伙}", "emo014");
        emojMap.put("${有道理}", "emo015");
        emojMap.put("${调皮}", "emo016");
        emojMap.put("${跑步}", "emo017");
        emojMap.put("${无比给力}", "emo018");
        emojMap.put("${疑问}", "emo019");
        emojMap.put("${嗨起来}", "emo020");
        emojMap.put("${翻身}", "emo021");
        emojMap.put("${捡金币}", "emo022");
        return emojMap;
    }

}
