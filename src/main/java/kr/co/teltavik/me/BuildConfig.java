package kr.co.teltavik.me;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean ENABLE_LOGGING = false;
  public static final String APPLICATION_ID = "kr.co.teltavik.me.newfull";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "full";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
