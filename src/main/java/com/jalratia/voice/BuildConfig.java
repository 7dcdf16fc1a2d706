package com.jalratia.voice;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
