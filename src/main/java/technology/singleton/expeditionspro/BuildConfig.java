package technology.singleton.expeditionspro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class  BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "technology.singleton.expeditionspro";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2022.03.4138";
  public static final int VERSION_CODE = 4138;
}
