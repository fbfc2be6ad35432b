/*
 * Turns a string into lowercase toneless pinyin with no separators. Each character is first looked
 * up in PINYIN, built once from TABLE when the class loads. Other CJK characters in U+4E00 to
 * U+9FA5 contribute only an initial, found through Chinese collation in initialOf. Latin letters
 * and digits are lowercased, and everything else, including spaces and punctuation, is dropped.
 * For example "王伟" gives "wangwei" and "Li 2" gives "li2".
 */
package creator.eamp.cc.contact.support.utils;

import java.text.Collator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 汉字姓名转拼音（小写、不带声调、无分隔）："张三" → "zhangsan"。
 * 表内只收常见的姓氏和名字用字，读音取作姓名时的读法；表外的常用汉字按中文排序规则只取首字母，生僻字略过。
 */
public class PinyinUtils {

    /**
     * Each row pairs one syllable with all characters given that reading; to add a name character,
     * append it to the string of its syllable's row.
     */
    private static final String[][] TABLE = {
            {"a", "阿"}, {"ai", "艾爱"}, {"an", "安"}, {"ang", "昂"}, {"ao", "敖奥傲"},
            {"ba", "巴"}, {"bai", "白柏百"}, {"ban", "班"}, {"bao", "包宝鲍保"}, {"bei", "贝"},
            {"ben", "本"}, {"bi", "毕碧璧"}, {"bian", "边卞"}, {"bin", "彬斌滨"}, {"bing", "冰兵炳"},
            {"bo", "博波"}, {"bu", "卜步"},
            {"cai", "蔡才彩"}, {"cao", "曹"}, {"cen", "岑"}, {"chang", "常昌畅长"}, {"chao", "超朝巢"},
            {"chen", "陈晨辰臣"}, {"cheng", "程成城承诚澄"}, {"chi", "池迟"}, {"chong", "崇"},
            {"chu", "楚储初褚"}, {"chuan", "川传"}, {"chun", "春纯淳"}, {"ci", "慈"}, {"cong", "丛聪"},
            {"cui", "崔翠"},
            {"da", "达大"}, {"dai", "戴代黛"}, {"dan", "丹"}, {"dang", "党"}, {"dao", "道"}, {"de", "德"},
            {"deng", "邓登"}, {"di", "狄迪笛娣"}, {"dian", "典"}, {"ding", "丁定鼎"}, {"dong", "董东冬栋"},
            {"dou", "窦"}, {"du", "杜都"}, {"duan", "段端"},
            {"e", "鄂"}, {"en", "恩"}, {"er", "尔"},
            {"fa", "法"}, {"fan", "范樊凡帆"}, {"fang", "方房芳"}, {"fei", "费飞菲"}, {"fen", "芬"},
            {"feng", "冯封丰峰锋凤枫"}, {"fu", "傅付符富福甫芙"},
            {"gai", "盖"}, {"gan", "甘干"}, {"gang", "刚钢"}, {"gao", "高"}, {"ge", "葛戈歌格"},
            {"geng", "耿"}, {"gong", "龚宫弓功"}, {"gu", "顾谷古"}, {"guan", "关管冠"}, {"guang", "光广"},
            {"gui", "桂贵"}, {"guo", "郭国果"},
            {"hai", "海"}, {"han", "韩汉涵寒晗"}, {"hang", "杭航"}, {"hao", "郝浩豪昊皓"},
            {"he", "何贺和河荷赫"}, {"heng", "恒衡"}, {"hong", "洪红宏鸿虹弘"}, {"hou", "侯厚"},
            {"hu", "胡虎湖"}, {"hua", "华花化"}, {"huai", "怀"}, {"huan", "欢环焕"}, {"huang", "黄皇煌"},
            {"hui", "惠辉慧会晖"}, {"huo", "霍火"},
            {"ji", "纪季吉姬计冀济继基"}, {"jia", "贾佳家嘉"}, {"jian", "简建剑健坚"},
            {"jiang", "江姜蒋将"}, {"jiao", "焦娇"}, {"jie", "杰洁捷婕"}, {"jin", "金晋锦瑾靳进"},
            {"jing", "景敬静晶京菁井"}, {"jiu", "久"}, {"ju", "居菊鞠"}, {"juan", "娟"},
            {"jun", "军君俊钧峻"},
            {"kai", "凯开"}, {"kang", "康"}, {"ke", "柯可克科"}, {"kong", "孔"}, {"kou", "寇"},
            {"kuang", "匡况"}, {"kun", "坤"},
            {"lai", "赖来"}, {"lan", "兰蓝岚"}, {"lang", "郎朗"}, {"lao", "劳"}, {"le", "乐"},
            {"lei", "雷磊蕾"}, {"leng", "冷"}, {"li", "李黎丽力立莉利理礼厉栗"}, {"lian", "连廉莲"},
            {"liang", "梁良亮"}, {"liao", "廖"}, {"lin", "林琳霖麟"}, {"ling", "凌玲灵令岭"},
            {"liu", "刘柳流"}, {"long", "龙隆"}, {"lou", "楼娄"}, {"lu", "陆卢鲁路露禄璐"},
            {"lv", "吕律绿"}, {"luan", "栾"}, {"lun", "伦"}, {"luo", "罗骆洛"},
            {"ma", "马"}, {"mai", "麦"}, {"man", "满曼"}, {"mao", "毛茂"}, {"mei", "梅美媚"},
            {"meng", "孟蒙梦萌"}, {"mi", "米宓"}, {"miao", "苗妙"}, {"min", "闵敏民"},
            {"ming", "明鸣铭名"}, {"mo", "莫墨"}, {"mu", "穆木慕牧沐"},
            {"na", "娜那"}, {"nan", "南楠"}, {"ni", "倪妮"}, {"nian", "年"}, {"ning", "宁凝"},
            {"niu", "牛"}, {"nong", "农"},
            {"ou", "欧"},
            {"pan", "潘盼"}, {"pang", "庞"}, {"pei", "裴培佩沛"}, {"peng", "彭鹏朋"}, {"pi", "皮"},
            {"ping", "平萍"}, {"pu", "蒲浦普"},
            {"qi", "齐戚祁琪奇琦启棋"}, {"qian", "钱千倩谦"}, {"qiang", "强"}, {"qiao", "乔巧"},
            {"qin", "秦琴勤钦沁"}, {"qing", "青清庆晴卿"}, {"qiu", "邱丘秋仇"}, {"qu", "曲屈瞿"},
            {"quan", "全权泉"},
            {"ran", "冉然"}, {"rao", "饶"}, {"ren", "任仁"}, {"rong", "荣容蓉融"}, {"ru", "茹如汝"},
            {"ruan", "阮"}, {"rui", "瑞睿蕊"}, {"run", "润"}, {"ruo", "若"},
            {"sang", "桑"}, {"sha", "沙莎"}, {"shan", "山单善珊杉"}, {"shang", "尚商"},
            {"shao", "邵少韶"}, {"she", "佘"}, {"shen", "沈申深慎"}, {"sheng", "盛胜生圣省"},
            {"shi", "石史施时师诗世实"}, {"shou", "寿"}, {"shu", "舒殊淑书树"}, {"shuang", "双爽"},
            {"shui", "水"}, {"shun", "顺"}, {"si", "司思斯"}, {"song", "宋松颂"}, {"su", "苏素肃"},
            {"sun", "孙"},
            {"tai", "太泰"}, {"tan", "谭谈坦"}, {"tang", "唐汤棠"}, {"tao", "陶涛桃"}, {"teng", "滕腾"},
            {"tian", "田天甜"}, {"tie", "铁"}, {"ting", "婷庭亭廷"}, {"tong", "童佟同彤桐"},
            {"tu", "涂屠"},
            {"wan", "万宛婉晚"}, {"wang", "王汪旺望"}, {"wei", "魏卫韦伟威薇维巍蔚"},
            {"wen", "文温闻雯"}, {"weng", "翁"}, {"wu", "吴武伍吾午舞"},
            {"xi", "席奚熙曦西喜溪"}, {"xia", "夏霞侠"}, {"xian", "冼贤仙娴先"},
            {"xiang", "向项湘祥翔香"}, {"xiao", "肖萧晓小笑孝"}, {"xie", "谢解"},
            {"xin", "辛新欣鑫心馨"}, {"xing", "邢星兴幸杏"}, {"xiong", "熊雄"}, {"xiu", "修秀"},
            {"xu", "徐许胥旭"}, {"xuan", "宣轩萱璇"}, {"xue", "薛雪学"}, {"xun", "荀勋迅"},
            {"ya", "雅亚娅"}, {"yan", "颜严阎闫燕艳妍岩言彦"}, {"yang", "杨阳洋扬羊"},
            {"yao", "姚尧瑶耀"}, {"ye", "叶业烨"}, {"yi", "易伊毅怡仪艺依义一亦"},
            {"yin", "尹殷银音茵"}, {"ying", "英应颖莹盈鹰"}, {"yong", "永勇雍"},
            {"you", "尤游友优佑"}, {"yu", "于余俞虞鱼禹宇雨玉瑜钰语郁"},
            {"yuan", "袁元苑源远媛"}, {"yue", "岳越月悦跃"}, {"yun", "云运芸韵"},
            {"zang", "臧"}, {"zeng", "曾"}, {"zha", "查"}, {"zhai", "翟"}, {"zhan", "詹展湛"},
            {"zhang", "张章彰"}, {"zhao", "赵昭钊"}, {"zhe", "哲"}, {"zhen", "甄珍真振贞"},
            {"zheng", "郑正政峥"}, {"zhi", "智志芝之植致"}, {"zhong", "钟仲忠中"},
            {"zhou", "周舟洲"}, {"zhu", "朱祝诸竹珠"}, {"zhuang", "庄壮"}, {"zhuo", "卓"},
            {"zi", "子紫梓资"}, {"zong", "宗"}, {"zou", "邹"}, {"zu", "祖"}, {"zuo", "左"},
    };

    /**
     * 每个首字母在拼音排序中最靠前的常用汉字（I、U、V 不作声母），LAST 是常用字里排在最后的一个
     */
    private static final String BOUNDARY = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    /**
     * INITIALS lines up index by index with BOUNDARY: both hold 23 characters, so
     * BOUNDARY.charAt(i) is the first character filed under INITIALS.charAt(i).
     */
    private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
    /**
     * Characters that collate after LAST get no letter at all.
     */
    private static final String LAST = "座";

    /**
     * Filled once by the static block below; keys are single characters, values their syllables.
     */
    private static final Map<Character, String> PINYIN = new HashMap<>();

    static {
        for (String[] row : TABLE) {
            for (int i = 0; i < row[1].length(); i++) {
                // A character listed in two rows keeps the reading of the later one, because put
                // replaces the earlier value.
                PINYIN.put(row[1].charAt(i), row[0]);
            }
        }
    }

    public static String toPinyin(String name) {
        // null gives "" rather than an exception.
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Table readings take priority over the collation fallback, so a listed character
            // yields its full syllable, e.g. 张 gives "zhang".
            String py = PINYIN.get(c);
            if (py != null) {
                sb.append(py);
            } else if (c >= '\u4e00' && c <= '\u9fa5') {
                char initial = initialOf(c);
                if (initial != 0) {
                    sb.append(initial);
                }
            } else if (Character.isLetterOrDigit(c)) {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * 按中文排序规则取首字母；排在常用字之外的生僻字不知读音，返回 0
     */
    private static char initialOf(char c) {
        // The collator for the China locale orders characters by pinyin, which is what lets one
        // boundary character per initial stand for a whole range.
        Collator collator = Collator.getInstance(Locale.CHINA);
        String s = String.valueOf(c);
        // Anything sorting after LAST returns 0 before the search, so toPinyin leaves it out.
        if (collator.compare(s, LAST) > 0) {
            return 0;
        }
        // Walks BOUNDARY from its last entry backwards and stops at the first boundary that c does
        // not sort before; a character sorting between 压 and 匝 fails the test at index 22, passes
        // at 21, and gets INITIALS.charAt(21), 'y'.
        int i = BOUNDARY.length() - 1;
        // The i > 0 bound means a character that sorts before 阿 still ends at index 0 and gets
        // 'a'.
        while (i > 0 && collator.compare(s, String.valueOf(BOUNDARY.charAt(i))) < 0) {
            i--;
        }
        return INITIALS.charAt(i);
    }
}
