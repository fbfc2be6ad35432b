/*
 * Serializable crop settings, built by the Builder and saved in activity state by TakePhotoImpl.
 * All numbers default to 0 and withOwnCrop to false, which means the system crop with no fixed
 * ratio or output size. A ratio or a size takes effect only when both of its parts are positive.
 */
package core.eamp.cc.base.takephoto.model;

import java.io.Serializable;

/**
 * 裁剪参数：宽高比（aspectX:aspectY）、输出尺寸（像素，0 表示不缩放），
 * withOwnCrop 为 true 时在本应用内裁剪，否则交给系统的裁剪界面。
 */
public class CropOptions implements Serializable {
    /**
     * The ratio parts are compared by cross-multiplication, so 4:3 and 8:6 give the same crop.
     */
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    private boolean withOwnCrop;

    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public boolean isWithOwnCrop() {
        return withOwnCrop;
    }

    /**
     * create hands back the builder's own object, so setters called after create still change it,
     * and one builder cannot make two independent options.
     */
    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
