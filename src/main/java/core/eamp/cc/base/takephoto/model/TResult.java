/*
 * Wraps a list built by of from at most one image, so it holds zero or one element, and a null
 * image gives an empty list whose getImage is null. getImages returns the internal list itself, so
 * changes made through it show in later getImage calls.
 */
package core.eamp.cc.base.takephoto.model;

import java.util.ArrayList;

/**
 * 选图结果。
 */
public class TResult {
    private final ArrayList<TImage> images;

    private TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public static TResult of(TImage image) {
        ArrayList<TImage> images = new ArrayList<TImage>();
        if (image != null) {
            images.add(image);
        }
        return new TResult(images);
    }

    /**
     * 第一张图片，没有时为 null。
     */
    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
