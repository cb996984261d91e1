package com.dalrevan.crown.agat.resources;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        // aapt resource value: 0x7f080113
        public static final int qk_img_loading = 0x7f080113;

    }

    public static final class layout {

        private layout() {
        }

        // aapt resource value: 0x7f0b003e
        public static final int qk_game_view_loading = 0x7f0b003e;

    }

    public static final class drawable {

        private drawable() {
        }

        // aapt resource value: 0x7f0700f3
        public static final int ic_launcher = 0x7f0700f3;
        // aapt resource value: 0x7f0700f4
        public static final int ic_launcher_background = 0x7f0700f4;
        // aapt resource value: 0x7f0700f5
        public static final int ic_launcher_foreground = 0x7f0700f5;
        // aapt resource value: 0x7f07012c
        public static final int lebian_main_background_normal = 0x7f07012c;
        // aapt resource value: 0x7f07013a
        public static final int qk_game_load01 = 0x7f07013a;
        // aapt resource value: 0x7f07013b
        public static final int qk_game_load02 = 0x7f07013b;
        // aapt resource value: 0x7f07013c
        public static final int qk_game_load03 = 0x7f07013c;
        // aapt resource value: 0x7f07013d
        public static final int qk_game_load04 = 0x7f07013d;
        // aapt resource value: 0x7f07013e
        public static final int qk_game_load05 = 0x7f07013e;
        // aapt resource value: 0x7f07013f
        public static final int qk_game_load06 = 0x7f07013f;
        // aapt resource value: 0x7f070140
        public static final int qk_game_load07 = 0x7f070140;
        // aapt resource value: 0x7f070141
        public static final int qk_game_load08 = 0x7f070141;
        // aapt resource value: 0x7f070142
        public static final int qk_game_loadbg = 0x7f070142;
        // aapt resource value: 0x7f070143
        public static final int qk_game_loading = 0x7f070143;

    }

    public static final class string {

        private string() {
        }

        // aapt resource value: 0x7f0e0024
        public static final int app_name = 0x7f0e0024;
        // aapt resource value: 0x7f0e0052
        public static final int facebook_app_id = 0x7f0e0052;
        // aapt resource value: 0x7f0e0056
        public static final int fb_login_protocol_scheme = 0x7f0e0056;
        // aapt resource value: 0x7f0e0083
        public static final int server_client_id = 0x7f0e0083;

    }

    public static final class mipmap {

        private mipmap() {
        }

        // aapt resource value: 0x7f0c0000
        public static final int app_icon = 0x7f0c0000;

    }

    public static final class raw {

        private raw() {
        }

        // aapt resource value: 0x7f0d0002
        public static final int splash_video = 0x7f0d0002;

    }

    public static final class style {

        private style() {
        }

        // aapt resource value: 0x7f0f0181
        public static final int qk_game_style_loading = 0x7f0f0181;

    }
}
