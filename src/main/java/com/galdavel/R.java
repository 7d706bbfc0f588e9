package com.galdavel;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200a1;
    }
    public static final class id {
        public static final int app_key=0x7f0a00bb;
        public static final int button1=0x7f0a00c1;
        public static final int button3=0x7f0a00c0;
        public static final int container=0x7f0a00ba;
        public static final int dev_id=0x7f0a00bc;
        public static final int push_content=0x7f0a0122;
        public static final int push_id=0x7f0a0120;
        public static final int push_params=0x7f0a0125;
        public static final int push_time=0x7f0a0123;
        public static final int push_title=0x7f0a0121;
        public static final int push_type=0x7f0a0124;
        public static final int state=0x7f0a00c3;
        public static final int tag=0x7f0a00bf;
        public static final int tag_btn=0x7f0a00c2;
        public static final int uid=0x7f0a00be;
        public static final int user_name=0x7f0a00bd;
    }
    public static final class layout {
        public static final int activity_main=0x7f030001;
        public static final int activity_main1=0x7f030002;
        public static final int detail_layout=0x7f030031;
        public static final int fragment_main=0x7f03003a;
    }
    public static final class string {
        public static final int action_settings=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
    }
}
