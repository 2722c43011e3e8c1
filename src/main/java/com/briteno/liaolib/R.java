package com.briteno.liaolib;

public final class R {
    public static final class anim {
        /** 
         渐现渐隐
         */
        public static final int fade=0x7f05000d;
        /** 
         无效果
         */
        public static final int hold=0x7f05000e;
        public static final int loading=0x7f05000f;
        public static final int m_bottom_menu_slide_in=0x7f050011;
        public static final int m_bottom_menu_slide_out=0x7f050012;
        public static final int slide_left_in=0x7f05001b;
        public static final int slide_left_out=0x7f05001c;
        public static final int slide_right_in=0x7f05001f;
        public static final int slide_right_out=0x7f050020;
    }
    public static final class attr {
        /**
         * content view
         */
        public static final int ptr_content=0x7f010082;
        /**
         * the duration to return back to the refresh position
         */
        public static final int ptr_duration_to_close=0x7f010085;
        /**
         * the duration to close time
         */
        public static final int ptr_duration_to_close_header=0x7f010086;
        public static final int ptr_header=0x7f010081;
        public static final int ptr_keep_header_when_refresh=0x7f010088;
        public static final int ptr_pull_to_fresh=0x7f010087;
        public static final int ptr_ratio_of_header_height_to_refresh=0x7f010084;
        public static final int ptr_resistance=0x7f010083;
        public static final int ptr_rotate_ani_time=0x7f010089;
    }
    public static final class color {
        public static final int sl_m_tabhost_fragment_item_text=0x7f0800f0;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200c7;
        public static final int loading_01=0x7f0200ee;
        public static final int loading_02=0x7f0200ef;
        public static final int loading_03=0x7f0200f0;
        public static final int loading_04=0x7f0200f1;
        public static final int loading_05=0x7f0200f2;
        public static final int loading_06=0x7f0200f3;
        public static final int loading_07=0x7f0200f4;
        public static final int m_empty_view_no_data=0x7f0200fa;
        public static final int m_swipeback_shadow_bottom=0x7f0200fb;
        public static final int m_swipeback_shadow_left=0x7f0200fc;
        public static final int m_swipeback_shadow_right=0x7f0200fd;
        public static final int progress_small=0x7f02012c;
        public static final int ptr_rotate_arrow=0x7f02012d;
        public static final int shape_m_dialog_bg=0x7f02014f;
        public static final int shape_m_tabbar_item_news=0x7f020150;
        public static final int sl_m_dialog_btn=0x7f020166;
        public static final int sl_main_me=0x7f020167;
    }
    public static final class id {
        /** 
         对话框title
         */
        public static final int adialog_title=0x7f0b0194;
        public static final int ivIcon=0x7f0b023f;
        public static final int load_layout=0x7f0b0244;
        public static final int loading_process_dialog_progressBar=0x7f0b0193;
        public static final int mContainView=0x7f0b0245;
        public static final int mContentView=0x7f0b0246;
        /** 
         数据为空显示UI
         */
        public static final int mEmptyVEiew=0x7f0b0247;
        /** 
         旋转箭头视图
         */
        public static final int ptr_classic_header_rotate_view=0x7f0b0250;
        /** 
         刷新日期视图
         */
        public static final int ptr_classic_header_rotate_view_header_last_update=0x7f0b024f;
        /** 
         刷新文字说明视图
         */
        public static final int ptr_classic_header_rotate_view_header_text=0x7f0b024d;
        public static final int ptr_classic_header_rotate_view_header_title=0x7f0b024e;
        /** 
         刷新进度条
         */
        public static final int ptr_classic_header_rotate_view_progressbar=0x7f0b0251;
        public static final int tvIntro=0x7f0b0243;
        public static final int tvTitle=0x7f0b0240;
    }
    public static final class layout {
        /**
         全局自动加载的等待窗口
         */
        public static final int auto_loading_dialog=0x7f04005d;
        /**
         全局数据为空的空窗口
         */
        public static final int list_no_data=0x7f040077;
        public static final int m_empty_view=0x7f04007a;
        public static final int m_list_footer=0x7f04007b;
        /**
         全局刷新视图
         */
        public static final int m_refresh_view_ultra_ptr=0x7f04007c;
        public static final int mauto_classic_default_header=0x7f04007f;
    }
    public static final class menu {
        public static final int main=0x7f0e0000;
    }
    public static final class mipmap {
        public static final int ic_main_me=0x7f030000;
        public static final int ic_main_me_select=0x7f030001;
        public static final int m_dialog_btn_bg_press=0x7f030002;
        public static final int m_empty_view_no_data=0x7f030003;
        public static final int m_ic_back=0x7f030004;
        public static final int m_ic_point_gray=0x7f030005;
        public static final int m_ic_point_white=0x7f030006;
    }
    public static final class string {
        /** 
         全局自动加载的等待提示字符
         */
        public static final int auto_loading=0x7f0c001f;
        public static final int cube_ptr_hours_ago=0x7f0c001e;
        public static final int cube_ptr_last_update=0x7f0c001b;
        public static final int cube_ptr_minutes_ago=0x7f0c001d;
        public static final int cube_ptr_pull_down=0x7f0c0016;
        public static final int cube_ptr_pull_down_to_refresh=0x7f0c0017;
        public static final int cube_ptr_refresh_complete=0x7f0c001a;
        public static final int cube_ptr_refreshing=0x7f0c0019;
        public static final int cube_ptr_release_to_refresh=0x7f0c0018;
        public static final int cube_ptr_seconds_ago=0x7f0c001c;
    }
    public static final class style {
        /**
         全局dialog样式[无标题,无窗口背景]
         */
        public static final int auto_dialog_style=0x7f0d008d;
    }
    public static final class styleable {
        /**
         * the animation time in ms of MPtrRotateArrowView.
         */
        public static final int PtrClassicHeader_ptr_rotate_ani_time=0;
        /**
         * content view
         */
        public static final int PtrFrameLayout_ptr_content=1;
        /**
         * the duration to return back to the refresh position
         */
        public static final int PtrFrameLayout_ptr_duration_to_close=4;
        /**
         * the duration to close time
         */
        public static final int PtrFrameLayout_ptr_duration_to_close_header=5;
        public static final int PtrFrameLayout_ptr_header=0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh=7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh=6;
        /**
         * the resistance when pulling the content
         */
        public static final int PtrFrameLayout_ptr_resistance=2;
        /**
         * the height to refresh. a percent calculate from header's height
         */
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh=3;
        /**
         Attributes that can be used with a PtrClassicHeader.
         @see #PtrClassicHeader_ptr_rotate_ani_time
         */
        public static final int[] PtrClassicHeader={
            0x7f010089
        };
        /**
         Attributes that can be used with a PtrFrameLayout.
         @see #PtrFrameLayout_ptr_content
         @see #PtrFrameLayout_ptr_duration_to_close
         @see #PtrFrameLayout_ptr_duration_to_close_header
         @see #PtrFrameLayout_ptr_header
         @see #PtrFrameLayout_ptr_keep_header_when_refresh
         @see #PtrFrameLayout_ptr_pull_to_fresh
         @see #PtrFrameLayout_ptr_ratio_of_header_height_to_refresh
         @see #PtrFrameLayout_ptr_resistance
         */
        public static final int[] PtrFrameLayout={
            0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084, 
            0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088
        };
    }
}
