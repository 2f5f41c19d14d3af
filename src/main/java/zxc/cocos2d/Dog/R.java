package zxc.cocos2d.Dog;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app0=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int close1=0x7f020002;
        public static final int close_ad=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int icon1=0x7f020005;
        public static final int icon150=0x7f020006;
        public static final int key11=0x7f020007;
        public static final int login_bg=0x7f020008;
        public static final int look=0x7f020009;
        public static final int send_press=0x7f02000a;
        public static final int start=0x7f02000b;
        public static final int startad=0x7f02000c;
        public static final int store=0x7f02000d;
        public static final int title_btn_back=0x7f02000e;
    }
    public static final class id {
        public static final int app_close1=0x7f050007;
        public static final int app_icon=0x7f050009;
        public static final int app_title=0x7f050006;
        public static final int buttonapp=0x7f050003;
        public static final int dialog_all=0x7f050000;
        public static final int dialog_layout=0x7f050008;
        public static final int game_name=0x7f05000a;
        public static final int game_open=0x7f05000c;
        public static final int game_size=0x7f05000b;
        public static final int guan=0x7f050004;
        public static final int imgapp=0x7f050002;
        public static final int king=0x7f050011;
        public static final int layout=0x7f050005;
        public static final int rl_dialog_content=0x7f050001;
        public static final int shaohou=0x7f050010;
        public static final int start_jixu=0x7f05000e;
        public static final int start_tuichu=0x7f05000f;
        public static final int startadimg=0x7f05000d;
    }
    public static final class layout {
        public static final int dialog1=0x7f030000;
        public static final int dialog_hp=0x7f030001;
        public static final int dialog_hpad=0x7f030002;
        public static final int login=0x7f030003;
        public static final int store=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
