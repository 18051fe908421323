package com.evmetix.internet.speed.test;

public final class BuildConfig {
  public static final boolean DEBUG = true;

}
