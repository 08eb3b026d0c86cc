package com.ba.filepicker;

public final class R {
  private R() {}

  public static final class color {
    public static int ba_fp_btn_cancel=0x7f05001d;
    public static int ba_fp_btn_ok=0x7f05001e;
    public static int ba_fp_checkbox_checked=0x7f05001f;
    public static int ba_fp_checkbox_unchecked=0x7f050020;
    public static int ba_fp_status_bar=0x7f050021;
    public static int ba_fp_theme_color=0x7f050022;
    private color() {}
  }

  public static final class dimen {
    public static int album_item_height=0x7f06004f;
    public static int media_grid_size=0x7f0600ce;
    public static int media_grid_spacing=0x7f0600cf;
    private dimen() {}
  }

  public static final class drawable {
    public static int ba_bg_bottom_line_gray=0x7f070063;
    public static int ba_fg_guide=0x7f070064;
    public static int ba_fg_guide_bg=0x7f070065;
    public static int ba_filepicker_arrow_drop_down=0x7f070066;
    public static int ba_filepicker_checked=0x7f070067;
    public static int ba_filepicker_sort=0x7f070068;
    public static int ba_filepicker_unchecked=0x7f070069;
    public static int ba_fp_arrow_right=0x7f07006a;
    public static int ba_fp_dialog_close=0x7f07006b;
    public static int ba_fp_dialog_ok=0x7f07006c;
    public static int ba_fp_gif=0x7f07006d;
    private drawable() {}
  }

  public static final class id {
    public static int app_bar_layout=0x7f08005a;
    public static int breadcrumbs_view=0x7f080071;
    public static int browser_ok=0x7f080072;
    public static int browser_select_count=0x7f080073;
    public static int browser_sort=0x7f080074;
    public static int btn_bread=0x7f080076;
    public static int cancelBtn=0x7f080083;
    public static int checkbox_item_file_list=0x7f080099;
    public static int coordinator_layout=0x7f0800b2;
    public static int dialogLayout=0x7f0800ec;
    public static int guide=0x7f08016a;
    public static int imb_bread=0x7f080186;
    public static int imb_select_sdcard=0x7f080187;
    public static int iv_item_file_select_left=0x7f080193;
    public static int iv_item_file_select_right=0x7f080194;
    public static int okBtn=0x7f08020b;
    public static int progressBar=0x7f080225;
    public static int rcv_file_list=0x7f08023c;
    public static int rcv_file_list_scan=0x7f08023d;
    public static int rcv_pop_select_sdcard=0x7f08023e;
    public static int recyclerView=0x7f080240;
    public static int rootLayout=0x7f08024e;
    public static int searchView=0x7f08025f;
    public static int tabl_select_file_scan=0x7f0802a7;
    public static int textView=0x7f0802c0;
    public static int title=0x7f0802d2;
    public static int toolbar=0x7f0802d6;
    public static int tv_item_file_list=0x7f0802f3;
    public static int tv_item_file_list_desc=0x7f0802f4;
    public static int tv_item_select_sdcard=0x7f0802f5;
    public static int vp_select_file_scan=0x7f080313;
    public static int webview=0x7f080317;
    private id() {}
  }

  public static final class layout {
    public static int ba_fp_activity_select_file=0x7f0b0021;
    public static int ba_fp_activity_select_file_by_scan=0x7f0b0022;
    public static int ba_fp_bread_item=0x7f0b0023;
    public static int ba_fp_dialog_selected=0x7f0b0024;
    public static int ba_fp_empty_list=0x7f0b0025;
    public static int ba_fp_fragment_file_type_list=0x7f0b0026;
    public static int ba_fp_fragment_nav_group=0x7f0b0027;
    public static int ba_fp_fragment_web=0x7f0b0028;
    public static int ba_fp_item_file_list=0x7f0b0029;
    public static int ba_fp_item_select_sdcard=0x7f0b002a;
    public static int ba_fp_loading_layout=0x7f0b002b;
    public static int ba_fp_permission_guide_dialog=0x7f0b002c;
    public static int ba_fp_pop_select_sdcard=0x7f0b002d;
    private layout() {}
  }

  public static final class menu {
    public static int browse_menu=0x7f0c0000;
    private menu() {}
  }

  public static final class mipmap {
    public static int apk=0x7f0d0000;
    public static int attachment=0x7f0d0001;
    public static int avi=0x7f0d0002;
    public static int delete=0x7f0d000c;
    public static int doc=0x7f0d000d;
    public static int documents=0x7f0d000e;
    public static int empty=0x7f0d000f;
    public static int exe=0x7f0d0010;
    public static int flv=0x7f0d0011;
    public static int folder=0x7f0d0012;
    public static int gif=0x7f0d0013;
    public static int jpg=0x7f0d0018;
    public static int more=0x7f0d0019;
    public static int movie=0x7f0d001a;
    public static int mp3=0x7f0d001b;
    public static int password=0x7f0d001c;
    public static int pdf=0x7f0d001d;
    public static int png=0x7f0d001e;
    public static int png_holder=0x7f0d001f;
    public static int ppt=0x7f0d0020;
    public static int right=0x7f0d0021;
    public static int right_arrow=0x7f0d0022;
    public static int wav=0x7f0d0023;
    public static int xls=0x7f0d0024;
    public static int zip=0x7f0d0025;
    private mipmap() {}
  }

  public static final class string {
    public static int app_name=0x7f10008f;
    public static int file_desc=0x7f100209;
    private string() {}
  }

  public static final class style {
    public static int AppTheme_AppBarOverlay=0x7f11000c;
    public static int AppTheme_PopupOverlay=0x7f11000e;
    public static int BaFpBottomDialog=0x7f11000f;
    public static int FilePickerTheme=0x7f1100fa;
    public static int OverflowButtonStyle=0x7f11010f;
    private style() {}
  }

  public static final class xml {
    public static int provider_paths=0x7f130003;
    private xml() {}
  }
}
