package jp.dorvorix.android.tatsuno;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
