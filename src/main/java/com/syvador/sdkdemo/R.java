package com.syvador.sdkdemo;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int mg_push_left_in = 0x7f050000;
        public static final int mg_push_left_out = 0x7f050001;
        public static final int mg_push_top_in = 0x7f050002;
        public static final int mg_push_top_out = 0x7f050003;

        private anim() {
        }
    }

    public static final class color {
        public static final int background_light_dark = 0x7f060000;
        public static final int black = 0x7f060001;
        public static final int colorAccent = 0x7f060002;
        public static final int colorControlActivated = 0x7f060003;
        public static final int colorPrimaryDark = 0x7f060004;
        public static final int colorSplashBackground = 0x7f060005;
        public static final int colorToolbarText = 0x7f060006;
        public static final int colorTransparent = 0x7f060007;
        public static final int defaultDivisionLine = 0x7f060008;
        public static final int defaultHintText = 0x7f060009;
        public static final int defaultLinkText = 0x7f06000a;
        public static final int defaultMainText = 0x7f06000b;
        public static final int mg_black = 0x7f06000c;
        public static final int mg_white = 0x7f06000d;
        public static final int purple_200 = 0x7f06000e;
        public static final int purple_500 = 0x7f06000f;
        public static final int purple_700 = 0x7f060010;
        public static final int switch_blue = 0x7f060011;
        public static final int teal_200 = 0x7f060012;
        public static final int teal_700 = 0x7f060013;
        public static final int w1 = 0x7f060014;
        public static final int w2 = 0x7f060015;
        public static final int w3 = 0x7f060016;
        public static final int w4 = 0x7f060017;
        public static final int w5 = 0x7f060018;
        public static final int white = 0x7f060019;

        private color() {
        }
    }

    public static final class dimen {
        public static final int mg_bg_title_margin_top = 0x7f070000;
        public static final int mg_btn_web_margin_bottom = 0x7f070001;
        public static final int mg_child_login_icon_btn_margin_left = 0x7f070002;
        public static final int mg_child_login_icon_margin_top = 0x7f070003;
        public static final int mg_child_login_icon_size = 0x7f070004;
        public static final int mg_contact_Layout_height = 0x7f070005;
        public static final int mg_contact_Layout_item_height = 0x7f070006;
        public static final int mg_contact_Layout_item_width = 0x7f070007;
        public static final int mg_contact_Layout_width = 0x7f070008;
        public static final int mg_contact_copy_btn_height = 0x7f070009;
        public static final int mg_contact_copy_btn_width = 0x7f07000a;
        public static final int mg_contact_view_text_size = 0x7f07000b;
        public static final int mg_dialog_tips_padding = 0x7f07000c;
        public static final int mg_dialog_tips_padding2 = 0x7f07000d;
        public static final int mg_form_label_height = 0x7f07000e;
        public static final int mg_form_label_width = 0x7f07000f;
        public static final int mg_form_text_size = 0x7f070010;
        public static final int mg_form_text_size2 = 0x7f070011;
        public static final int mg_get_code_height = 0x7f070012;
        public static final int mg_get_code_width = 0x7f070013;
        public static final int mg_history_account_margin_right = 0x7f070014;
        public static final int mg_history_account_padding_bottom = 0x7f070015;
        public static final int mg_history_account_padding_top = 0x7f070016;
        public static final int mg_input_height = 0x7f070017;
        public static final int mg_input_size = 0x7f070018;
        public static final int mg_input_wrap_margin = 0x7f070019;
        public static final int mg_input_wrap_margin_top = 0x7f07001a;
        public static final int mg_pay_oder_height = 0x7f07001b;
        public static final int mg_pay_oder_tip = 0x7f07001c;
        public static final int mg_pay_order_size = 0x7f07001d;
        public static final int mg_return_icon_height = 0x7f07001e;
        public static final int mg_return_icon_width = 0x7f07001f;
        public static final int mg_screen_max_height = 0x7f070020;
        public static final int mg_screen_max_width = 0x7f070021;
        public static final int mg_title_height = 0x7f070022;
        public static final int mg_title_size = 0x7f070023;
        public static final int mg_toast_tip_height = 0x7f070024;
        public static final int mg_toast_tip_icon_height = 0x7f070025;
        public static final int mg_toast_tip_icon_width = 0x7f070026;
        public static final int mohist_utility_large_pad_min_height = 0x7f070027;
        public static final int mohist_utility_large_pad_min_width = 0x7f070028;
        public static final int other_bar_height = 0x7f070029;
        public static final int other_bar_marginBottom = 0x7f07002a;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int mg_add_icon = 0x7f020002;
        public static final int mg_alipay = 0x7f020003;
        public static final int mg_ball = 0x7f020004;
        public static final int mg_bg_radio_input_wrap = 0x7f020005;
        public static final int mg_border1_bg3 = 0x7f020006;
        public static final int mg_border1_bg4 = 0x7f020007;
        public static final int mg_border_bottom = 0x7f020008;
        public static final int mg_border_dialog_input_bottom = 0x7f020009;
        public static final int mg_button = 0x7f02000a;
        public static final int mg_button_normal = 0x7f02000b;
        public static final int mg_button_normal_small = 0x7f02000c;
        public static final int mg_button_press = 0x7f02000d;
        public static final int mg_button_press_small = 0x7f02000e;
        public static final int mg_button_small = 0x7f02000f;
        public static final int mg_check_box = 0x7f020010;
        public static final int mg_check_box_off = 0x7f020011;
        public static final int mg_check_box_on = 0x7f020012;
        public static final int mg_close_icon = 0x7f020013;
        public static final int mg_code_num_icon = 0x7f020014;
        public static final int mg_contact_border = 0x7f020015;
        public static final int mg_dialog_pay_close = 0x7f020016;
        public static final int mg_dot_down = 0x7f020017;
        public static final int mg_dot_up = 0x7f020018;
        public static final int mg_edit_icon = 0x7f020019;
        public static final int mg_esy = 0x7f02001a;
        public static final int mg_esy_close = 0x7f02001b;
        public static final int mg_hongbao1 = 0x7f02001c;
        public static final int mg_hongbao10 = 0x7f02001d;
        public static final int mg_hongbao11 = 0x7f02001e;
        public static final int mg_hongbao12 = 0x7f02001f;
        public static final int mg_hongbao13 = 0x7f020020;
        public static final int mg_hongbao14 = 0x7f020021;
        public static final int mg_hongbao2 = 0x7f020022;
        public static final int mg_hongbao3 = 0x7f020023;
        public static final int mg_hongbao4 = 0x7f020024;
        public static final int mg_hongbao5 = 0x7f020025;
        public static final int mg_hongbao6 = 0x7f020026;
        public static final int mg_hongbao7 = 0x7f020027;
        public static final int mg_hongbao8 = 0x7f020028;
        public static final int mg_hongbao9 = 0x7f020029;
        public static final int mg_hongbao_show = 0x7f02002a;
        public static final int mg_index_sbutton12 = 0x7f02002b;
        public static final int mg_item_close = 0x7f02002c;
        public static final int mg_login_account = 0x7f02002d;
        public static final int mg_login_pwd = 0x7f02002e;
        public static final int mg_logo = 0x7f02002f;
        public static final int mg_phone_num_icon = 0x7f020030;
        public static final int mg_return_icon = 0x7f020031;
        public static final int mg_wx = 0x7f020032;

        private drawable() {
        }
    }

    public static final class id {
        public static final int account_data = 0x7f080000;
        public static final int account_data_del = 0x7f080001;
        public static final int account_esy_btn = 0x7f080002;
        public static final int account_esy_btn2 = 0x7f080003;
        public static final int account_list_view = 0x7f080004;
        public static final int account_reg_user_name_input = 0x7f080005;
        public static final int account_reg_user_password_input = 0x7f080006;
        public static final int btn = 0x7f080007;
        public static final int btn_child_login_close = 0x7f080008;
        public static final int btn_child_login_dialog_tip_close = 0x7f080009;
        public static final int btn_code_find = 0x7f08000a;
        public static final int btn_confirm = 0x7f08000b;
        public static final int btn_createrole = 0x7f08000c;
        public static final int btn_entergame = 0x7f08000d;
        public static final int btn_forget = 0x7f08000e;
        public static final int btn_get_code = 0x7f08000f;
        public static final int btn_history = 0x7f080010;
        public static final int btn_history_bg = 0x7f080011;
        public static final int btn_login = 0x7f080012;
        public static final int btn_login_account_reg = 0x7f080013;
        public static final int btn_login_visitors = 0x7f080014;
        public static final int btn_new_account = 0x7f080015;
        public static final int btn_next = 0x7f080016;
        public static final int btn_next_confirm = 0x7f080017;
        public static final int btn_pay = 0x7f080018;
        public static final int btn_phone_register = 0x7f080019;
        public static final int btn_roleup = 0x7f08001a;
        public static final int btn_switch_account_reg = 0x7f08001b;
        public static final int btn_switch_account_register = 0x7f08001c;
        public static final int btn_switch_contact = 0x7f08001d;
        public static final int btn_switch_find = 0x7f08001e;
        public static final int btn_switch_home = 0x7f08001f;
        public static final int btn_switch_login = 0x7f080020;
        public static final int btn_switch_next = 0x7f080021;
        public static final int btn_switch_phone_login = 0x7f080022;
        public static final int btn_switch_phone_register = 0x7f080023;
        public static final int btn_switch_register2 = 0x7f080024;
        public static final int btn_switch_register3 = 0x7f080025;
        public static final int btn_switch_to_contact = 0x7f080026;
        public static final int btn_switch_visitors = 0x7f080027;
        public static final int btn_test = 0x7f080028;
        public static final int check_box_account = 0x7f080029;
        public static final int check_box_visitors = 0x7f08002a;
        public static final int child_login_tips_view = 0x7f08002b;
        public static final int contact_btn_copy = 0x7f08002c;
        public static final int contact_img = 0x7f08002d;
        public static final int contact_title = 0x7f08002e;
        public static final int contact_view_text = 0x7f08002f;
        public static final int dialog_cancel = 0x7f080030;
        public static final int dialog_confirm = 0x7f080031;
        public static final int dialog_input = 0x7f080032;
        public static final int dialog_input_view = 0x7f080033;
        public static final int dialog_tips_text = 0x7f080034;
        public static final int dialog_tips_view = 0x7f080035;
        public static final int dialog_title = 0x7f080036;
        public static final int dialog_view_parent = 0x7f080037;
        public static final int exChange_login = 0x7f080038;
        public static final int find_pwd_code = 0x7f080039;
        public static final int find_pwd_new = 0x7f08003a;
        public static final int find_pwd_new_again = 0x7f08003b;
        public static final int find_pwd_phone_number = 0x7f08003c;
        public static final int item_change = 0x7f08003d;
        public static final int item_nick_name = 0x7f08003e;
        public static final int item_remark = 0x7f08003f;
        public static final int login_user_name_input = 0x7f080040;
        public static final int login_user_password_input = 0x7f080041;
        public static final int login_view_parent = 0x7f080042;
        public static final int mg_action_bar_container = 0x7f080043;
        public static final int mg_bg_title_width = 0x7f080044;
        public static final int mg_bg_title_width_phone_reg = 0x7f080045;
        public static final int mg_bg_title_width_register = 0x7f080046;
        public static final int mg_bg_title_width_register_account = 0x7f080047;
        public static final int mg_child_login_view_title = 0x7f080048;
        public static final int mg_dialog_Message = 0x7f080049;
        public static final int mg_dialog_NegativeButton = 0x7f08004a;
        public static final int mg_dialog_NeutralButton = 0x7f08004b;
        public static final int mg_dialog_PositiveButton = 0x7f08004c;
        public static final int mg_dialog_content = 0x7f08004d;
        public static final int mg_dialog_other_bar = 0x7f08004e;
        public static final int mg_dialog_title = 0x7f08004f;
        public static final int mg_dialog_titleText = 0x7f080050;
        public static final int mg_findNext_view_title = 0x7f080051;
        public static final int mg_find_view_title = 0x7f080052;
        public static final int mg_game_webView = 0x7f080053;
        public static final int mg_immersion_fits_layout_overlap = 0x7f080054;
        public static final int mg_immersion_navigation_bar_view = 0x7f080055;
        public static final int mg_immersion_status_bar_view = 0x7f080056;
        public static final int mg_login_account_title = 0x7f080057;
        public static final int mg_userInfo_bar = 0x7f080058;
        public static final int nick_name_head = 0x7f080059;
        public static final int other_bar1 = 0x7f08005a;
        public static final int other_bar2 = 0x7f08005b;
        public static final int other_bar3 = 0x7f08005c;
        public static final int other_bar4 = 0x7f08005d;
        public static final int other_bar5 = 0x7f08005e;
        public static final int other_bar6 = 0x7f08005f;
        public static final int other_bar8 = 0x7f080060;
        public static final int other_bar9 = 0x7f080061;
        public static final int pay_order_webView = 0x7f080062;
        public static final int pay_select_btn1 = 0x7f080063;
        public static final int pay_select_btn2 = 0x7f080064;
        public static final int pay_select_close = 0x7f080065;
        public static final int personal_right_view = 0x7f080066;
        public static final int personal_web_view = 0x7f080067;
        public static final int phone_reg_login_button = 0x7f080068;
        public static final int phone_reg_login_check = 0x7f080069;
        public static final int phone_reg_login_code = 0x7f08006a;
        public static final int phone_reg_login_getCode = 0x7f08006b;
        public static final int phone_reg_login_pass = 0x7f08006c;
        public static final int phone_reg_login_phoneNum = 0x7f08006d;
        public static final int phone_register_code = 0x7f08006e;
        public static final int phone_register_number = 0x7f08006f;
        public static final int scr_test = 0x7f080070;
        public static final int select_access_list = 0x7f080071;
        public static final int select_access_list_mark = 0x7f080072;
        public static final int select_user_name = 0x7f080073;
        public static final int text_tip = 0x7f080074;
        public static final int tips_view = 0x7f080075;
        public static final int toast_text = 0x7f080076;
        public static final int toast_text2 = 0x7f080077;
        public static final int tv_showaccount = 0x7f080078;
        public static final int video_bg = 0x7f080079;
        public static final int view_account_reg = 0x7f08007a;
        public static final int view_contact = 0x7f08007b;
        public static final int view_find = 0x7f08007c;
        public static final int view_find_next = 0x7f08007d;
        public static final int view_login = 0x7f08007e;
        public static final int view_phone_login = 0x7f08007f;
        public static final int view_phone_reg = 0x7f080080;
        public static final int view_select_account = 0x7f080081;
        public static final int view_visitors = 0x7f080082;
        public static final int view_web_view = 0x7f080083;
        public static final int visitors_user_name_input = 0x7f080084;
        public static final int visitors_user_password_input = 0x7f080085;
        public static final int webViewClose = 0x7f080086;
        public static final int web_browser = 0x7f080087;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f090000;
        public static final int activity_simulate = 0x7f090001;
        public static final int mg_dialog = 0x7f090002;
        public static final int mg_dilog_tip = 0x7f090003;
        public static final int mg_history_account_item = 0x7f090004;
        public static final int mg_item = 0x7f090005;
        public static final int mg_loading = 0x7f090006;
        public static final int mg_login_view = 0x7f090007;
        public static final int mg_pay_order = 0x7f090008;
        public static final int mg_pay_select = 0x7f090009;
        public static final int mg_personal_view = 0x7f09000a;
        public static final int mg_toast_layout = 0x7f09000b;
        public static final int mg_web_game = 0x7f09000c;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_app = 0x7f0a0000;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f030000;
        public static final int hours_ago = 0x7f030001;
        public static final int just_now = 0x7f030002;
        public static final int mg_app_name = 0x7f030003;
        public static final int mg_value_account = 0x7f030004;
        public static final int mg_value_pass = 0x7f030005;
        public static final int minutes_ago = 0x7f030006;

        private string() {
        }
    }

    public static final class style {
        public static final int MGActivity = 0x7f040004;
        public static final int MGAnimTop = 0x7f040005;
        public static final int MGDialog = 0x7f040006;
        public static final int MGPersonalActivity = 0x7f040007;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_config = 0x7f0b0000;

        private xml() {
        }
    }
}
