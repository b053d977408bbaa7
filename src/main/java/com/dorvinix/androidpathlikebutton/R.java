package com.dorvinix.androidpathlikebutton;

public final class R
{
  public static final class drawable
  {
    public static final int bgbutton=2130837510;
    public static final int btncalendrier=2130837523;
    public static final int btndetail=2130837524;
    public static final int btnfavorite=2130837525;
    public static final int btnlocalisation=2130837526;
    public static final int btnmusic=2130837527;
    public static final int btnshare=2130837530;
    public static final int menubutton=2130837615;
    public static final int menubuttonpressed=2130837616;
  }
}
