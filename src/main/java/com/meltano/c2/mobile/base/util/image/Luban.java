/*
 * Facade over top.zibin.luban.Luban. with() creates a Builder that holds the context. The chained
 * setters only record the source path, size threshold, target directory, filter and listener.
 * launch() copies every recorded value onto a new library builder in one chain and starts it, so
 * any field that was never set goes through as null, or as 0 for ignoreBy.
 */
package com.meltano.c2.mobile.base.util.image;

import android.content.Context;

import java.io.File;

/**
 * 图片压缩入口，链式设置后 launch() 交给 top.zibin.luban.Luban 异步压缩，结果经 OnCompressListener 返回
 */
public class Luban {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private int ignoreBy;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            // Only the absolute path is kept, and a second load replaces the first.
            this.path = file.getAbsolutePath();
            return this;
        }

        /**
         * 小于该大小（KB）的图片不压缩
         */
        public Builder ignoreBy(int size) {
            this.ignoreBy = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new library request from the current fields. CompressionPredicate and
         * OnCompressListener extend the library's interfaces, so they are passed on without any
         * adapter.
         */
        public void launch() {
            top.zibin.luban.Luban.with(context)
                    .load(path)
                    .ignoreBy(ignoreBy)
                    .setTargetDir(targetDir)
                    .filter(predicate)
                    .setCompressListener(listener)
                    .launch();
        }
    }
}
