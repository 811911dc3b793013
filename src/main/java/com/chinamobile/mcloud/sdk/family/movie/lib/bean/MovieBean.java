/*
 * Serializable response holding a status code, a message and a list of template entries, each with
 * identifiers, URLs and a selection flag.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.bean;

import java.io.Serializable;
import java.util.List;

public class MovieBean implements Serializable{

    public int statusCode;
    public String message;
    public List<TemplateModel> templateVOs;

    /**
     * Non-static inner class, so each instance needs an enclosing MovieBean.
     */
    public class TemplateModel implements Serializable{

        public String id;
        public String name;
        public String version;
        public String content;
        public String coverUrl;
        public String maxImagesNum;
        public String materialUrl;
        public String previewUrl;
        public boolean isChoose = false;

    }

}
