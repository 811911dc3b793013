/*
 * Holds one process-wide ImageEngine that code sets once and reads later; getImageEngine returns
 * null until setImageEngine has been called, and each set replaces the previous engine.
 */
package com.chinamobile.mcloud.sdk.trans.util.engine;

/**
 * 全局的图片加载引擎
 */
public class ImageEngineManager {
    private ImageEngine mImageEngine;

    private ImageEngineManager() {
    }

    private static class ImageEngineManagerHolder {
        private static final ImageEngineManager instance = new ImageEngineManager();
    }

    public static ImageEngineManager getInstance() {
        return ImageEngineManagerHolder.instance;
    }

    public ImageEngine getImageEngine() {
        return mImageEngine;
    }

    public void setImageEngine(ImageEngine imageEngine) {
        mImageEngine = imageEngine;
    }
}
