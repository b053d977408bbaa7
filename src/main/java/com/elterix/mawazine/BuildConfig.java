package com.elterix.mawazine;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
