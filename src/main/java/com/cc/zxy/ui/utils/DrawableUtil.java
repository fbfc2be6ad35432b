/*
 * Builds gradient, rounded-shape and two-state selector drawables in code instead of XML.
 */
package com.cc.zxy.ui.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

    public static GradientDrawable getGradientDrawable(int... color){
        // Creates a new drawable with the gradient running from bottom-right to top-left.
        return getGradientDrawable(null, GradientDrawable.Orientation.BR_TL,color);
    }

    public static GradientDrawable getGradientDrawable(GradientDrawable gradientDrawable, GradientDrawable.Orientation orientation,int... color){
        // A drawable that is passed in is changed in place and returned.
        if(gradientDrawable == null){
            gradientDrawable = new GradientDrawable();
        }
        gradientDrawable.setOrientation(orientation);
        gradientDrawable.setColors(color);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;
    }

    public static GradientDrawable getShapeDrawable(int cornerRadius, int solidColor){
        return getShapeDrawable(cornerRadius,solidColor,0,0);
    }

    public static GradientDrawable getShapeDrawable(int cornerRadius, int solidColor,int strokeWidth,int strokeColor){
        GradientDrawable drawable =  new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setCornerRadius(cornerRadius);
        // A width of 0 means no border, and the stroke colour is then ignored.
        if(strokeWidth!=0){
            drawable.setStroke(strokeWidth,strokeColor);
        }
        return drawable;
    }

    public static GradientDrawable getShapeDrawable(int solidColor,int strokeWidth,int strokeColor,float... outerR){
        GradientDrawable drawable =  new GradientDrawable();
        drawable.setColor(solidColor);
        // Android reads these as x and y radius pairs for the top-left, top-right, bottom-right
        // and bottom-left corners, so eight values are expected.
        drawable.setCornerRadii(outerR);
        if(strokeWidth!=0){
            drawable.setStroke(strokeWidth,strokeColor);
        }
        return drawable;
    }

    public static StateListDrawable getSelector(int[] stateOne, Drawable drawableOne, int[] stateDefault, Drawable drawableDefault){
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the specific state is added
        // before the default one.
        stateListDrawable.addState(stateOne,drawableOne);
        stateListDrawable.addState(stateDefault,drawableDefault);
        return stateListDrawable;
    }
}
