/*
 * Shows preset modal dialogs through ModalDialog.Builder. Each helper uses the same title ("Tip")
 * and cancelable(false), then builds and shows the dialog at once. The three tip overloads differ
 * only in content type and in an optional left-button listener, while confirm adds a highlighted
 * right button.
 */
package com.obmelin.h5.utils;

import android.content.Context;
import android.view.View;

import com.obmelin.h5.view.ModalDialog;
import com.obmelin.h5.view.SpannableTextView;

import java.util.List;

public class ModalDialogUtils {
    public static void tip(Context context, String content) {
        new ModalDialog.Builder()
                .title("提示")
                .content(content)
                .left("我知道了")
                .light(ModalDialog.LightType.LEFT)
                .cancelable(false)
                .build(context)
                .show();
    }

    /**
     * Takes the content as SpannableItem parts instead of a plain string; the buttons are the same
     * as the string version.
     */
    public static void tip(Context context, List<SpannableTextView.SpannableItem> content) {
        new ModalDialog.Builder()
                .title("提示")
                .content(content)
                .left("我知道了")
                .light(ModalDialog.LightType.LEFT)
                .cancelable(false)
                .build(context)
                .show();
    }

    /**
     * Attaches onClickListener to the only (left) button.
     */
    public static void tip(Context context, String content, View.OnClickListener onClickListener) {
        new ModalDialog.Builder()
                .title("提示")
                .content(content)
                .left("我知道了")
                .light(ModalDialog.LightType.LEFT)
                .leftClick(onClickListener)
                .cancelable(false)
                .build(context)
                .show();
    }

    /**
     * Only the right "OK" button gets onClickListener and the highlight; the left "Cancel" button
     * has no listener set here.
     */
    public static void confirm(Context context, String content, View.OnClickListener onClickListener) {
        new ModalDialog.Builder()
                .title("提示")
                .content(content)
                .left("取消")
                .right("确定")
                .rightClick(onClickListener)
                .light(ModalDialog.LightType.RIGHT)
                .cancelable(false)
                .build(context)
                .show();
    }
}
