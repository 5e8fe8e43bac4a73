package com.quasavex.picovrlib;

public final class R {
  private R() {
  }

  public static final class string {
    public static final int dialog_button1_zh_CN = 0x7f0e0058;
    public static final int dialog_button2_zh_CN = 0x7f0e0059;
    public static final int dialog_content_gobcak_zh_CN = 0x7f0e005a;
    public static final int dialog_content_lost_zh_CN = 0x7f0e005b;
    public static final int dialog_content_toofar_zh_CN = 0x7f0e005c;
    public static final int dialog_title_zh_CN = 0x7f0e005d;

    private string() {
    }
  }
}
