package com.rallador.rec.sdk;

public final class R {
	private R() {}

	public static final class anim {
		public static final int pop_in = 2130968618;
		public static final int pop_out = 2130968619;
		public static final int slide_in_from_bottom = 2130968623;
		public static final int slide_in_from_top = 2130968624;
		public static final int slide_out_to_bottom = 2130968625;
		public static final int slide_out_to_top = 2130968626;

		private anim() {}
	}

	public static final class array {
		public static final int line_colors = 2130903043;

		private array() {}
	}

	public static final class attr {
		public static final int border_color = 2130772071;
		public static final int border_width = 2130772072;
		public static final int ccdp_internalLayout = 2130772112;
		public static final int click_remove_id = 2130772149;
		public static final int collapsed_height = 2130772167;
		public static final int ctp_internalLayout = 2130772236;
		public static final int drag_enabled = 2130772269;
		public static final int drag_handle_id = 2130772270;
		public static final int drag_scroll_start = 2130772271;
		public static final int drag_start_mode = 2130772272;
		public static final int drop_animation_duration = 2130772285;
		public static final int fling_handle_id = 2130772337;
		public static final int float_alpha = 2130772338;
		public static final int float_background_color = 2130772339;
		public static final int internalMaxHeight = 2130772421;
		public static final int internalMaxWidth = 2130772422;
		public static final int internalMinHeight = 2130772423;
		public static final int internalMinWidth = 2130772424;
		public static final int max_drag_scroll_speed = 2130772597;
		public static final int ptrAdapterViewBackground = 2130772739;
		public static final int ptrAnimationStyle = 2130772740;
		public static final int ptrDrawable = 2130772741;
		public static final int ptrDrawableBottom = 2130772742;
		public static final int ptrDrawableEnd = 2130772743;
		public static final int ptrDrawableStart = 2130772744;
		public static final int ptrDrawableTop = 2130772745;
		public static final int ptrHeaderBackground = 2130772746;
		public static final int ptrHeaderSubTextColor = 2130772747;
		public static final int ptrHeaderTextAppearance = 2130772748;
		public static final int ptrHeaderTextColor = 2130772749;
		public static final int ptrListViewExtrasEnabled = 2130772750;
		public static final int ptrMode = 2130772751;
		public static final int ptrOverScroll = 2130772752;
		public static final int ptrRefreshableViewBackground = 2130772753;
		public static final int ptrRotateDrawableWhilePulling = 2130772754;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130772755;
		public static final int ptrShowIndicator = 2130772756;
		public static final int ptrSubHeaderTextAppearance = 2130772757;
		public static final int remove_animation_duration = 2130772771;
		public static final int remove_enabled = 2130772772;
		public static final int remove_mode = 2130772773;
		public static final int selectionDivider = 2130772793;
		public static final int selectionDividerHeight = 2130772794;
		public static final int selectionDividersDistance = 2130772795;
		public static final int show_tip = 2130772818;
		public static final int slide_shuffle_speed = 2130772824;
		public static final int solidColor = 2130772829;
		public static final int sort_enabled = 2130772830;
		public static final int textDimColor = 2130772926;
		public static final int textDimSize = 2130772927;
		public static final int textLightColor = 2130772931;
		public static final int textLightSize = 2130772932;
		public static final int track_drag_sort = 2130773023;
		public static final int use_default_controller = 2130773035;
		public static final int virtualButtonPressedDrawable = 2130773039;

		private attr() {}
	}

	public static final class color {
		public static final int ksw_md_ripple_checked = 2131099782;
		public static final int ksw_md_ripple_normal = 2131099783;
		public static final int ksw_md_solid_checked = 2131099784;
		public static final int ksw_md_solid_checked_disable = 2131099785;
		public static final int ksw_md_solid_disable = 2131099786;
		public static final int ksw_md_solid_normal = 2131099787;
		public static final int ksw_md_solid_shadow = 2131099788;
		public static final int lib_black = 2131099789;
		public static final int lib_gray = 2131099790;
		public static final int lib_green = 2131099791;
		public static final int lib_popup_window_gray = 2131099792;
		public static final int lib_press_color = 2131099793;
		public static final int lib_progress_gray = 2131099794;
		public static final int lib_progress_gray_dark = 2131099795;
		public static final int lib_red = 2131099796;
		public static final int lib_red_press = 2131099797;
		public static final int lib_white = 2131099798;
		public static final int lide_background = 2131099799;
		public static final int lide_background_three = 2131099800;
		public static final int lide_background_two = 2131099801;
		public static final int lide_black = 2131099802;
		public static final int lide_blackgray = 2131099803;
		public static final int lide_blackgray_two = 2131099804;
		public static final int lide_blue = 2131099805;
		public static final int lide_border_line = 2131099806;
		public static final int lide_red = 2131099807;
		public static final int lide_white = 2131099808;
		public static final int lumlinksdk_transparent = 2131099809;
		public static final int wheel_center = 2131099931;

		private color() {}
	}

	public static final class dimen {
		public static final int diver_size = 2131165387;
		public static final int header_footer_left_right_padding = 2131165406;
		public static final int header_footer_top_bottom_padding = 2131165407;
		public static final int indicator_corner_radius = 2131165417;
		public static final int indicator_internal_padding = 2131165418;
		public static final int indicator_right_padding = 2131165419;
		public static final int text_size_center = 2131165724;
		public static final int text_size_hint = 2131165726;
		public static final int text_size_label = 2131165727;
		public static final int text_size_normal = 2131165728;
		public static final int text_size_small = 2131165729;
		public static final int text_title_normal = 2131165730;

		private dimen() {}
	}

	public static final class drawable {
		public static final int clip_point = 2131230871;
		public static final int default_ptr_flip = 2131230897;
		public static final int default_ptr_rotate = 2131230898;
		public static final int dialog_bg = 2131230910;
		public static final int dialog_cancle = 2131230911;
		public static final int dialog_cancle_bg_normal = 2131230912;
		public static final int dialog_cancle_bg_press = 2131230913;
		public static final int dialog_ok = 2131230914;
		public static final int dialog_ok_bg_normal = 2131230915;
		public static final int dialog_ok_bg_press = 2131230916;
		public static final int dialog_single_ok = 2131230917;
		public static final int dialog_single_ok_bg_normal = 2131230918;
		public static final int dialog_single_ok_bg_press = 2131230919;
		public static final int edit_bg = 2131230924;
		public static final int ic_launcher = 2131230934;
		public static final int icon_custom_dimming = 2131231000;
		public static final int icon_edit_white = 2131231030;
		public static final int icon_history_white = 2131231091;
		public static final int icon_password_hide_gray = 2131231118;
		public static final int icon_password_show_gray = 2131231120;
		public static final int icon_reset_white = 2131231130;
		public static final int icon_show_password_selector_gray = 2131231169;
		public static final int icon_upgrade_white = 2131231203;
		public static final int img_backg_list = 2131231214;
		public static final int indicator_arrow = 2131231221;
		public static final int indicator_bg_bottom = 2131231222;
		public static final int indicator_bg_top = 2131231223;
		public static final int scrubber_control_disabled_holo = 2131231268;
		public static final int scrubber_control_focused_holo = 2131231269;
		public static final int scrubber_control_normal_holo = 2131231270;
		public static final int scrubber_control_pressed_holo = 2131231271;
		public static final int seek_arc_control_selector = 2131231272;
		public static final int tips_back = 2131231294;
		public static final int wheel_bg = 2131231301;
		public static final int wheel_val = 2131231302;

		private drawable() {}
	}

	public static final class id {
		public static final int amPm = 2131296356;
		public static final int btn_dimmer = 2131296405;
		public static final int btn_edit = 2131296406;
		public static final int btn_firmware_upgrade = 2131296408;
		public static final int btn_pushlist = 2131296409;
		public static final int btn_reset_factory = 2131296410;
		public static final int button_layout = 2131296423;
		public static final int clickRemove = 2131296457;
		public static final int dialog_generic_layout_title = 2131296529;
		public static final int dialog_layout = 2131296530;
		public static final int dimmerDiver = 2131296533;
		public static final int diver = 2131296545;
		public static final int divider = 2131296552;
		public static final int fl_inner = 2131296613;
		public static final int flingRemove = 2131296614;
		public static final int gridview = 2131296627;
		public static final int hour = 2131296656;
		public static final int layout_edit = 2131296777;
		public static final int layout_progress = 2131296781;
		public static final int line_vertical = 2131296793;
		public static final int message = 2131296873;
		public static final int minute = 2131296876;
		public static final int name = 2131296913;
		public static final int onDown = 2131296943;
		public static final int onLongPress = 2131296945;
		public static final int onMove = 2131296946;
		public static final int progreess_line = 2131296987;
		public static final int progressBar = 2131296989;
		public static final int progress_bar = 2131296992;
		public static final int progress_percent = 2131296995;
		public static final int pull_to_refresh_image = 2131297000;
		public static final int pull_to_refresh_progress = 2131297001;
		public static final int pull_to_refresh_sub_text = 2131297002;
		public static final int pull_to_refresh_text = 2131297003;
		public static final int pushDiver = 2131297006;
		public static final int rootLayout = 2131297049;
		public static final int scrollview = 2131297067;
		public static final int show_password = 2131297108;
		public static final int title = 2131297248;
		public static final int tv_cancel = 2131297274;
		public static final int tv_hour = 2131297292;
		public static final int tv_minute = 2131297295;
		public static final int tv_ok = 2131297296;
		public static final int view = 2131297327;
		public static final int view_line = 2131297328;
		public static final int webview = 2131297339;

		private id() {}
	}

	public static final class layout {
		public static final int alertdialog = 2131492893;
		public static final int count_down_picker = 2131492895;
		public static final int popu_window_edit = 2131493086;
		public static final int progress_dialog = 2131493087;
		public static final int pull_to_refresh_header_horizontal = 2131493088;
		public static final int pull_to_refresh_header_vertical = 2131493089;
		public static final int time_picker = 2131493110;

		private layout() {}
	}

	public static final class string {
		public static final int label_custom_dimmer = 2131820664;
		public static final int label_edit = 2131820695;
		public static final int label_firmware_upgrade = 2131820705;
		public static final int label_hour = 2131820729;
		public static final int label_minute = 2131820733;
		public static final int label_pushlist = 2131820749;
		public static final int label_restore = 2131820756;
		public static final int pull_to_refresh_from_bottom_pull_label = 2131820889;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131820890;
		public static final int pull_to_refresh_from_bottom_release_label = 2131820891;
		public static final int pull_to_refresh_pull_label = 2131820892;
		public static final int pull_to_refresh_refreshing_label = 2131820893;
		public static final int pull_to_refresh_release_label = 2131820894;

		private string() {}
	}

	public static final class style {
		public static final int AnimTools = 2131886083;
		public static final int AppBaseTheme = 2131886093;
		public static final int CustomAmPmPicker = 2131886319;
		public static final int CustomNumberPicker = 2131886320;

		private style() {}
	}

	public static final class styleable {
		// Attribute arrays hold attr ids; the int fields are offsets into them.
		public static final int[] CircleImageView = { 2130772071, 2130772072 };
		public static final int CircleImageView_border_color = 0;
		public static final int CircleImageView_border_width = 1;
		public static final int[] CustomCountDownPicker = { 2130772112 };
		public static final int CustomCountDownPicker_ccdp_internalLayout = 0;
		public static final int[] CustomNumberPicker = { 2130772421, 2130772422, 2130772423, 2130772424, 2130772793,
				2130772794, 2130772795, 2130772829, 2130772926, 2130772927, 2130772931, 2130772932, 2130773039 };
		public static final int CustomNumberPicker_internalMaxHeight = 0;
		public static final int CustomNumberPicker_internalMaxWidth = 1;
		public static final int CustomNumberPicker_internalMinHeight = 2;
		public static final int CustomNumberPicker_internalMinWidth = 3;
		public static final int CustomNumberPicker_selectionDivider = 4;
		public static final int CustomNumberPicker_selectionDividerHeight = 5;
		public static final int CustomNumberPicker_selectionDividersDistance = 6;
		public static final int CustomNumberPicker_solidColor = 7;
		public static final int CustomNumberPicker_textDimColor = 8;
		public static final int CustomNumberPicker_textDimSize = 9;
		public static final int CustomNumberPicker_textLightColor = 10;
		public static final int CustomNumberPicker_textLightSize = 11;
		public static final int CustomNumberPicker_virtualButtonPressedDrawable = 12;
		public static final int[] CustomTimePicker = { 2130772236 };
		public static final int CustomTimePicker_ctp_internalLayout = 0;
		public static final int[] DragSortListView = { 2130772149, 2130772167, 2130772269, 2130772270, 2130772271,
				2130772272, 2130772285, 2130772337, 2130772338, 2130772339, 2130772597, 2130772771, 2130772772,
				2130772773, 2130772824, 2130772830, 2130773023, 2130773035 };
		public static final int DragSortListView_click_remove_id = 0;
		public static final int DragSortListView_collapsed_height = 1;
		public static final int DragSortListView_drag_enabled = 2;
		public static final int DragSortListView_drag_handle_id = 3;
		public static final int DragSortListView_drag_scroll_start = 4;
		public static final int DragSortListView_drag_start_mode = 5;
		public static final int DragSortListView_drop_animation_duration = 6;
		public static final int DragSortListView_fling_handle_id = 7;
		public static final int DragSortListView_float_alpha = 8;
		public static final int DragSortListView_float_background_color = 9;
		public static final int DragSortListView_max_drag_scroll_speed = 10;
		public static final int DragSortListView_remove_animation_duration = 11;
		public static final int DragSortListView_remove_enabled = 12;
		public static final int DragSortListView_remove_mode = 13;
		public static final int DragSortListView_slide_shuffle_speed = 14;
		public static final int DragSortListView_sort_enabled = 15;
		public static final int DragSortListView_track_drag_sort = 16;
		public static final int DragSortListView_use_default_controller = 17;
		public static final int[] LineGraph = { 2130772818 };
		public static final int LineGraph_show_tip = 0;
		public static final int[] PullToRefresh = { 2130772739, 2130772740, 2130772741, 2130772742, 2130772743,
				2130772744, 2130772745, 2130772746, 2130772747, 2130772748, 2130772749, 2130772750, 2130772751,
				2130772752, 2130772753, 2130772754, 2130772755, 2130772756, 2130772757 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 0;
		public static final int PullToRefresh_ptrAnimationStyle = 1;
		public static final int PullToRefresh_ptrDrawable = 2;
		public static final int PullToRefresh_ptrDrawableBottom = 3;
		public static final int PullToRefresh_ptrDrawableEnd = 4;
		public static final int PullToRefresh_ptrDrawableStart = 5;
		public static final int PullToRefresh_ptrDrawableTop = 6;
		public static final int PullToRefresh_ptrHeaderBackground = 7;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
		public static final int PullToRefresh_ptrHeaderTextColor = 10;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
		public static final int PullToRefresh_ptrMode = 12;
		public static final int PullToRefresh_ptrOverScroll = 13;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
		public static final int PullToRefresh_ptrShowIndicator = 17;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;

		private styleable() {}
	}
}
