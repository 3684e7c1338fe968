package com.albeza.shop_library;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int add_icon = 2131230813;
        public static final int back_nor = 2131230838;
        public static final int back_pre = 2131230839;
        public static final int bg2_img = 2131230846;
        public static final int bg_dialog_left_white = 2131230847;
        public static final int bg_dialog_right_white = 2131230848;
        public static final int bg_img = 2131230849;
        public static final int btn_blue_bg_select = 2131230870;
        public static final int btn_caution = 2131230871;
        public static final int btn_caution_nor = 2131230872;
        public static final int btn_device_reg_nor = 2131230877;
        public static final int btn_device_reg_nor_nosimple = 2131230878;
        public static final int btn_device_reg_sel = 2131230879;
        public static final int btn_device_reg_sel_nosimple = 2131230880;
        public static final int btn_get_code_select = 2131230885;
        public static final int btn_gray_bg_select = 2131230886;
        public static final int btn_scan = 2131230910;
        public static final int btn_scan_apply_sel = 2131230911;
        public static final int btn_scan_nor = 2131230912;
        public static final int btn_scan_reg_nor = 2131230913;
        public static final int btn_scan_reg_nor_nosimple = 2131230914;
        public static final int btn_scan_reg_sel = 2131230915;
        public static final int btn_scan_reg_sel_nosimple = 2131230916;
        public static final int btn_simple_reg_sel = 2131230922;
        public static final int cancel_btn_nor = 2131230943;
        public static final int cancel_btn_pre = 2131230944;
        public static final int caoshi_btn_pree = 2131230949;
        public static final int cb_happy_nor = 2131230960;
        public static final int cb_happy_sel = 2131230961;
        public static final int check_sel = 2131230975;
        public static final int chefang_btn_pree = 2131230977;
        public static final int dialog_btn_select_bg = 2131231077;
        public static final int dialog_btn_text_selector_bg = 2131231078;
        public static final int dialog_cancel_btn_selector = 2131231079;
        public static final int dialog_cancel_text_color_selector = 2131231080;
        public static final int dialog_cancle = 2131231081;
        public static final int dialog_main_bg = 2131231087;
        public static final int dialog_progress_bg = 2131231088;
        public static final int dialog_progress_loading_bg = 2131231089;
        public static final int dialog_t1_img = 2131231091;
        public static final int dialog_title_bg = 2131231092;
        public static final int dianqi_btn_pree = 2131231095;
        public static final int dianzi_btn_pree = 2131231097;
        public static final int eye_sel = 2131231116;
        public static final int fuzhuang_btn_pree = 2131231225;
        public static final int gridpassword_bg_default = 2131231235;
        public static final int guide_1 = 2131231236;
        public static final int guide_2 = 2131231237;
        public static final int guide_3 = 2131231238;
        public static final int guide_4 = 2131231239;
        public static final int horizontal_item_bg_select = 2131231248;
        public static final int imcc_server = 2131231293;
        public static final int imcc_server_hold = 2131231294;
        public static final int imcc_server_normal = 2131231295;
        public static final int item_list_select_bg = 2131231316;
        public static final int jiayou_btn_pree = 2131231320;
        public static final int jiudian_btn_pree = 2131231322;
        public static final int location = 2131231397;
        public static final int meirong_btn_pree = 2131231417;
        public static final int money_box = 2131231432;
        public static final int my_sel = 2131231443;
        public static final int piao_btn_pree = 2131231488;
        public static final int pulltorefresh_header_footer_bg = 2131231507;
        public static final int pulltorefresh_icon_loading = 2131231508;
        public static final int pulltorefresh_progress_loading_bg = 2131231509;
        public static final int quanbu_btn_pree = 2131231517;
        public static final int req_btn_device_reg_sel = 2131231543;
        public static final int req_btn_scan_reg_sel = 2131231545;
        public static final int right_arrow_nor = 2131231548;
        public static final int service_sel = 2131231578;
        public static final int shop_sel = 2131231602;
        public static final int shopping_sel = 2131231604;
        public static final int sign_hint = 2131231609;
        public static final int tick_nor = 2131231658;
        public static final int tick_sel = 2131231659;
        public static final int ticket_01 = 2131231660;
        public static final int titlebar_back_bg_select = 2131231667;
        public static final int titlebar_text_color_select = 2131231668;
        public static final int tongyong_btn_nor = 2131231674;
        public static final int tongyong_btn_pree = 2131231675;
        public static final int vip_system_sel = 2131231737;
        public static final int wode_red_img = 2131231774;
        public static final int yinshi_btn_pree = 2131231782;
        public static final int yule_btn_pree = 2131231786;
        public static final int zhubao_btn_pree = 2131231790;
        public static final int zixun_btn_pree = 2131231792;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int customer_view = 2131427523;
        public static final int dialog_custom_layout = 2131427545;
        public static final int divider = 2131427563;
        public static final int gridpasswordview = 2131427584;
        public static final int textview = 2131427708;
        public static final int view_horizontal_itemview = 2131427729;
        public static final int view_label_edittext = 2131427731;
        public static final int view_left_right_text = 2131427732;
        public static final int view_titlebar = 2131427735;

        private layout() {
        }
    }

    public static final class anim {
        public static final int dialog_buttom_enter = 2130771993;
        public static final int dialog_buttom_exit = 2130771994;
        public static final int dialog_top_enter = 2130771995;
        public static final int dialog_top_exit = 2130771996;
        public static final int push_left_in = 2130771999;
        public static final int push_left_out = 2130772000;
        public static final int push_right_in = 2130772001;
        public static final int push_right_out = 2130772002;

        private anim() {
        }
    }

    public static final class id {
        public static final int Verticalloading = 2131296266;
        public static final int bar = 2131296305;
        public static final int btnGroup = 2131296317;
        public static final int btn_one = 2131296362;
        public static final int custom_layout = 2131296448;
        public static final int et_input = 2131296506;
        public static final int horizontal_loadGroup = 2131296573;
        public static final int inputView = 2131296641;
        public static final int iv_alert = 2131296668;
        public static final int line_b_view = 2131296860;
        public static final int line_t_view = 2131296861;
        public static final int loading = 2131296930;
        public static final int message = 2131297033;
        public static final int messageGroup = 2131297034;
        public static final int numberPassword = 2131297064;
        public static final int rl_itemview = 2131297171;
        public static final int rlayout_right = 2131297202;
        public static final int textPassword = 2131297325;
        public static final int textVisiblePassword = 2131297331;
        public static final int textWebPassword = 2131297332;
        public static final int title = 2131297338;
        public static final int title_bg = 2131297342;
        public static final int tv_back = 2131297386;
        public static final int tv_cancel = 2131297396;
        public static final int tv_hiv_iconLeft = 2131297445;
        public static final int tv_hiv_iconRight = 2131297446;
        public static final int tv_hiv_leftText = 2131297447;
        public static final int tv_hiv_rightText = 2131297448;
        public static final int tv_left = 2131297508;
        public static final int tv_let_label = 2131297511;
        public static final int tv_let_right = 2131297512;
        public static final int tv_ok = 2131297537;
        public static final int tv_one_ok = 2131297538;
        public static final int tv_right = 2131297573;
        public static final int tv_rightsecond = 2131297575;
        public static final int tv_title = 2131297633;
        public static final int vertical_line_view = 2131297732;
        public static final int vertical_loadGroup = 2131297733;
        public static final int verticalbar = 2131297734;

        private id() {
        }
    }

    public static final class mipmap {
        public static final int icon = 2131492873;
        public static final int logo = 2131492950;
        public static final int welcome = 2131492962;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_hostNum = 2131623992;
        public static final int app_name = 2131623993;
        public static final int app_no = 2131623994;
        public static final int app_old_name = 2131623995;
        public static final int app_type = 2131623996;
        public static final int app_xieyi = 2131623998;
        public static final int app_xy_glj = 2131623999;
        public static final int app_xy_hlf = 2131624000;
        public static final int lib_app_name = 2131624336;
        public static final int lib_baidu_key = 2131624337;
        public static final int lib_jpush_key = 2131624338;
        public static final int lib_jpush_master_key = 2131624339;
        public static final int lib_phone = 2131624340;
        public static final int lib_product_type = 2131624341;
        public static final int lib_product_type_cn = 2131624342;
        public static final int lib_team_id = 2131624343;
        public static final int lib_umeng_key = 2131624344;
        public static final int lib_wechat_key = 2131624345;
        public static final int lib_wechat_master_Secret = 2131624346;
        public static final int xy_name = 2131624927;
        public static final int cancel = 2131624056;
        public static final int loading = 2131624365;
        public static final int ok = 2131624440;

        private string() {
        }
    }

    public static final class color {
        public static final int anhei = 2131099679;
        public static final int black = 2131099686;
        public static final int clerk_bg = 2131099715;
        public static final int clerk_btn_bg_color = 2131099716;
        public static final int clerk_btn_text_color = 2131099717;
        public static final int color969696 = 2131099719;
        public static final int dialog_btn_hold_bg = 2131099764;
        public static final int dialog_btn_hold_textColor = 2131099765;
        public static final int dialog_btn_normal_bg = 2131099766;
        public static final int dialog_btn_normal_textColor = 2131099767;
        public static final int dialog_line_bg_Color = 2131099768;
        public static final int dialog_listview_item_textColor = 2131099769;
        public static final int dialog_loading_textColor = 2131099770;
        public static final int dialog_message_textColor = 2131099771;
        public static final int dialog_title_textColor = 2131099772;
        public static final int gray_text_color_2 = 2131099793;
        public static final int green = 2131099804;
        public static final int horizontal_item_bg_pre = 2131099819;
        public static final int huangse = 2131099820;
        public static final int left_text_color = 2131099844;
        public static final int lrt_grey = 2131099850;
        public static final int lrt_textColor = 2131099851;
        public static final int red_2 = 2131099898;
        public static final int right_text_color = 2131099902;
        public static final int right_text_insurance_color = 2131099903;
        public static final int style_btn_color_nor = 2131099933;
        public static final int style_btn_color_pre = 2131099934;
        public static final int style_color = 2131099935;
        public static final int titlebar_bg_color = 2131099950;
        public static final int titlebar_hold_textColor = 2131099951;
        public static final int titlebar_normal_textColor = 2131099952;
        public static final int white = 2131099989;

        private color() {
        }
    }

    public static final class dimen {
        public static final int dialog_btn_textSize = 2131165327;
        public static final int dialog_loading_textSize = 2131165328;
        public static final int dialog_message_textSize = 2131165329;
        public static final int dialog_title_textSize = 2131165330;
        public static final int header_footer_left_right_padding = 2131165341;
        public static final int header_footer_top_bottom_padding = 2131165342;
        public static final int indicator_corner_radius = 2131165353;
        public static final int indicator_internal_padding = 2131165354;
        public static final int indicator_right_padding = 2131165355;
        public static final int label_bar_height = 2131165366;
        public static final int label_edittext_textSize = 2131165367;
        public static final int textSize_14 = 2131165496;
        public static final int title_bar_height = 2131165498;

        private dimen() {
        }
    }

    public static final class style {
        public static final int AnimFade_Buttom = 2131689479;
        public static final int AnimFade_Top = 2131689480;
        public static final int GridPasswordView = 2131689660;
        public static final int GridPasswordView_Divider = 2131689661;
        public static final int GridPasswordView_EditText = 2131689662;
        public static final int GridPasswordView_TextView = 2131689663;
        public static final int RightIn_LeftOut = 2131689677;
        public static final int dialog_custom_buttom_enter_style = 2131689887;
        public static final int dialog_custom_style = 2131689888;
        public static final int dialog_custom_top_enter_style = 2131689889;
        public static final int dialog_sign_style = 2131689890;

        private style() {
        }
    }

    public static final class attr {
        public static final int background_Color = 2130968639;
        public static final int centerTitle = 2130968678;
        public static final int dividerColor = 2130968743;
        public static final int dividerWidth = 2130968747;
        public static final int editPaddingLft = 2130968758;
        public static final int editTxtColor = 2130968762;
        public static final int hintText = 2130968808;
        public static final int hintTextColor = 2130968810;
        public static final int iconLeft = 2130968814;
        public static final int iconRight = 2130968815;
        public static final int isEdit = 2130968823;
        public static final int isNumber = 2130968826;
        public static final int labelPaddingLeft = 2130968837;
        public static final int labelText = 2130968838;
        public static final int labelTextColor = 2130968839;
        public static final int labelTextIsShow = 2130968840;
        public static final int leftDrawable = 2130968905;
        public static final int leftMinWid = 2130968906;
        public static final int leftText = 2130968907;
        public static final int left_Text = 2130968908;
        public static final int lrtLeftColor = 2130968925;
        public static final int lrtRightColor = 2130968926;
        public static final int maxLength = 2130968931;
        public static final int passwordLength = 2130968957;
        public static final int passwordTransformation = 2130968963;
        public static final int passwordType = 2130968964;
        public static final int rightBtnText = 2130968999;
        public static final int rightDrawable = 2130969000;
        public static final int rightText = 2130969001;
        public static final int rightTextColor = 2130969002;
        public static final int rightTextPadding = 2130969003;
        public static final int rightTitle = 2130969004;
        public static final int right_Text = 2130969005;
        public static final int right_text_size = 2130969006;
        public static final int secondrightDrawable = 2130969045;
        public static final int showLeft = 2130969056;
        public static final int showLeftDraw = 2130969057;
        public static final int showLeftText = 2130969058;
        public static final int showRight = 2130969059;
        public static final int showRightBtn = 2130969060;
        public static final int showRightDraw = 2130969061;
        public static final int showRightText = 2130969062;
        public static final int showSecondRight = 2130969063;
        public static final int textColor = 2130969144;
        public static final int textSize = 2130969148;
        public static final int titleBarBg = 2130969160;
        public static final int toLeftGravity = 2130969171;
        public static final int to_right = 2130969172;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] HorizontalItemView = {R.attr.iconLeft, R.attr.iconRight, R.attr.leftText, R.attr.rightText, R.attr.rightTextColor, R.attr.showLeftDraw, R.attr.showLeftText, R.attr.showRightDraw, R.attr.showRightText};
        public static final int HorizontalItemView_iconLeft = 0;
        public static final int HorizontalItemView_iconRight = 1;
        public static final int HorizontalItemView_leftText = 2;
        public static final int HorizontalItemView_rightText = 3;
        public static final int HorizontalItemView_rightTextColor = 4;
        public static final int HorizontalItemView_showLeftDraw = 5;
        public static final int HorizontalItemView_showLeftText = 6;
        public static final int HorizontalItemView_showRightDraw = 7;
        public static final int HorizontalItemView_showRightText = 8;
        public static final int[] LabelEditText = {R.attr.editPaddingLft, R.attr.editTxtColor, R.attr.hintText, R.attr.hintTextColor, R.attr.isEdit, R.attr.isNumber, R.attr.labelPaddingLeft, R.attr.labelText, R.attr.labelTextColor, R.attr.labelTextIsShow, R.attr.leftMinWid, R.attr.maxLength, R.attr.rightBtnText, R.attr.rightTextPadding, R.attr.showRightBtn, R.attr.toLeftGravity};
        public static final int LabelEditText_editPaddingLft = 0;
        public static final int LabelEditText_editTxtColor = 1;
        public static final int LabelEditText_hintText = 2;
        public static final int LabelEditText_hintTextColor = 3;
        public static final int LabelEditText_isEdit = 4;
        public static final int LabelEditText_isNumber = 5;
        public static final int LabelEditText_labelPaddingLeft = 6;
        public static final int LabelEditText_labelText = 7;
        public static final int LabelEditText_labelTextColor = 8;
        public static final int LabelEditText_labelTextIsShow = 9;
        public static final int LabelEditText_leftMinWid = 10;
        public static final int LabelEditText_maxLength = 11;
        public static final int LabelEditText_rightBtnText = 12;
        public static final int LabelEditText_rightTextPadding = 13;
        public static final int LabelEditText_showRightBtn = 14;
        public static final int LabelEditText_toLeftGravity = 15;
        public static final int[] LeftRightText = {R.attr.background_Color, R.attr.left_Text, R.attr.lrtLeftColor, R.attr.lrtRightColor, R.attr.right_Text, R.attr.right_text_size, R.attr.to_right};
        public static final int LeftRightText_background_Color = 0;
        public static final int LeftRightText_left_Text = 1;
        public static final int LeftRightText_lrtLeftColor = 2;
        public static final int LeftRightText_lrtRightColor = 3;
        public static final int LeftRightText_right_Text = 4;
        public static final int LeftRightText_right_text_size = 5;
        public static final int LeftRightText_to_right = 6;
        public static final int[] TitleBar = {R.attr.centerTitle, R.attr.leftDrawable, R.attr.rightDrawable, R.attr.rightTitle, R.attr.secondrightDrawable, R.attr.showLeft, R.attr.showRight, R.attr.showSecondRight, R.attr.titleBarBg};
        public static final int TitleBar_centerTitle = 0;
        public static final int TitleBar_leftDrawable = 1;
        public static final int TitleBar_rightDrawable = 2;
        public static final int TitleBar_rightTitle = 3;
        public static final int TitleBar_secondrightDrawable = 4;
        public static final int TitleBar_showLeft = 5;
        public static final int TitleBar_showRight = 6;
        public static final int TitleBar_showSecondRight = 7;
        public static final int TitleBar_titleBarBg = 8;
        public static final int[] gridPasswordView = {R.attr.dividerColor, R.attr.dividerWidth, R.attr.passwordLength, R.attr.passwordTransformation, R.attr.passwordType, R.attr.textColor, R.attr.textSize};
        public static final int gridPasswordView_dividerColor = 0;
        public static final int gridPasswordView_dividerWidth = 1;
        public static final int gridPasswordView_passwordLength = 2;
        public static final int gridPasswordView_passwordTransformation = 3;
        public static final int gridPasswordView_passwordType = 4;
        public static final int gridPasswordView_textColor = 5;
        public static final int gridPasswordView_textSize = 6;

        private styleable() {
        }
    }
}
