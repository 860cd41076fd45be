/*
 * Serializable game record holding display, category, weight, tag and link fields. Its
 * int-returning helpers expose boolean flags and the views text as numbers.
 */
package com.obmelin.h5.request.obj;

import java.io.Serializable;
import java.util.List;

public class Game implements Serializable {
    public int id;
    public String classname;

    public String views;
    public String client;
    public String name;
    public List<String> pics;
    public int showType;
    public String intro;
    public boolean top;
    public boolean isNew;

    public String url;
    public String type;
    public String level;
    public String pic;

    public int cate;
    public String cateName;
    public int cateWeight;

    public String videoUrl;
    public String link;
    public String from;

    public String subname;
    public String fuli;

    public int fenlei;
    public int siteWeight;
    public int weight;
    public int position;
    public String icon;

    public int channel;

    public int tagBg;
    public int tagColor;

    // 置顶的返回 0，其余返回 1
    public int isTop() {
        // An ascending order on this value places top games first.
        return !top ? 1 : 0;
    }

    /**
     * Parses views as a decimal int: "350" gives 350, while null, empty, non-numeric ("abc") or
     * out-of-int-range text all give 0.
     */
    public int getViews() {
        try {
            return Integer.parseInt(views);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getFenlei() {
        return fenlei;
    }

    public int getPosition() {
        return position;
    }

    public int getCate() {
        return cate;
    }

    public int getCateWeight() {
        return cateWeight;
    }

    public int getSiteWeight() {
        return siteWeight;
    }

    /**
     * Returns 1 for new games, the reverse of isTop's convention, so an ascending order puts new
     * games last.
     */
    public int isNew() {
        return isNew ? 1 : 0;
    }
}
