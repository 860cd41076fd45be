/*
 * Hosts the home screen, where a user types or picks a web address and opens it in one of two web
 * screens, chosen by a stored web type setting. Opening a page goes through openUrl, which records
 * the address in a history list capped at 20 entries and saves it as JSON in preferences. It then
 * starts a background title fetch that later fills the matching entry on the UI thread. A home
 * config request fills the titles, a banner pager and a game grid. The banner auto-advance runs on
 * a main-thread Handler: it starts in onResume and bindBanners and stops in onPause, onDestroy and
 * before each restart.
 */
package com.obmelin.h5;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obmelin.h5.request.ARequest;
import com.obmelin.h5.request.RequestService;
import com.obmelin.h5.request.obj.Game;
import com.obmelin.h5.request.obj.HomeConfig;
import com.obmelin.h5.request.utils.ARequestUtil;
import com.obmelin.h5.utils.ModalDialogUtils;
import com.obmelin.h5.utils.StatusBarUtil;
import com.obmelin.h5.utils.recyclerview.CommonAdapter;
import com.obmelin.h5.utils.recyclerview.base.ViewHolder;
import com.obmelin.h5.view.ModalDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends BaseActivity {

    EditText mUrl;
    RecyclerView mHistory;
    RecyclerView mGames;
    TextView mTitle;
    TextView mRecommendTitle;
    ViewPager2 mBanner;

    /**
     * Upper bound for history entries. addHistory trims from the end once the list passes it, so
     * adding a 21st new address drops the entry at index 20.
     */
    private static final int MAX_HISTORY = 20;
    private static final long BANNER_INTERVAL_MS = 3000L;

    private final Gson gson = new Gson();
    /**
     * Gson needs this TypeToken to rebuild a generic List of HistoryItem, since without the
     * element type it would produce maps instead of HistoryItem objects.
     */
    private final Type historyType = new TypeToken<List<HistoryItem>>() {
    }.getType();

    /**
     * Backing list of the history adapter. It is cleared, reordered and trimmed in place, so the
     * adapter created once in bindHistory always sees the current list object. Every change is
     * followed by saveHistory and notifyDataSetChanged.
     */
    private final List<HistoryItem> histories = new ArrayList<>();
    private CommonAdapter<HistoryItem> historyAdapter;
    private final List<HomeConfig.BannerItem> bannerItems = new ArrayList<>();
    private final Handler bannerHandler = new Handler(Looper.getMainLooper());
    /**
     * Advances the banner one page and reposts itself every BANNER_INTERVAL_MS, wrapping at the
     * end: with 3 items the pages go 0, 1, 2, 0, 1. It stops on its own when the pager is gone or
     * there is at most one item.
     */
    private final Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBanner == null || bannerItems.size() <= 1) {
                return;
            }
            int next = (mBanner.getCurrentItem() + 1) % bannerItems.size();
            mBanner.setCurrentItem(next, true);
            bannerHandler.postDelayed(this, BANNER_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColorWithPaddingTop(this, Color.WHITE);
        setContentView(R.layout.activity_main);
        mUrl = findViewById(R.id.m_url);
        mHistory = findViewById(R.id.m_history);
        mGames = findViewById(R.id.m_games);
        mTitle = findViewById(R.id.m_title);
        mRecommendTitle = findViewById(R.id.m_recommend_title);
        mBanner = findViewById(R.id.m_img_banner);
        // History and the url field are filled from local data before request() starts the network
        // config load.
        initViews(savedInstanceState);
        addListener();
        request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded from preferences on each resume, replacing the in-memory list with
        // whatever was last saved.
        refreshHistory();
        startBannerLoopIfNeeded();
    }

    @Override
    protected void onPause() {
        // Stopping the loop while paused keeps the Handler from moving a pager that is off screen;
        // onResume starts it again.
        stopBannerLoop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopBannerLoop();
        // Detaching the adapter drops the pager's reference to the anonymous banner adapter, which
        // holds this activity.
        if (mBanner != null) {
            mBanner.setAdapter(null);
        }
        super.onDestroy();
    }

    private void initViews(Bundle savedInstanceState) {
        histories.clear();
        histories.addAll(loadHistory());
        bindHistory();
        // An address passed in the intent wins; otherwise the last address stored by openUrl is
        // shown, so the field is prefilled on the next launch.
        String lastUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(lastUrl)) {
            lastUrl = SPUtils.getInstance().getString("url");
        }
        if (!TextUtils.isEmpty(lastUrl)) {
            mUrl.setText(lastUrl);
        }
        // The url extra is read again rather than reusing lastUrl, so a value restored from
        // preferences only fills the field and only an explicit extra opens the page at once, on
        // the first create and not on a recreation.
        if (savedInstanceState == null && !TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            openUrl(normalizeUrl(getIntent().getStringExtra("url")), SPUtils.getInstance().getBoolean("landscape", false));
        }
    }

    private void addListener() {
        findViewById(R.id.m_setting).setOnClickListener(v -> SettingActivity.start(this));
        findViewById(R.id.m_open).setOnClickListener(v -> {
            hideKeyboard();
            goWithOrientationDialog();
        });
        // Only the keyboard's Go action opens the address; returning false for other actions
        // leaves them to the default handling.
        mUrl.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                hideKeyboard();
                goWithOrientationDialog();
                return true;
            }
            return false;
        });
    }

    private void bindHistory() {
        historyAdapter = new CommonAdapter<HistoryItem>(this, R.layout.item_history, histories) {
            @Override
            protected void convert(ViewHolder holder, HistoryItem item, int position) {
                // Entries whose title was never fetched or was cleared show a placeholder instead
                // of a blank line.
                holder.setText(R.id.m_title, TextUtils.isEmpty(item.title) ? "无标题" : item.title);
                holder.setText(R.id.m_url, item.url);
                holder.getView(R.id.m_edit).setOnClickListener(view -> showEditDialog(item));
                // Tapping a row reopens it with the last stored orientation instead of asking
                // again, and openUrl moves the entry to the top.
                holder.getConvertView().setOnClickListener(v -> openUrl(item.url, SPUtils.getInstance().getBoolean("landscape", false)));
            }
        };
        mHistory.setAdapter(historyAdapter);
    }

    private void refreshHistory() {
        // A no-op until bindHistory has created the adapter in onCreate.
        if (historyAdapter == null) {
            return;
        }
        histories.clear();
        histories.addAll(loadHistory());
        historyAdapter.notifyDataSetChanged();
    }

    private void goWithOrientationDialog() {
        String url = normalizeUrl(mUrl.getText().toString());
        if (TextUtils.isEmpty(url)) {
            ModalDialogUtils.tip(this, "网址不能为空");
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            ModalDialogUtils.tip(this, "网址不正确");
            return;
        }
        // Orientation is chosen on each manual open. openUrl stores the choice, and history taps
        // and intent opens reuse it.
        new ModalDialog.Builder()
                .content("请选择横屏还是竖屏")
                .left("横屏")
                .right("竖屏")
                .leftClick(view -> openUrl(url, true))
                .rightClick(view -> openUrl(url, false))
                .build(this)
                .show();
    }

    /**
     * Every caller records the address first. The url and orientation are written afterwards so
     * the next start can prefill them.
     */
    private void openUrl(String url, boolean landscape) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        addHistory(url);
        // Keep-screen-on defaults to true when the setting has never been saved.
        boolean screenOn = SPUtils.getInstance().getBoolean("screenon", true);
        // A webtype of 1 selects X5WebActivity; any other value, including the default 0,
        // uses WebActivity.
        if (SPUtils.getInstance().getInt("webtype", 0) == 1) {
            X5WebActivity.start(this, url, landscape, screenOn);
        } else {
            WebActivity.start(this, url, landscape, screenOn);
        }
        SPUtils.getInstance().put("url", url);
        SPUtils.getInstance().put("landscape", landscape);
    }

    private void addHistory(String url) {
        HistoryItem exists = null;
        for (HistoryItem item : histories) {
            if (url.equals(item.url)) {
                exists = item;
                break;
            }
        }
        if (exists != null) {
            histories.remove(exists);
            histories.add(0, exists);
        } else {
            histories.add(0, new HistoryItem("", url));
        }
        while (histories.size() > MAX_HISTORY) {
            histories.remove(histories.size() - 1);
        }
        saveHistory();
        historyAdapter.notifyDataSetChanged();
        // A title fetch starts on every add, but its result only fills an entry whose title is
        // still empty, so a title edited by the user is kept.
        fetchTitle(url);
    }

    /**
     * Runs the blocking request on a plain thread and applies the result on the UI thread, where
     * histories is read and changed. An empty result changes nothing. Only the first entry with
     * this url and no title is updated, and none if the entry was deleted or given a title in the
     * meantime.
     */
    private void fetchTitle(String url) {
        new Thread(() -> {
            String title = requestTitle(url);
            if (TextUtils.isEmpty(title)) {
                return;
            }
            runOnUiThread(() -> {
                for (HistoryItem item : histories) {
                    if (url.equals(item.url) && TextUtils.isEmpty(item.title)) {
                        item.title = title;
                        saveHistory();
                        historyAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            });
        }).start();
    }

    // Downloads the start of the page and extracts the text of its <title> tag
    private String requestTitle(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            InputStream stream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder content = new StringBuilder();
            String line;
            // The length check runs before each append, so the buffer stops growing once it holds
            // 120000 characters but can end slightly past that. The rest of the page is never
            // read.
            while ((line = reader.readLine()) != null && content.length() < 120000) {
                content.append(line).append('\n');
            }
            // The lazy match with DOTALL takes the first title even when it spans lines. Runs of
            // whitespace, including newlines, collapse to one space, so a title written as
            // newline, two spaces, Home, two spaces, Page gives "Home Page".
            Matcher matcher = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                    .matcher(content.toString());
            if (matcher.find()) {
                return matcher.group(1).replaceAll("\\s+", " ").trim();
            }
        } catch (Exception ignored) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * The dialog edits the same HistoryItem object that histories holds, so confirm changes the
     * row in place. Delete removes that object by identity, because HistoryItem does not override
     * equals. Confirming an empty title brings back the placeholder, and a later open of that url
     * can refill it.
     */
    private void showEditDialog(HistoryItem item) {
        Dialog dialog = new Dialog(this, R.style.LoadingDialog);
        dialog.setContentView(R.layout.dialog_history_edit);
        dialog.setCanceledOnTouchOutside(true);
        EditText titleInput = dialog.findViewById(R.id.m_edit_title);
        TextView delete = dialog.findViewById(R.id.m_delete);
        TextView confirm = dialog.findViewById(R.id.m_confirm);
        titleInput.setText(item.title);
        titleInput.setSelection(titleInput.getText().length());
        delete.setOnClickListener(v -> {
            histories.remove(item);
            saveHistory();
            historyAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        confirm.setOnClickListener(v -> {
            item.title = titleInput.getText().toString().trim();
            saveHistory();
            historyAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog takes 84% of the screen width: on a 1080 px wide display that is 907 px,
            // with height wrapping its content.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.84f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleInput.requestFocus();
    }

    /**
     * Missing, unparsable or literal "null" JSON all yield a new empty list, so callers never
     * receive null.
     */
    private List<HistoryItem> loadHistory() {
        String json = SPUtils.getInstance().getString("history", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<HistoryItem> list = gson.fromJson(json, historyType);
            return list == null ? new ArrayList<>() : list;
        } catch (Exception ignored) {
            return new ArrayList<>();
        }
    }

    private void saveHistory() {
        SPUtils.getInstance().put("history", gson.toJson(histories));
    }

    private String normalizeUrl(String raw) {
        if (raw == null) {
            return "";
        }
        String value = raw.trim();
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String lower = value.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return value;
        }
        return "http://" + value;
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(mUrl.getWindowToken(), 0);
        }
    }

    /**
     * Skips null banners and banners without an image, and hides the pager when none remain.
     * Swiping and auto-advance are enabled only for two or more banners.
     */
    private void bindBanners(List<HomeConfig.BannerItem> banners) {
        // Stopping first keeps a pending advance from running against the old item count while the
        // list is rebuilt.
        stopBannerLoop();
        bannerItems.clear();
        if (banners != null) {
            for (HomeConfig.BannerItem banner : banners) {
                if (banner == null || TextUtils.isEmpty(banner.image)) {
                    continue;
                }
                bannerItems.add(banner);
            }
        }
        if (bannerItems.size() == 0) {
            mBanner.setVisibility(View.GONE);
            mBanner.setAdapter(null);
            return;
        }
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setUserInputEnabled(bannerItems.size() > 1);
        mBanner.setAdapter(new CommonAdapter<HomeConfig.BannerItem>(this, R.layout.item_banner, bannerItems) {
            @Override
            protected void convert(ViewHolder holder, HomeConfig.BannerItem item, int position) {
                Glide.with(holder.getContext())
                        .load(item.image)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into((ImageView) holder.getView(R.id.m_img));
                holder.getConvertView().setOnClickListener(v -> {
                    String url = normalizeUrl(item.url);
                    if (!TextUtils.isEmpty(url)) {
                        // Banner taps start WebActivity directly in portrait with screen-on off.
                        // They skip openUrl, so they are not added to history and ignore the web
                        // type setting.
                        WebActivity.start(MainActivity.this, url, false, false);
                    }
                });
            }
        });
        mBanner.setCurrentItem(0, false);
        startBannerLoopIfNeeded();
    }

    private void startBannerLoopIfNeeded() {
        // Removing callbacks first leaves at most one pending advance, since onResume and
        // bindBanners can both call this.
        stopBannerLoop();
        if (mBanner != null && bannerItems.size() > 1) {
            bannerHandler.postDelayed(bannerRunnable, BANNER_INTERVAL_MS);
        }
    }

    private void stopBannerLoop() {
        bannerHandler.removeCallbacks(bannerRunnable);
    }

    private void request() {
        ARequest.create(RequestService.class)
                .getMainConfig()
                .compose(ARequestUtil.asyncInActivity(lifecycle()))
                .subscribe(response -> {
                    if (response == null) {
                        return;
                    }
                    // The whole response is cached as JSON under home_config. Each title keeps its
                    // layout text when the response leaves it empty.
                    SPUtils.getInstance().put("home_config", gson.toJson(response));
                    if (!TextUtils.isEmpty(response.title)) {
                        mTitle.setText(response.title);
                    }
                    if (!TextUtils.isEmpty(response.recommend_title)) {
                        mRecommendTitle.setText(response.recommend_title);
                    }
                    bindBanners(response.banners);
                    // Games are bound only when the response has some, so an empty list leaves any
                    // earlier adapter in place.
                    if (response.games == null || response.games.size() == 0) {
                        return;
                    }
                    mGames.setAdapter(new CommonAdapter<Game>(this, R.layout.item_game, response.games) {
                        @Override
                        protected void convert(ViewHolder holder, Game data, int position) {
                            Glide.with(holder.getContext())
                                    .load(data.icon)
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into((ImageView) holder.getView(R.id.m_img));
                            // This padding is in raw pixels, not dp, and is set again on every
                            // bind.
                            holder.getView(R.id.m_img).setPadding(12, 12, 12, 12);
                            holder.setText(R.id.m_name, data.name);
                            holder.setVisible(R.id.m_subname, !TextUtils.isEmpty(data.subname));
                            holder.setText(R.id.m_subname, data.subname);
                            holder.getConvertView().setOnClickListener(v -> {
                                // url takes priority over link. Games with neither do nothing on
                                // tap, and like banners they skip openUrl and history.
                                String link = TextUtils.isEmpty(data.url) ? data.link : data.url;
                                if (TextUtils.isEmpty(link)) {
                                    return;
                                }
                                WebActivity.start(MainActivity.this, link, false, false);
                            });
                        }
                    });
                });
    }

    /**
     * Returns the first clip item's text as a string, or an empty string when there is no clip, no
     * item or no text, so the result is never null.
     */
    public static String paste(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null && cm.getPrimaryClip() != null && cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0) {
            String content = Objects.toString(cm.getPrimaryClip().getItemAt(0).getText(), "");
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        }
        return "";
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * The url extra makes initViews open the page as soon as the activity is first created.
     */
    public static void start(Context context, String url) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    /**
     * Gson writes and reads this type field by field in the history preference, so a renamed field
     * loads as null from entries saved earlier.
     */
    public static class HistoryItem {
        public String title;
        public String url;

        public HistoryItem(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }
}
