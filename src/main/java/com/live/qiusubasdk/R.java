package com.live.qiusubasdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f06003c;
        public static final int colorPrimary = 0x7f060061;
        public static final int colorPrimaryDark = 0x7f060062;
        public static final int gray = 0x7f0600dd;
        public static final int purple_200 = 0x7f060306;
        public static final int purple_500 = 0x7f060307;
        public static final int purple_700 = 0x7f060308;
        public static final int teal_200 = 0x7f06033e;
        public static final int teal_700 = 0x7f06033f;
        public static final int white = 0x7f060385;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ad = 0x7f08005e;
        public static final int arrow = 0x7f08005f;
        public static final int background = 0x7f080063;
        public static final int bg_video_play_loading = 0x7f0800ee;
        public static final int close = 0x7f0801c6;
        public static final int display = 0x7f080330;
        public static final int empty = 0x7f08035d;
        public static final int enter = 0x7f08035f;
        public static final int full = 0x7f0803d2;
        public static final int guess = 0x7f0803f2;
        public static final int history = 0x7f0803f5;
        public static final int home_search = 0x7f0803f6;
        public static final int hot = 0x7f0803fa;
        public static final int hot1 = 0x7f0803fb;
        public static final int hot_label = 0x7f0803fc;
        public static final int hot_search_top10 = 0x7f0803fd;
        public static final int hot_tag = 0x7f0803fe;
        public static final int ib_1 = 0x7f080430;
        public static final int ib_2 = 0x7f080431;
        public static final int ib_3 = 0x7f080432;
        public static final int ib_4 = 0x7f080433;
        public static final int ib_5 = 0x7f080434;
        public static final int ib_6 = 0x7f080435;
        public static final int ic_arrow_white = 0x7f08043c;
        public static final int ic_back = 0x7f08043d;
        public static final int ic_close = 0x7f080451;
        public static final int ic_esports_placeholder_black = 0x7f080455;
        public static final int ic_esports_placeholder_white = 0x7f080456;
        public static final int ic_forward_10 = 0x7f080457;
        public static final int ic_hot_dm = 0x7f08045a;
        public static final int ic_hot_dsj = 0x7f08045b;
        public static final int ic_hot_dy = 0x7f08045c;
        public static final int ic_hot_zy = 0x7f08045d;
        public static final int ic_launcher_background = 0x7f080460;
        public static final int ic_pause1 = 0x7f08046a;
        public static final int ic_play = 0x7f08046b;
        public static final int ic_play1 = 0x7f08046c;
        public static final int ic_replay = 0x7f080477;
        public static final int ic_replay_5 = 0x7f080478;
        public static final int ic_scan = 0x7f08047d;
        public static final int ic_select_episode = 0x7f08047e;
        public static final int ic_select_line = 0x7f08047f;
        public static final int ic_star = 0x7f080483;
        public static final int ic_star_active = 0x7f080484;
        public static final int ic_star_inactive = 0x7f080485;
        public static final int ic_top1 = 0x7f080486;
        public static final int ic_top2 = 0x7f080487;
        public static final int ic_top3 = 0x7f080488;
        public static final int img_default = 0x7f0804ce;
        public static final int input_search = 0x7f0804df;
        public static final int logo = 0x7f08052c;
        public static final int more = 0x7f0805ab;
        public static final int more_menu = 0x7f0805ac;
        public static final int new_tag = 0x7f0805c9;
        public static final int play = 0x7f0805e6;
        public static final int play_back = 0x7f0805e7;
        public static final int play_s = 0x7f0805e9;
        public static final int play_share = 0x7f0805ea;
        public static final int relate = 0x7f080658;
        public static final int search = 0x7f080674;
        public static final int share = 0x7f0806ba;
        public static final int tabline = 0x7f080713;
        public static final int tag_background = 0x7f080714;
        public static final int time = 0x7f08071e;
        public static final int user_center_banner_bg = 0x7f080737;
        public static final int user_center_banner_bg_btn = 0x7f080738;

        private drawable() {
        }
    }

    public static final class id {
        public static final int exo_player_back = 0x7f0a035f;
        public static final int exo_player_share = 0x7f0a0360;
        public static final int exo_top_bar = 0x7f0a0371;
        public static final int player_tips = 0x7f0a0795;
        public static final int player_tips_loading = 0x7f0a0796;

        private id() {
        }
    }

    public static final class layout {
        public static final int my_exo_styled_player_control_view = 0x7f0d023f;

        private layout() {
        }
    }

    public static final class style {
        public static final int ExoStyledControls_TimeText_Separator = 0x7f130153;
        public static final int MyExoStyledControls = 0x7f13016e;
        public static final int MyExoStyledControls_Button = 0x7f13016f;
        public static final int MyExoStyledControls_Button_Center = 0x7f130170;
        public static final int MyExoStyledControls_Button_Center_FullScreen = 0x7f130171;
        public static final int MyExoStyledControls_Button_Center_PlayBack = 0x7f130172;
        public static final int MyExoStyledControls_Button_Center_PlayPause = 0x7f130173;
        public static final int MyExoStyledControls_Button_Center_PlayShare = 0x7f130174;
        public static final int MyExoStyledControls_Button_FullScreen = 0x7f130175;
        public static final int MyExoStyledControls_Text = 0x7f130176;
        public static final int MyExoStyledControls_Text_Loading = 0x7f130177;
        public static final int MyExoStyledControls_Text_Position = 0x7f130178;
        public static final int MyExoStyledControls_Text_VideoQuality = 0x7f130179;
        public static final int Theme_Jetpack = 0x7f130258;

        private style() {
        }
    }
}
