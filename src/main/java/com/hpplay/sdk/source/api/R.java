package com.hpplay.sdk.source.api;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int hpplay_anim_browser = 2131231743;
        public static final int hpplay_searching_00000 = 2131231744;
        public static final int hpplay_searching_00001 = 2131231745;
        public static final int hpplay_searching_00002 = 2131231746;
        public static final int hpplay_searching_00003 = 2131231747;
        public static final int hpplay_searching_00004 = 2131231748;
        public static final int hpplay_searching_00005 = 2131231749;
        public static final int hpplay_searching_00006 = 2131231750;
        public static final int hpplay_searching_00007 = 2131231751;
        public static final int hpplay_searching_00008 = 2131231752;
        public static final int hpplay_searching_00009 = 2131231753;
        public static final int hpplay_searching_00010 = 2131231754;
        public static final int hpplay_searching_00011 = 2131231755;
        public static final int hpplay_searching_00012 = 2131231756;
        public static final int hpplay_searching_00013 = 2131231757;
        public static final int hpplay_searching_00014 = 2131231758;
        public static final int hpplay_searching_00015 = 2131231759;
        public static final int hpplay_searching_00016 = 2131231760;
        public static final int hpplay_searching_00017 = 2131231761;
        public static final int hpplay_searching_00018 = 2131231762;
        public static final int hpplay_searching_00019 = 2131231763;
        public static final int hpplay_searching_00020 = 2131231764;
        public static final int hpplay_searching_00021 = 2131231765;
        public static final int hpplay_searching_00022 = 2131231766;
        public static final int hpplay_searching_00023 = 2131231767;
        public static final int hpplay_searching_00024 = 2131231768;
        public static final int hpplay_searching_00025 = 2131231769;
        public static final int hpplay_searching_00026 = 2131231770;
        public static final int hpplay_searching_00027 = 2131231771;
        public static final int hpplay_searching_00028 = 2131231772;
        public static final int hpplay_searching_00029 = 2131231773;
        public static final int hpplay_searching_00030 = 2131231774;
        public static final int hpplay_searching_00031 = 2131231775;
        public static final int hpplay_searching_00032 = 2131231776;
        public static final int hpplay_searching_00033 = 2131231777;
        public static final int hpplay_searching_00034 = 2131231778;
        public static final int hpplay_searching_00035 = 2131231779;
        public static final int hpplay_searching_00036 = 2131231780;
        public static final int hpplay_searching_00037 = 2131231781;
        public static final int hpplay_searching_00038 = 2131231782;
        public static final int hpplay_searching_00039 = 2131231783;
        public static final int hpplay_searching_00040 = 2131231784;
        public static final int hpplay_searching_00041 = 2131231785;
        public static final int hpplay_searching_00042 = 2131231786;
        public static final int hpplay_searching_00043 = 2131231787;
        public static final int hpplay_searching_00044 = 2131231788;
        public static final int hpplay_searching_00045 = 2131231789;
        public static final int hpplay_searching_00046 = 2131231790;
        public static final int hpplay_searching_00047 = 2131231791;
        private drawable() {
        }
    }
}
