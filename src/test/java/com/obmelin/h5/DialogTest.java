/*
 * Tests ModalDialog through ModalDialogUtils and its Builder under Robolectric. Every listener
 * records into clicks, so a test can count which button ran its callback.
 * ShadowDialog.getLatestDialog picks up the dialog a helper has just shown. The tip helper is
 * checked as a non-cancelable dialog with one lit button. The confirm helper is checked as two
 * buttons where only the right one runs the callback.
 */
package com.obmelin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.obmelin.h5.utils.ModalDialogUtils;
import com.obmelin.h5.view.ModalDialog;
import com.obmelin.h5.view.SpannableTextView.SpannableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * Field initializers run for each test instance, so every test gets a new activity and an
     * empty clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<View> clicks = new ArrayList<>();

    /**
     * The generic findViewById infers TextView here; an id of another view type fails with a cast
     * error.
     */
    private static TextView view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void tipShowsOneLightButton() {
        // clicks::add serves as the View.OnClickListener; its boolean result is dropped.
        ModalDialogUtils.tip(activity, "内容", clicks::add);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("提示", view(tip, R.id.m_title).getText().toString());
        assertEquals("内容", view(tip, R.id.m_content).getText().toString());
        assertEquals("我知道了", view(tip, R.id.m_left).getText().toString());
        assertEquals(activity.getColor(R.color.main_color), view(tip, R.id.m_left).getCurrentTextColor());
        assertEquals(View.GONE, view(tip, R.id.m_right).getVisibility());
        assertEquals(View.GONE, tip.findViewById(R.id.m_divider).getVisibility());
        assertFalse(shadowOf(tip).isCancelable());
        // One click both records the view and dismisses the dialog, as the next two asserts check.
        view(tip, R.id.m_left).performClick();
        assertEquals(1, clicks.size());
        assertFalse(tip.isShowing());

        // This tip overload takes styled items and no listener.
        ModalDialogUtils.tip(activity, Arrays.asList(new SpannableItem("红", Color.RED), new SpannableItem("蓝", Color.BLUE)));
        Spanned text = (Spanned) view(ShadowDialog.getLatestDialog(), R.id.m_content).getText();
        assertEquals("红蓝", text.toString());
        // Each item is one character, so the spans over 0..1 and 1..2 must be red and blue
        // respectively.
        assertEquals(Color.RED, text.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(Color.BLUE, text.getSpans(1, 2, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void confirmRunsOnlyOnTheRightButton() {
        ModalDialogUtils.confirm(activity, "确定？", clicks::add);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.m_divider).getVisibility());
        assertEquals(activity.getColor(R.color.main_color), view(confirm, R.id.m_right).getCurrentTextColor());
        // In confirm only the right button is lit; the left keeps the layout's color.
        assertTrue(activity.getColor(R.color.main_color) != view(confirm, R.id.m_left).getCurrentTextColor());
        view(confirm, R.id.m_left).performClick();
        assertFalse(confirm.isShowing());
        // The left button still dismisses, but confirm gives it no listener, so nothing is
        // recorded.
        assertTrue(clicks.isEmpty());

        ModalDialogUtils.confirm(activity, "确定？", clicks::add);
        view(ShadowDialog.getLatestDialog(), R.id.m_right).performClick();
        assertEquals(1, clicks.size());
    }

    @Test
    public void noTitleHidesIt() {
        // No title is set, so it stays null and the title view is hidden.
        new ModalDialog.Builder().content("c").left("ok").build(activity).show();
        assertEquals(View.GONE, view(ShadowDialog.getLatestDialog(), R.id.m_title).getVisibility());
    }
}
