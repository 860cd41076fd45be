package com.obmelin.h5;

public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static int bg_fff_radius_8 = 0x7f070058;
        public static int bg_ios_dialog = 0x7f070059;
        public static int bg_ios_input = 0x7f07005a;
        public static int bg_maincolor_radius10 = 0x7f07005b;
        public static int ic_back_24 = 0x7f070069;
        public static int ic_edit_24 = 0x7f07006b;
        public static int ic_launcher_background = 0x7f07006d;
        public static int ic_launcher_foreground = 0x7f07006e;
        public static int ic_settings_24 = 0x7f070076;
        public static int logo = 0x7f070077;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;
    }

    public static final class layout {

        private layout() {
        }

        public static int activity_advance_web = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int activity_setting = 0x7f0b001e;
        public static int activity_splash = 0x7f0b001f;
        public static int activity_web = 0x7f0b0020;
        public static int activity_x5_web = 0x7f0b0021;
        public static int dialog_history_edit = 0x7f0b0033;
        public static int dialog_main = 0x7f0b0034;
        public static int item_banner = 0x7f0b0035;
        public static int item_game = 0x7f0b0036;
        public static int item_history = 0x7f0b0037;
    }

    public static final class id {

        private id() {
        }

        public static int m_back = 0x7f0800eb;
        public static int m_clear = 0x7f0800ec;
        public static int m_clear_history = 0x7f0800ed;
        public static int m_confirm = 0x7f0800ee;
        public static int m_content = 0x7f0800ef;
        public static int m_delete = 0x7f0800f0;
        public static int m_divider = 0x7f0800f1;
        public static int m_edit = 0x7f0800f2;
        public static int m_edit_title = 0x7f0800f3;
        public static int m_games = 0x7f0800f4;
        public static int m_history = 0x7f0800f5;
        public static int m_img = 0x7f0800f6;
        public static int m_img_banner = 0x7f0800f7;
        public static int m_left = 0x7f0800f8;
        public static int m_mode_1 = 0x7f0800f9;
        public static int m_mode_2 = 0x7f0800fa;
        public static int m_name = 0x7f0800fb;
        public static int m_open = 0x7f0800fc;
        public static int m_recommend_title = 0x7f0800fd;
        public static int m_right = 0x7f0800fe;
        public static int m_screenon = 0x7f0800ff;
        public static int m_setting = 0x7f080100;
        public static int m_show_status_bar = 0x7f080101;
        public static int m_subname = 0x7f080102;
        public static int m_text = 0x7f080103;
        public static int m_title = 0x7f080104;
        public static int m_url = 0x7f080105;
        public static int m_web = 0x7f080106;
        public static int m_web_type = 0x7f080107;
        public static int m_weblayout = 0x7f080108;
        public static int m_webview = 0x7f080109;
    }

    public static final class string {

        private string() {
        }

        public static int app_name = 0x7f0e0037;
    }

    public static final class style {

        private style() {
        }

        public static int Base_Theme_H5 = 0x7f0f005b;
        public static int Theme_H5 = 0x7f0f01f7;
        public static int Theme_H5_WebFullscreen = 0x7f0f01f8;
        public static int LoadingDialog = 0x7f0f0117;
    }

    public static final class color {

        private color() {
        }

        public static int black = 0x7f050021;
        public static int main_color = 0x7f05019a;
        public static int white = 0x7f05024f;
    }

    public static final class xml {

        private xml() {
        }

        public static int backup_rules = 0x7f110000;
        public static int data_extraction_rules = 0x7f110001;
    }
}
