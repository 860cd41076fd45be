/*
 * Settings screen that loads four preferences from SPUtils' default store into its controls and
 * writes each change straight back, so there is no save step. The keys "webtype", "screenon" and
 * "show_status_bar" are shared with code that reads them elsewhere. Two more buttons clear WebView
 * cookies and the stored "history" value.
 */
package com.obmelin.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.obmelin.h5.utils.ModalDialogUtils;
import com.obmelin.h5.utils.StatusBarUtil;

public class SettingActivity extends BaseActivity {

    RadioButton mMode1;
    RadioButton mMode2;
    Switch mScreenon;
    Switch mShowStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColorWithPaddingTop(this, Color.WHITE);//设置状态栏背景色
        setContentView(R.layout.activity_setting);
        mMode1 = findViewById(R.id.m_mode_1);
        mMode2 = findViewById(R.id.m_mode_2);
        mScreenon = findViewById(R.id.m_screenon);
        mShowStatusBar = findViewById(R.id.m_show_status_bar);
        // initViews must run before addListener, or the setChecked calls there would fire the
        // switch listeners and write the same values again.
        initViews();
        addListener();
    }

    private void initViews() {
        int webtype = SPUtils.getInstance().getInt("webtype", 0);
        // Only 1 selects the second mode; 0, the default and any other stored value fall back to
        // the first.
        if (webtype == 1) {
            mMode2.setChecked(true);
        } else {
            mMode1.setChecked(true);
        }

        // When nothing is stored, keeping the screen on is enabled and the status bar is hidden.
        mScreenon.setChecked(SPUtils.getInstance().getBoolean("screenon", true));
        mShowStatusBar.setChecked(SPUtils.getInstance().getBoolean("show_status_bar", false));
    }

    private void addListener() {
        findViewById(R.id.m_back).setOnClickListener(v -> {
            finish();
        });
        // Click listeners rather than check-change ones, so a value is written only when the user
        // taps.
        mMode1.setOnClickListener(v -> {
            SPUtils.getInstance().put("webtype", 0);
        });
        mMode2.setOnClickListener(v -> {
            SPUtils.getInstance().put("webtype", 1);
        });
        mScreenon.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtils.getInstance().put("screenon", isChecked);
        });
        mShowStatusBar.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    SPUtils.getInstance().put("show_status_bar", isChecked);
                }
        );
        findViewById(R.id.m_clear).setOnClickListener(
                v -> {
                    // Removal is asynchronous with no callback; flush then persists the cookie
                    // store.
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                    Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
                }
        );
        findViewById(R.id.m_clear_history).setOnClickListener(
                v -> {
                    ModalDialogUtils.confirm(this, "确定清除全部访问历史？", (view) -> {
                        // Runs only after the user confirms, and empties history by storing an
                        // empty string under the key.
                        SPUtils.getInstance().put("history", "");
                        Toast.makeText(this, "历史已清除", Toast.LENGTH_SHORT).show();
                    });

                }
        );
    }


    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

}
