package com.smart.scan.homepage.home.bean;

import com.lib.base.annotation.NotProguard;

/**
 * Download entries of the counting models (YOLO v4 and v5) from the home config.
 */
@NotProguard
public class DataModel implements Entity {
    private ModelFile yolo4;
    private ModelFile yolo5;

    @Override
    public boolean valid() {
        return yolo4 != null || yolo5 != null;
    }

    public ModelFile getYolo4() {
        return yolo4;
    }

    public ModelFile getYolo5() {
        return yolo5;
    }

    /** One model: its name, download URL and the MD5s of its model (tf) and class (txt) files. */
    @NotProguard
    public static class ModelFile {
        private String name;
        private String url;
        private String tf;
        private String txt;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getTf() {
            return tf;
        }

        public String getTxt() {
            return txt;
        }
    }
}
