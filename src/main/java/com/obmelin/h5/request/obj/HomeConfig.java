/*
 * Home screen configuration: a splash, a title, banner items, a recommendation heading and a game
 * list. Splash and BannerItem have the same url and image shape but are separate types.
 */
package com.obmelin.h5.request.obj;

import java.util.List;

public class HomeConfig {

    public Splash splash;
    public String title;
    public List<BannerItem> banners;
    public String recommend_title;
    public List<Game> games;

    public static class Splash {
        public String url;
        public String image;
    }

    public static class BannerItem {
        public String url;
        public String image;
    }
}
