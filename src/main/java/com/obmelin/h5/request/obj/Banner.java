/*
 * Banner entry with image, link, text and package fields; toString yields just the image URL.
 */
package com.obmelin.h5.request.obj;

public class Banner {
    public String imgUrl;
    public String link;
    public String text;
    public String btPkg;

    @Override
    public String toString() {
        return imgUrl;
    }
}
