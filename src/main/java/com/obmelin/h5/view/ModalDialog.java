/*
 * Builds a dialog from a Builder whose values are copied into the views once, in the constructor,
 * so later changes to the Builder do not reach a built dialog. The left button is never hidden
 * here; the right button and its divider are hidden when no right text is set, giving a one-button
 * dialog. Styled items take precedence over plain content when both are set.
 */
package com.obmelin.h5.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obmelin.h5.R;

import java.util.List;

/**
 * Dialog with an optional title, a text or styled content, and one or two buttons. A button runs
 * its listener, then dismisses the dialog; the light button is shown in main_color.
 */
public class ModalDialog extends Dialog {

    /**
     * Names which of the two buttons gets the main_color highlight.
     */
    public enum LightType {
        LEFT, RIGHT
    }

    private ModalDialog(Context context, Builder builder) {
        // The LoadingDialog style and the dialog_main layout are used, and the layout must provide
        // every id looked up below.
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_main);
        setCancelable(builder.cancelable);
        TextView title = findViewById(R.id.m_title);
        SpannableTextView content = findViewById(R.id.m_content);
        TextView left = findViewById(R.id.m_left);
        TextView right = findViewById(R.id.m_right);
        title.setText(builder.title);
        // Null and empty titles both hide the title view.
        title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        // Any non-null list, even an empty one, replaces the plain content.
        if (builder.items != null) {
            content.setSpannableText(builder.items);
        } else {
            content.setText(builder.content);
        }
        bindButton(left, builder.left, builder.leftClick);
        bindButton(right, builder.right, builder.rightClick);
        // Only the right text decides this; a rightClick set without right text is attached to a
        // hidden button.
        if (TextUtils.isEmpty(builder.right)) {
            right.setVisibility(View.GONE);
            findViewById(R.id.m_divider).setVisibility(View.GONE);
        }
        // With no light set both buttons keep the layout's color; lighting RIGHT on a one-button
        // dialog colors a hidden view.
        if (builder.light != null) {
            TextView light = builder.light == LightType.LEFT ? left : right;
            light.setTextColor(context.getColor(R.color.main_color));
        }
    }

    private void bindButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // dismiss runs after the listener, so the listener still sees the dialog showing; if
            // the listener throws, dismiss is not reached.
            dismiss();
        });
    }

    public static class Builder {
        private String title;
        private String content;
        private List<SpannableTextView.SpannableItem> items;
        private String left;
        private String right;
        private View.OnClickListener leftClick;
        private View.OnClickListener rightClick;
        private LightType light;
        /**
         * Dialogs can be cancelled unless the caller turns this off.
         */
        private boolean cancelable = true;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder content(List<SpannableTextView.SpannableItem> items) {
            this.items = items;
            return this;
        }

        public Builder left(String left) {
            this.left = left;
            return this;
        }

        public Builder right(String right) {
            this.right = right;
            return this;
        }

        public Builder leftClick(View.OnClickListener leftClick) {
            this.leftClick = leftClick;
            return this;
        }

        public Builder rightClick(View.OnClickListener rightClick) {
            this.rightClick = rightClick;
            return this;
        }

        public Builder light(LightType light) {
            this.light = light;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The context must be able to host a dialog window, such as an activity.
         */
        public ModalDialog build(Context context) {
            return new ModalDialog(context, this);
        }
    }
}
