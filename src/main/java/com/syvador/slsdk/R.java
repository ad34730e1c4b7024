package com.syvador.slsdk;

public final class R
{
  private R() {}

  public static final class anim
  {
    public static final int mg_push_left_in = 2131034112;
    public static final int mg_push_left_out = 2131034113;
    public static final int mg_push_top_in = 2131034114;
    public static final int mg_push_top_out = 2131034115;

    private anim() {}
  }

  public static final class color
  {
    public static final int background_light_dark = 2131099648;
    public static final int black = 2131099649;
    public static final int colorAccent = 2131099650;
    public static final int colorControlActivated = 2131099651;
    public static final int colorPrimaryDark = 2131099652;
    public static final int colorSplashBackground = 2131099653;
    public static final int colorToolbarText = 2131099654;
    public static final int colorTransparent = 2131099655;
    public static final int defaultDivisionLine = 2131099656;
    public static final int defaultHintText = 2131099657;
    public static final int defaultLinkText = 2131099658;
    public static final int defaultMainText = 2131099659;
    public static final int mg_black = 2131099660;
    public static final int mg_white = 2131099661;
    public static final int switch_blue = 2131099665;
    public static final int w1 = 2131099668;
    public static final int w2 = 2131099669;
    public static final int w3 = 2131099670;
    public static final int w4 = 2131099671;
    public static final int w5 = 2131099672;
    public static final int white = 2131099673;

    private color() {}
  }

  public static final class dimen
  {
    public static final int mg_bg_title_margin_top = 2131165184;
    public static final int mg_btn_web_margin_bottom = 2131165185;
    public static final int mg_child_login_icon_btn_margin_left = 2131165186;
    public static final int mg_child_login_icon_margin_top = 2131165187;
    public static final int mg_child_login_icon_size = 2131165188;
    public static final int mg_contact_Layout_height = 2131165189;
    public static final int mg_contact_Layout_item_height = 2131165190;
    public static final int mg_contact_Layout_item_width = 2131165191;
    public static final int mg_contact_Layout_width = 2131165192;
    public static final int mg_contact_copy_btn_height = 2131165193;
    public static final int mg_contact_copy_btn_width = 2131165194;
    public static final int mg_contact_view_text_size = 2131165195;
    public static final int mg_dialog_tips_padding = 2131165196;
    public static final int mg_dialog_tips_padding2 = 2131165197;
    public static final int mg_form_label_height = 2131165198;
    public static final int mg_form_label_width = 2131165199;
    public static final int mg_form_text_size = 2131165200;
    public static final int mg_form_text_size2 = 2131165201;
    public static final int mg_get_code_height = 2131165202;
    public static final int mg_get_code_width = 2131165203;
    public static final int mg_history_account_margin_right = 2131165204;
    public static final int mg_history_account_padding_bottom = 2131165205;
    public static final int mg_history_account_padding_top = 2131165206;
    public static final int mg_input_height = 2131165207;
    public static final int mg_input_size = 2131165208;
    public static final int mg_input_wrap_margin = 2131165209;
    public static final int mg_input_wrap_margin_top = 2131165210;
    public static final int mg_pay_oder_height = 2131165211;
    public static final int mg_pay_oder_tip = 2131165212;
    public static final int mg_pay_order_size = 2131165213;
    public static final int mg_return_icon_height = 2131165214;
    public static final int mg_return_icon_width = 2131165215;
    public static final int mg_screen_max_height = 2131165216;
    public static final int mg_screen_max_width = 2131165217;
    public static final int mg_title_height = 2131165218;
    public static final int mg_title_size = 2131165219;
    public static final int mg_toast_tip_height = 2131165220;
    public static final int mg_toast_tip_icon_height = 2131165221;
    public static final int mg_toast_tip_icon_width = 2131165222;
    public static final int mohist_utility_large_pad_min_height = 2131165223;
    public static final int mohist_utility_large_pad_min_width = 2131165224;
    public static final int other_bar_height = 2131165225;
    public static final int other_bar_marginBottom = 2131165226;

    private dimen() {}
  }

  public static final class drawable
  {
    public static final int mg_add_icon = 2130837506;
    public static final int mg_alipay = 2130837507;
    public static final int mg_ball = 2130837508;
    public static final int mg_bg_radio_input_wrap = 2130837509;
    public static final int mg_border1_bg3 = 2130837510;
    public static final int mg_border1_bg4 = 2130837511;
    public static final int mg_border_bottom = 2130837512;
    public static final int mg_border_dialog_input_bottom = 2130837513;
    public static final int mg_button = 2130837514;
    public static final int mg_button_normal = 2130837515;
    public static final int mg_button_normal_small = 2130837516;
    public static final int mg_button_press = 2130837517;
    public static final int mg_button_press_small = 2130837518;
    public static final int mg_button_small = 2130837519;
    public static final int mg_check_box = 2130837520;
    public static final int mg_check_box_off = 2130837521;
    public static final int mg_check_box_on = 2130837522;
    public static final int mg_close_icon = 2130837523;
    public static final int mg_code_num_icon = 2130837524;
    public static final int mg_contact_border = 2130837525;
    public static final int mg_dialog_pay_close = 2130837526;
    public static final int mg_dot_down = 2130837527;
    public static final int mg_dot_up = 2130837528;
    public static final int mg_edit_icon = 2130837529;
    public static final int mg_esy = 2130837530;
    public static final int mg_esy_close = 2130837531;
    public static final int mg_hongbao1 = 2130837532;
    public static final int mg_hongbao10 = 2130837533;
    public static final int mg_hongbao11 = 2130837534;
    public static final int mg_hongbao12 = 2130837535;
    public static final int mg_hongbao13 = 2130837536;
    public static final int mg_hongbao14 = 2130837537;
    public static final int mg_hongbao2 = 2130837538;
    public static final int mg_hongbao3 = 2130837539;
    public static final int mg_hongbao4 = 2130837540;
    public static final int mg_hongbao5 = 2130837541;
    public static final int mg_hongbao6 = 2130837542;
    public static final int mg_hongbao7 = 2130837543;
    public static final int mg_hongbao8 = 2130837544;
    public static final int mg_hongbao9 = 2130837545;
    public static final int mg_hongbao_show = 2130837546;
    public static final int mg_index_sbutton12 = 2130837547;
    public static final int mg_item_close = 2130837548;
    public static final int mg_login_account = 2130837549;
    public static final int mg_login_pwd = 2130837550;
    public static final int mg_logo = 2130837551;
    public static final int mg_phone_num_icon = 2130837552;
    public static final int mg_return_icon = 2130837553;
    public static final int mg_wx = 2130837554;

    private drawable() {}
  }

  public static final class id
  {
    public static final int account_data = 2131230720;
    public static final int account_data_del = 2131230721;
    public static final int account_esy_btn = 2131230722;
    public static final int account_esy_btn2 = 2131230723;
    public static final int account_list_view = 2131230724;
    public static final int account_reg_user_name_input = 2131230725;
    public static final int account_reg_user_password_input = 2131230726;
    public static final int btn = 2131230727;
    public static final int btn_child_login_close = 2131230728;
    public static final int btn_child_login_dialog_tip_close = 2131230729;
    public static final int btn_code_find = 2131230730;
    public static final int btn_confirm = 2131230731;
    public static final int btn_forget = 2131230734;
    public static final int btn_get_code = 2131230735;
    public static final int btn_history = 2131230736;
    public static final int btn_history_bg = 2131230737;
    public static final int btn_login = 2131230738;
    public static final int btn_login_account_reg = 2131230739;
    public static final int btn_login_visitors = 2131230740;
    public static final int btn_new_account = 2131230741;
    public static final int btn_next = 2131230742;
    public static final int btn_next_confirm = 2131230743;
    public static final int btn_phone_register = 2131230745;
    public static final int btn_switch_account_reg = 2131230747;
    public static final int btn_switch_account_register = 2131230748;
    public static final int btn_switch_contact = 2131230749;
    public static final int btn_switch_find = 2131230750;
    public static final int btn_switch_home = 2131230751;
    public static final int btn_switch_login = 2131230752;
    public static final int btn_switch_next = 2131230753;
    public static final int btn_switch_phone_login = 2131230754;
    public static final int btn_switch_phone_register = 2131230755;
    public static final int btn_switch_register2 = 2131230756;
    public static final int btn_switch_register3 = 2131230757;
    public static final int btn_switch_to_contact = 2131230758;
    public static final int btn_switch_visitors = 2131230759;
    public static final int check_box_account = 2131230761;
    public static final int check_box_visitors = 2131230762;
    public static final int child_login_tips_view = 2131230763;
    public static final int contact_btn_copy = 2131230764;
    public static final int contact_img = 2131230765;
    public static final int contact_title = 2131230766;
    public static final int contact_view_text = 2131230767;
    public static final int dialog_cancel = 2131230768;
    public static final int dialog_confirm = 2131230769;
    public static final int dialog_input = 2131230770;
    public static final int dialog_input_view = 2131230771;
    public static final int dialog_tips_text = 2131230772;
    public static final int dialog_tips_view = 2131230773;
    public static final int dialog_title = 2131230774;
    public static final int dialog_view_parent = 2131230775;
    public static final int exChange_login = 2131230776;
    public static final int find_pwd_code = 2131230777;
    public static final int find_pwd_new = 2131230778;
    public static final int find_pwd_new_again = 2131230779;
    public static final int find_pwd_phone_number = 2131230780;
    public static final int item_change = 2131230781;
    public static final int item_nick_name = 2131230782;
    public static final int item_remark = 2131230783;
    public static final int login_user_name_input = 2131230784;
    public static final int login_user_password_input = 2131230785;
    public static final int login_view_parent = 2131230786;
    public static final int mg_action_bar_container = 2131230787;
    public static final int mg_bg_title_width = 2131230788;
    public static final int mg_bg_title_width_phone_reg = 2131230789;
    public static final int mg_bg_title_width_register = 2131230790;
    public static final int mg_bg_title_width_register_account = 2131230791;
    public static final int mg_child_login_view_title = 2131230792;
    public static final int mg_dialog_Message = 2131230793;
    public static final int mg_dialog_NegativeButton = 2131230794;
    public static final int mg_dialog_NeutralButton = 2131230795;
    public static final int mg_dialog_PositiveButton = 2131230796;
    public static final int mg_dialog_content = 2131230797;
    public static final int mg_dialog_other_bar = 2131230798;
    public static final int mg_dialog_title = 2131230799;
    public static final int mg_dialog_titleText = 2131230800;
    public static final int mg_findNext_view_title = 2131230801;
    public static final int mg_find_view_title = 2131230802;
    public static final int mg_game_webView = 2131230803;
    public static final int mg_immersion_fits_layout_overlap = 2131230804;
    public static final int mg_immersion_navigation_bar_view = 2131230805;
    public static final int mg_immersion_status_bar_view = 2131230806;
    public static final int mg_login_account_title = 2131230807;
    public static final int mg_userInfo_bar = 2131230808;
    public static final int nick_name_head = 2131230809;
    public static final int other_bar1 = 2131230810;
    public static final int other_bar2 = 2131230811;
    public static final int other_bar3 = 2131230812;
    public static final int other_bar4 = 2131230813;
    public static final int other_bar5 = 2131230814;
    public static final int other_bar6 = 2131230815;
    public static final int other_bar8 = 2131230816;
    public static final int other_bar9 = 2131230817;
    public static final int pay_order_webView = 2131230818;
    public static final int pay_select_btn1 = 2131230819;
    public static final int pay_select_btn2 = 2131230820;
    public static final int pay_select_close = 2131230821;
    public static final int personal_right_view = 2131230822;
    public static final int personal_web_view = 2131230823;
    public static final int phone_reg_login_button = 2131230824;
    public static final int phone_reg_login_check = 2131230825;
    public static final int phone_reg_login_code = 2131230826;
    public static final int phone_reg_login_getCode = 2131230827;
    public static final int phone_reg_login_pass = 2131230828;
    public static final int phone_reg_login_phoneNum = 2131230829;
    public static final int phone_register_code = 2131230830;
    public static final int phone_register_number = 2131230831;
    public static final int select_access_list = 2131230833;
    public static final int select_access_list_mark = 2131230834;
    public static final int select_user_name = 2131230835;
    public static final int text_tip = 2131230836;
    public static final int tips_view = 2131230837;
    public static final int toast_text = 2131230838;
    public static final int toast_text2 = 2131230839;
    public static final int view_account_reg = 2131230842;
    public static final int view_contact = 2131230843;
    public static final int view_find = 2131230844;
    public static final int view_find_next = 2131230845;
    public static final int view_login = 2131230846;
    public static final int view_phone_login = 2131230847;
    public static final int view_phone_reg = 2131230848;
    public static final int view_select_account = 2131230849;
    public static final int view_visitors = 2131230850;
    public static final int view_web_view = 2131230851;
    public static final int visitors_user_name_input = 2131230852;
    public static final int visitors_user_password_input = 2131230853;
    public static final int webViewClose = 2131230854;
    public static final int web_browser = 2131230855;

    private id() {}
  }

  public static final class layout
  {
    public static final int activity_simulate = 2131296257;
    public static final int mg_dialog = 2131296258;
    public static final int mg_dilog_tip = 2131296259;
    public static final int mg_history_account_item = 2131296260;
    public static final int mg_item = 2131296261;
    public static final int mg_loading = 2131296262;
    public static final int mg_login_view = 2131296263;
    public static final int mg_pay_order = 2131296264;
    public static final int mg_pay_select = 2131296265;
    public static final int mg_personal_view = 2131296266;
    public static final int mg_toast_layout = 2131296267;
    public static final int mg_web_game = 2131296268;

    private layout() {}
  }

  public static final class string
  {
    public static final int app_name = 2130903040;
    public static final int hours_ago = 2130903041;
    public static final int just_now = 2130903042;
    public static final int mg_app_name = 2130903043;
    public static final int mg_value_account = 2130903044;
    public static final int mg_value_pass = 2130903045;
    public static final int minutes_ago = 2130903046;

    private string() {}
  }

  public static final class style
  {
    public static final int MGActivity = 2130968580;
    public static final int MGAnimTop = 2130968581;
    public static final int MGDialog = 2130968582;
    public static final int MGPersonalActivity = 2130968583;

    private style() {}
  }

  public static final class xml
  {
    public static final int network_config = 2131427328;

    private xml() {}
  }
}
