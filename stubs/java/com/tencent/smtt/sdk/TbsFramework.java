/*
 * Stand-in for the TBS SDK's TbsFramework, which the served tbssdk jar does not hold. The X5
 * engine is not rebuilt here, so there is nothing to set up before the dynamic core install.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsFramework {

    public static void setUp(Context context) {
    }
}
