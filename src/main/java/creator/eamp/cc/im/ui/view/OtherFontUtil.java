/*
 * Process-wide holder for one Typeface: getInstance lazily creates the single instance, and
 * getTypeface returns null until setTypeface has stored a font.
 */
package creator.eamp.cc.im.ui.view;

import android.graphics.Typeface;

public class OtherFontUtil {

    private OtherFontUtil(){}
    private static  OtherFontUtil instance;
    private Typeface typeface;
    public static OtherFontUtil getInstance(){
        if (instance == null){
            synchronized (OtherFontUtil.class) {
                instance = new OtherFontUtil();
            }
        }
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
