/*
 * Builds styled text in which each ${...} marker found in the emoji maps is covered by an image
 * span, and picks a file-type icon from a file name's ending. Both span builders copy the text
 * with one trailing space, scan for "${" and then the next "}", and look up the whole marker in
 * Constant's maps. They resolve the mapped name to a drawable id in the app package and set a span
 * over the marker's characters. generIcon scales the image by a factor, while getMessageIcon sizes
 * it from the text size. getAttachIconBySuffix runs ordered suffix checks through isFileSuffix.
 */
package creator.eamp.cc.im.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.constant.Constant;
import creator.eamp.cc.im.ui.view.AlignImageSpan;

public class TextUtil {

    // 将文本中的 ${...} 表情标记替换为按比例缩放的图片
    public static SpannableString generIcon(Context con, String s, double mi) {
        // The copy keeps s as an identical prefix, so offsets found in s address the same
        // characters in the span string.
        SpannableString spannableString = new SpannableString(s + " ");
        int index = 0;
        while (true){
            index = s.indexOf("${", index);
            if (index == -1)
                break;
            // The search for "}" starts at the marker, so "ab${x}" gives index 2 and end_index 5,
            // and the substring covers 2..5 inclusive. An unclosed "${" ends the whole scan, so
            // any markers after it stay plain text.
            int end_index = s.indexOf("}", index);
            if (end_index == -1)
                break;
            String face_str = s.substring(index, end_index + 1);
            if (Constant.getEmoji().containsKey(face_str)){
                // This uses the full "package:drawable/name" form with null type and package
                // arguments; an unknown name yields 0, which the next check skips.
                int icon_id = con.getResources().getIdentifier(con.getPackageName()+
                        ":" + "drawable/" +
                        Constant.getEmoji().get(face_str), null, null);
                if (icon_id != 0) {
                    try {
                        Drawable drawable = con.getResources().getDrawable(icon_id);
                        // The bounds are the intrinsic size times mi, truncated to int; a 48x48
                        // drawable with mi 0.5 becomes 24x24.
                        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * mi),
                                (int) (drawable.getIntrinsicHeight() * mi));
                        AlignImageSpan imageSpan = new AlignImageSpan(drawable, 4);
                        spannableString.setSpan(imageSpan, index, end_index + 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // Stepping one past the found "${" makes sure the next indexOf moves forward instead
            // of finding the same marker again.
            index += 1;
        }

        return spannableString;
    }

    public static SpannableString getMessageIcon(Context context, String text, float size) {
        SpannableString spannableString = new SpannableString(text + " ");
        int index = 0;
        while (true){
            index = text.indexOf("${", index);
            if (index == -1) {
                break;
            }
            int endIndex = text.indexOf("}", index);
            if (endIndex == -1) {
                break;
            }
            String face_str = text.substring(index, endIndex+1);
            // The emoji map takes precedence; the drawable map is consulted only when the emoji
            // lookup gives a blank name.
            String iconResName = Constant.getEmoji().get(face_str);
            if (StrUtils.isBlank(iconResName)) {
                iconResName = Constant.getDrawable().get(face_str);
            }
            if (Constant.getEmoji().containsKey(face_str) || Constant.getDrawable().containsKey(face_str)) {
                String packageName = context.getPackageName();
                int icon_id = context.getResources().getIdentifier(packageName+ ":" + "drawable/" + iconResName, null, null);
                if (icon_id != 0) {
                    Drawable drawable = context.getResources().getDrawable(icon_id);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    // 图标高度为文字大小的 0.8 倍，宽度按比例缩放
                    double iconHeight = size * 0.8;
                    // The height is 0.8 of size and the width keeps the aspect ratio: with size 20
                    // and a 60x30 drawable, the height is 16 and the width is 60*16/30 = 32.
                    drawable.setBounds(0, 0, (int) (width * iconHeight / height), (int) iconHeight);
                    AlignImageSpan imageSpan = new AlignImageSpan(drawable, 4);
                    spannableString.setSpan(imageSpan, index, endIndex+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            index += 1;
        }

        return spannableString;
    }

    /**
     * The checks run in order, the first match wins, and anything unmatched, including a null
     * name, gets the unknown icon. Matching is case-sensitive, so "A.PDF" falls through to
     * unknown.
     */
    public static int getAttachIconBySuffix(String name) {
        int icon = R.drawable.icon_file_type_unknown;
        if (isFileSuffix(name, new String[]{".txt"})) {
            icon = R.drawable.icon_file_type_txt;
        } else if (isFileSuffix(name, new String[]{".pdf",".pdfs",".ppts"})) {
            icon = R.drawable.icon_file_type_pdf;
        } else if (isFileSuffix(name, new String[]{".excel",".xlsx",".xls"})) {
            icon = R.drawable.icon_file_type_ex;
        } else if (isFileSuffix(name, new String[]{".doc",".docs",".docx"})) {
            icon = R.drawable.icon_file_type_word;
        } else if (isFileSuffix(name, new String[]{".zip",".rar",".tar"})) {
            icon = R.drawable.icon_file_type_zip;
        } else if (isFileSuffix(name, new String[]{".3gp",".mp4","mkv"})) {
            icon = R.drawable.icon_file_type_video;
        } else if (isFileSuffix(name, new String[]{".png",".jpg",".jpeg"})) {
            icon = R.drawable.icon_file_type_photo;
        }
        return icon;
    }

    /**
     * This returns true at the first suffix the name ends with; a null name or a null array gives
     * false.
     */
    public static boolean isFileSuffix(String name, String[] suffixes) {
        boolean is = false;
        if (suffixes != null) {
            for (String suffix : suffixes) {
                if (name != null && name.endsWith(suffix)) {
                    is = true;
                    break;
                }
            }
        }
        return is;
    }
}
