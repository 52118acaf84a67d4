package com.ixletro.wallpaper.tupetemplate;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tupe.holiday.live.countdown.wallpaper";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "holidayLiveCountdownWallpaper";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.6";

}
