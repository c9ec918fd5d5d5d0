package ir.talneto.commonslibrary;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "ir.talneto.commonslibrary";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "booksharingConfig";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SECURITY_PORT = ":8014/";
  public static final String BASE_URL = System.getProperty("commonslibrary.baseUrl", "http://www.appbackend.example");
  public static final String BASE_PORT = ":8014/";
  public static final String ACCOUNT_TYPE = "ir.booksharing.account";
}
