package com.dratenex.android;

public final class R {

  private R() {
  }

  public static final class color {
    public static int dratenex_bg = 0x7f020002;
    public static int ic_launcher_background = 0x7f020005;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_add_manual = 0x7f040001;
    public static int ic_date = 0x7f040008;
    public static int ic_event_bookmark = 0x7f040009;
    public static int ic_event_plus = 0x7f04000a;
    public static int ic_filters = 0x7f04000b;
    public static int ic_logo = 0x7f04000c;
    public static int ic_logo_cat = 0x7f04000d;
    public static int ic_mail = 0x7f04000e;
    public static int ic_menu_authors = 0x7f04000f;
    public static int ic_menu_calendar = 0x7f040010;
    public static int ic_menu_catalog = 0x7f040011;
    public static int ic_menu_coreading = 0x7f040012;
    public static int ic_menu_dark = 0x7f040013;
    public static int ic_menu_faq = 0x7f040014;
    public static int ic_menu_feedback = 0x7f040015;
    public static int ic_menu_logout = 0x7f040016;
    public static int ic_menu_messages = 0x7f040017;
    public static int ic_menu_my_reviews = 0x7f040018;
    public static int ic_menu_news = 0x7f040019;
    public static int ic_menu_reviews = 0x7f04001a;
    public static int ic_menu_settings = 0x7f04001b;
    public static int ic_nav_events = 0x7f04001c;
    public static int ic_paw = 0x7f04001d;
    public static int ic_paw_grey = 0x7f04001e;
    public static int ic_pencil = 0x7f04001f;
    public static int ic_search = 0x7f040020;
    public static int ic_sort = 0x7f040021;
    public static int ic_stat_comments = 0x7f040022;
    public static int ic_stat_readings = 0x7f040023;
    public static int ic_stat_reviews = 0x7f040024;
    public static int ic_trash = 0x7f040025;

    private drawable() {
    }
  }

  public static final class font {
    public static int nunito_bold = 0x7f050000;
    public static int nunito_extrabold = 0x7f050001;
    public static int nunito_regular = 0x7f050002;
    public static int nunito_semibold = 0x7f050003;

    private font() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f090000;
    public static int ic_launcher_foreground = 0x7f090001;
    public static int ic_launcher_round = 0x7f090002;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 0x7f0a0001;
    public static int logo_content_description = 0x7f0a0010;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_Dratenex = 0x7f0b000a;

    private style() {
    }
  }
}
