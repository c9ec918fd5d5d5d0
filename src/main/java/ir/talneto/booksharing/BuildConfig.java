package ir.talneto.booksharing;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ir.talneto.booksharing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2001;
  public static final String VERSION_NAME = "2.0.0.1";
  // Fields from build type: release
  public static final int GAJ_ID = 4315;
  public static final String BASE_URL = System.getProperty("booksharing.baseUrl", "http://www.bookshare.example");
}
