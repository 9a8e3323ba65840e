package com.quatador.mobile.privacy.links;

public final class R {

  public static final class color {
    public static final int privacy_primary_button_background_default = 2131101459;
    public static final int privacy_primary_button_background_pressed = 2131101460;
    public static final int privacy_primary_button_background_selector = 2131101461;
    public static final int privacy_primary_button_background_selector_dark = 2131101462;
    public static final int privacy_primary_button_dark_background_default = 2131101463;
    public static final int privacy_primary_button_dark_background_pressed = 2131101464;
    public static final int privacy_primary_button_dark_text = 2131101465;
    public static final int privacy_primary_button_text = 2131101466;
    public static final int translucent_background = 2131101569;
  }

  public static final class dimen {
    public static final int privacy_link_horizontal_padding = 2131166952;
    public static final int privacy_link_icon_padding = 2131166953;
    public static final int privacy_link_vertical_padding = 2131166954;
  }

  public static final class drawable {
    public static final int privacy_dialog_background = 2131232771;
    public static final int privacy_dialog_background_dark = 2131232772;
    public static final int privacy_primary_button = 2131232773;
    public static final int privacy_primary_button_dark = 2131232774;
  }

  public static final class id {
    public static final int privacy_custom_dialog_button = 2131363130;
    public static final int privacy_custom_dialog_message = 2131363131;
    public static final int privacy_custom_dialog_title = 2131363132;
    public static final int privacy_link_label = 2131363133;
    public static final int privacy_link_next_icon = 2131363134;
    public static final int privacy_settings_list_view = 2131363135;
    public static final int privacy_settings_loader = 2131363136;
    public static final int privacy_settings_toolbar = 2131363137;
    public static final int privacy_settings_fragment_container = 2131363138;
    public static final int progressBar = 2131363147;
  }

  public static final class layout {
    public static final int privacy_custom_dialog_one_button = 2131558872;
    public static final int privacy_link_activity = 2131558873;
    public static final int privacy_link_view = 2131558874;
    public static final int privacy_settings_fragment = 2131558875;
  }

  public static final class string {
    public static final int manage_privacy = 2131952258;
    public static final int privacy_plc_try_again_error = 2131952579;
    public static final int privacy_settings = 2131952580;
    public static final int privacy_settings_back = 2131952581;
    public static final int privacy_settings_close = 2131952582;
    public static final int privacy_try_again_error = 2131952583;
    public static final int privacy_webview_error = 2131952584;
  }

  public static final class style {
    public static final int Base_Theme_ErrorDialog = 2132017261;
    public static final int Base_Theme_ErrorDialog_Button = 2132017262;
    public static final int Base_Theme_ErrorDialog_Message = 2132017263;
    public static final int Base_Theme_ErrorDialog_Title = 2132017264;
    public static final int Base_Theme_Privacy_Settings = 2132017296;
    public static final int Base_Theme_Privacy_Settings_Dark = 2132017297;
    public static final int Base_Widget_Privacy_Settings_ListView = 2132017468;
    public static final int Base_Widget_Privacy_Settings_Toolbar = 2132017469;
    public static final int Base_Widget_Privacy_Settings_Toolbar_Dark = 2132017470;
    public static final int TextAppearance_Privacy_Settings = 2132017912;
    public static final int Theme_ErrorDialog = 2132017955;
    public static final int Theme_ErrorDialog_Button = 2132017956;
    public static final int Theme_ErrorDialog_Message = 2132017957;
    public static final int Theme_ErrorDialog_Title = 2132017958;
    public static final int Theme_Privacy_Settings = 2132018060;
    public static final int Theme_Privacy_Transparent = 2132018061;
    public static final int Widget_Privacy_Settings_ListView = 2132018599;
    public static final int Widget_Privacy_Settings_Toolbar = 2132018600;
    public static final int privacyDialogButtonStyle = 2132018639;
  }
}
