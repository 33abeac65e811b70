package com.tencent.qbvr.extension;

public final class R {
    public static final class attr {
        public static final int block_color = 0x7f010117;
        public static final int block_color_default = 0x7f010118;
        public static final int block_height = 0x7f010115;
        public static final int block_padding = 0x7f010116;
        public static final int block_width = 0x7f010114;
        public static final int max = 0x7f010119;
        public static final int vrplaytype = 0x7f01016b;
    }
    public static final class drawable {
        public static final int ic_video_back = 0x7f020090;
        public static final int ic_video_back_pressed = 0x7f020091;
        public static final int ic_video_back_preview_mode = 0x7f020092;
        public static final int ic_video_brightness = 0x7f020093;
        public static final int ic_video_gesture_volume = 0x7f020097;
        public static final int ic_video_loading = 0x7f02009b;
        public static final int ic_video_naked_eye = 0x7f02009c;
        public static final int ic_video_next = 0x7f02009d;
        public static final int ic_video_pause = 0x7f02009e;
        public static final int ic_video_pause_preview_mode = 0x7f02009f;
        public static final int ic_video_play_nake_mode = 0x7f0200a1;
        public static final int ic_video_play_preview_mode = 0x7f0200a2;
        public static final int ic_video_player_vr = 0x7f0200a3;
        public static final int ic_video_player_vr_preview = 0x7f0200a4;
        public static final int ic_video_previous = 0x7f0200a5;
        public static final int ic_video_previous_pressed = 0x7f0200a6;
        public static final int ic_video_progress_decrease = 0x7f0200a7;
        public static final int ic_video_progress_increase = 0x7f0200a8;
        public static final int ic_video_quality_bg = 0x7f0200a9;
        public static final int ic_video_repeat = 0x7f0200aa;
        public static final int ic_video_slice_thumb = 0x7f0200ab;
        public static final int ic_video_slice_thumb_preview_mode = 0x7f0200ac;
        public static final int ic_vr_full_sceen = 0x7f0200ae;
        public static final int naked_eye_player_bottom_bg = 0x7f0200bf;
        public static final int naked_eye_player_top_bg = 0x7f0200c0;
        public static final int play_progress_seekbar_bg = 0x7f0200c2;
        public static final int state_ic_video_back = 0x7f0200db;
        public static final int state_ic_video_previous = 0x7f0200dc;
    }
    public static final class id {
        public static final int TYPE_CINEMA = 0x7f0f005b;
        public static final int TYPE_PLAYER = 0x7f0f005c;
        public static final int back = 0x7f0f0177;
        public static final int gesture_icon = 0x7f0f018b;
        public static final int gesture_panel = 0x7f0f018a;
        public static final int gesture_player_duration = 0x7f0f018f;
        public static final int gesture_player_process = 0x7f0f018e;
        public static final int gesture_progress_text = 0x7f0f018d;
        public static final int media_panel = 0x7f0f0175;
        public static final int naked_loading = 0x7f0f0190;
        public static final int play_ctl_btn = 0x7f0f017b;
        public static final int play_ctl_next = 0x7f0f017d;
        public static final int play_ctl_previous = 0x7f0f017c;
        public static final int play_full_screen = 0x7f0f0192;
        public static final int play_quality_current_selection = 0x7f0f0182;
        public static final int play_quality_sel1 = 0x7f0f0189;
        public static final int play_quality_sel2 = 0x7f0f0188;
        public static final int play_quality_sel3 = 0x7f0f0187;
        public static final int play_quality_sel4 = 0x7f0f0186;
        public static final int play_quality_sel5 = 0x7f0f0185;
        public static final int play_quality_sel6 = 0x7f0f0184;
        public static final int play_seek_bar = 0x7f0f017f;
        public static final int play_sub_panel = 0x7f0f017a;
        public static final int play_sub_panel_base_block = 0x7f0f0193;
        public static final int preview_mode_notice = 0x7f0f0194;
        public static final int rectProgressBar = 0x7f0f018c;
        public static final int split_line = 0x7f0f0191;
        public static final int tittle_bar_sub_panel = 0x7f0f0176;
        public static final int video_cur_progress = 0x7f0f017e;
        public static final int video_duration = 0x7f0f0161;
        public static final int video_quality_list = 0x7f0f0183;
        public static final int video_quality_list_sub_panel = 0x7f0f0181;
        public static final int video_quality_sub_panel = 0x7f0f0180;
        public static final int video_tittle = 0x7f0f0178;
        public static final int vrModeSwitch = 0x7f0f0179;
    }
    public static final class layout {
        public static final int layout_vrplayer_controller = 0x7f030079;
        public static final int layout_vrplayer_preview_controller = 0x7f03007a;
    }
    public static final class string {
        public static final int mobile_data_preview_mode_notice = 0x7f0800af;
        public static final int no_network_preview_mode_notice = 0x7f0800c1;
        public static final int video_default_label = 0x7f080157;
        public static final int video_source_quality_4k = 0x7f080172;
        public static final int video_source_quality_blue = 0x7f080173;
        public static final int video_source_quality_flu = 0x7f080174;
        public static final int video_source_quality_hd = 0x7f080175;
        public static final int video_source_quality_nor = 0x7f080176;
        public static final int video_source_quality_sth = 0x7f080177;
    }
    public static final class styleable {
        public static final int[] RectProgressBar = { 0x7f010114, 0x7f010115, 0x7f010116, 0x7f010117, 0x7f010118, 0x7f010119 };
        public static final int RectProgressBar_block_color = 3;
        public static final int RectProgressBar_block_color_default = 4;
        public static final int RectProgressBar_block_height = 1;
        public static final int RectProgressBar_block_padding = 2;
        public static final int RectProgressBar_block_width = 0;
        public static final int RectProgressBar_max = 5;
        public static final int[] VRPlayerViewSetting = { 0x7f01016b };
        public static final int VRPlayerViewSetting_vrplaytype = 0;
    }
}
