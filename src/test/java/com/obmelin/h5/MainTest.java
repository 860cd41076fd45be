/*
 * Robolectric tests of MainActivity's URL box, orientation dialog, saved history and clipboard
 * read. Settings and history live in the default SPUtils store, cleared before each test, so every
 * case starts with no history. open drives the whole path: it types into the box, taps open,
 * answers the orientation dialog and returns the activity that was started. history reads the
 * stored JSON back through Gson into MainActivity.HistoryItem, so its field names must match the
 * stored keys.
 */
package com.obmelin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The URL box, the history and the clipboard of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void clear() {
        SPUtils.getInstance().clear();
    }

    private static MainActivity main() {
        // setup runs create, start and resume, so the layout and listeners exist before any click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Types the url, taps open and picks landscape (left) or portrait (right).
     */
    private static Intent open(MainActivity main, String url, int orientation) {
        main.mUrl.setText(url);
        main.findViewById(R.id.m_open).performClick();
        // In the orientation dialog the left button means landscape and the right one portrait, as
        // the asserts in the first test bear out.
        ShadowDialog.getLatestDialog().findViewById(orientation).performClick();
        // Gives null when nothing was started, for example when a tip appears instead of the
        // dialog.
        return shadowOf(main).getNextStartedActivity();
    }

    private static MainActivity.HistoryItem[] history() {
        // Gives null when no history has been saved yet.
        return new Gson().fromJson(SPUtils.getInstance().getString("history"), MainActivity.HistoryItem[].class);
    }

    private static View historyItem(MainActivity main, int position) {
        // Idling the looper first lets the history list lay out its rows after a change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main.mHistory.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void openUrlAsksOrientationAndOpensThePage() {
        MainActivity main = main();
        Intent web = open(main, "config.example/a.html", R.id.m_left);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://config.example/a.html", web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("landscape", false));
        // screenon comes out true with the store cleared, so true is the default when nothing is
        // stored.
        assertTrue(web.getBooleanExtra("screenon", false));
        assertEquals("http://config.example/a.html", SPUtils.getInstance().getString("url"));
        assertTrue(SPUtils.getInstance().getBoolean("landscape"));

        // webtype 1 picks X5WebActivity, and screenon false is passed on; the GO editor action
        // opens the same dialog as the button.
        SPUtils.getInstance().put("webtype", 1);
        SPUtils.getInstance().put("screenon", false);
        main.mUrl.setText("https://config.example/b.html");
        main.mUrl.onEditorAction(EditorInfo.IME_ACTION_GO);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请选择横屏还是竖屏", text(dialog, R.id.m_content));
        dialog.findViewById(R.id.m_right).performClick();
        Intent x5 = shadowOf(main).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), x5.getComponent().getClassName());
        assertFalse(x5.getBooleanExtra("landscape", true));
        assertFalse(x5.getBooleanExtra("screenon", true));
        assertFalse(SPUtils.getInstance().getBoolean("landscape"));
    }

    @Test
    public void emptyOrWrongUrlShowsTip() {
        MainActivity main = main();
        // Blank input counts as empty, so the text is trimmed before the empty check.
        main.mUrl.setText("  ");
        main.findViewById(R.id.m_open).performClick();
        assertEquals("网址不能为空", text(ShadowDialog.getLatestDialog(), R.id.m_content));
        // the scheme check after normalizing is case-sensitive
        main.mUrl.setText("HTTPS://CONFIG.EXAMPLE/");
        main.findViewById(R.id.m_open).performClick();
        assertEquals("网址不正确", text(ShadowDialog.getLatestDialog(), R.id.m_content));
        // Neither tip starts an activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void historyFillsTitleFromThePage() throws Exception {
        // Port 0 lets the system choose a free port. The server answers every path with a page
        // whose title has a line break and runs of spaces.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] page = "<html><head><TITLE>\n  My   Page </TITLE></head></html>".getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            open(main(), "http://localhost:" + server.getAddress().getPort() + "/", R.id.m_right);
            // The title is fetched in the background, and its whitespace is collapsed and trimmed
            // before it is saved.
            assertTrue(TestUtil.waitFor(() -> "My Page".equals(history()[0].title)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void historyMovesRepeatsToFrontAndKeepsTwenty() {
        MainActivity main = main();
        // Opening 21 pages, h0 to h20, pushes h0 out: newest first and capped at 20, so h1 ends up
        // last.
        for (int i = 0; i <= 20; i++) {
            open(main, "http://h" + i + ".example/", R.id.m_right);
        }
        MainActivity.HistoryItem[] history = history();
        assertEquals(20, history.length);
        assertEquals("http://h20.example/", history[0].url);
        assertEquals("http://h1.example/", history[19].url);

        // Opening h5 again moves it to the front instead of adding a copy, and the list shown
        // matches the 20 saved.
        open(main, "http://h5.example/", R.id.m_right);
        history = history();
        assertEquals(20, history.length);
        assertEquals("http://h5.example/", history[0].url);
        assertEquals("http://h20.example/", history[1].url);
        assertEquals(20, main.mHistory.getAdapter().getItemCount());
    }

    @Test
    public void historyListOpensEditsAndDeletes() {
        // Seeded history: one entry with an empty title and one named B.
        SPUtils.getInstance().put("history", "[{\"title\":\"\",\"url\":\"http://a.example/\"},{\"title\":\"B\",\"url\":\"http://b.example/\"}]");
        SPUtils.getInstance().put("landscape", true);
        MainActivity main = main();
        View first = historyItem(main, 0);
        // An empty title is shown as placeholder text.
        assertEquals("无标题", ((TextView) first.findViewById(R.id.m_title)).getText().toString());
        first.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("http://a.example/", web.getStringExtra("url"));
        // Opening from history uses the saved landscape setting instead of asking.
        assertTrue(web.getBooleanExtra("landscape", false));

        historyItem(main, 0).findViewById(R.id.m_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.m_edit_title)).setText(" A ");
        edit.findViewById(R.id.m_confirm).performClick();
        assertEquals("A", history()[0].title);
        assertEquals("A", ((TextView) historyItem(main, 0).findViewById(R.id.m_title)).getText().toString());
        historyItem(main, 0).findViewById(R.id.m_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_delete).performClick();

        // A new MainActivity reads history from storage, so this shows the delete was saved, not
        // only shown.
        View only = historyItem(main(), 0);
        assertEquals("B", ((TextView) only.findViewById(R.id.m_title)).getText().toString());
        assertEquals(1, history().length);
    }

    @Test
    public void pasteReturnsFirstClipOrEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty clipboard gives an empty string, not null.
        assertEquals("", MainActivity.paste(context));
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("url", "http://a.example/"));
        assertEquals("http://a.example/", MainActivity.paste(context));
    }
}
