/*
 * Channel configuration whose only field is a Banner.
 */
package com.obmelin.h5.request.obj;

public class ChannelConfig {
    // 闪屏页
    public Banner splash;
}
