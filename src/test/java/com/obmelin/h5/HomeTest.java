/*
 * Robolectric tests of MainActivity's home content and of SplashActivity. MainActivity loads its
 * config on start, so the tests poll with TestUtil.waitFor until the games list fills. They then
 * check the titles, the cached JSON under home_config, the game rows and the banner pager, which
 * the main looper's virtual clock drives. The splash tests write a config into home_config first,
 * so SplashActivity reads its splash entry from that cache.
 */
package com.obmelin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.obmelin.h5.request.obj.HomeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen filled from the config server stand-in (stubs/config-server/main.json), and the
 * splash screen from its cache.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A cached config with only a splash entry, whose url has no scheme, so the test can see
     * MainActivity add one.
     */
    private static final String SPLASH = "{\"splash\":{\"image\":\"https://config.example/s.png\",\"url\":\"config.example/s.html\"}}";

    @Before
    public void clear() {
        SPUtils.getInstance().clear();
    }

    /**
     * getNextStartedActivity removes the intent it returns, unlike peekNextStartedActivity, so
     * repeated calls check starts one by one in order.
     */
    private static String openedUrl(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row not yet laid out, so callers
        // must let layout run first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeScreenFilledFromServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // assertTrue turns a false result from waitFor into a failure; two children means both
        // game rows are bound.
        assertTrue(TestUtil.waitFor(() -> main.mGames.getChildCount() == 2));
        assertEquals("H5 游戏盒", main.mTitle.getText().toString());
        assertEquals("热门推荐", main.mRecommendTitle.getText().toString());
        // The loaded config is saved under home_config, the same key the splash tests fill by
        // hand.
        assertTrue(SPUtils.getInstance().getString("home_config").contains("\"recommend_title\":\"热门推荐\""));

        View first = item(main.mGames, 0);
        View second = item(main.mGames, 1);
        // The first game's subname row is shown and the second game's is hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.m_subname).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.m_subname).getVisibility());
        first.performClick();
        assertEquals("https://config.example/game1.html", openedUrl(main, WebActivity.class));
        second.performClick();
        assertEquals("https://config.example/game2.html", openedUrl(main, WebActivity.class));

        // the banner without an image is left out; the two others rotate every 3 s and wrap
        assertEquals(2, main.mBanner.getAdapter().getItemCount());
        // Modulo 2 covers either start page: from 0 the next is 1, from 1 it wraps to 0, and a
        // second step returns to the start.
        int page = main.mBanner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals((page + 1) % 2, main.mBanner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(page, main.mBanner.getCurrentItem());
        // Jumping without a smooth scroll, then idling, lays out page 0 so its row can be found.
        main.mBanner.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2 keeps its pages in a RecyclerView, its first child.
        item((RecyclerView) main.mBanner.getChildAt(0), 0).performClick();
        assertEquals("https://config.example/banner1.html", openedUrl(main, WebActivity.class));
    }

    @Test
    public void oneBannerStaysAndNoneHidesThePager() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // bindBanners is private, so reflection calls it with a list built here.
        Method bind = MainActivity.class.getDeclaredMethod("bindBanners", List.class);
        bind.setAccessible(true);
        HomeConfig.BannerItem banner = new HomeConfig.BannerItem();
        banner.image = "https://config.example/b.png";
        bind.invoke(main, Arrays.asList(banner));
        // With one banner, swiping is off and the page stays at 0 after the 3 s interval.
        assertFalse(main.mBanner.isUserInputEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, main.mBanner.getCurrentItem());
        assertEquals(View.VISIBLE, main.mBanner.getVisibility());

        // A banner without an image and a null entry leave nothing to show, so the pager is
        // hidden.
        bind.invoke(main, Arrays.asList(new HomeConfig.BannerItem(), null));
        assertEquals(View.GONE, main.mBanner.getVisibility());
    }

    @Test
    public void cachedSplashWaitsThenOpensMain() throws Exception {
        SPUtils.getInstance().put("home_config", SPLASH);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts at once, and peek leaves the intent in place for openedUrl below.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(TestUtil.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        // After the delay MainActivity opens without a url extra.
        assertNull(openedUrl(splash, MainActivity.class));
    }

    @Test
    public void splashTapOpensMainWithSplashUrl() throws Exception {
        SPUtils.getInstance().put("home_config", SPLASH);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping the image skips the wait and passes the splash url unchanged.
        splash.mImg.performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals("config.example/s.html", intent.getStringExtra("url"));
        // MainActivity opens the page at once, with the scheme added, and not again when recreated
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("http://config.example/s.html", openedUrl(main.get(), WebActivity.class));
        main.recreate();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void viewIntentOpensMainWithItsUrl() {
        // The url query parameter of a VIEW intent is handed to MainActivity as the url extra.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("h5://open?url=https://config.example/v.html"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        assertEquals("https://config.example/v.html", openedUrl(splash, MainActivity.class));
    }
}
