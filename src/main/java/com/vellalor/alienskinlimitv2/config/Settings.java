package com.vellalor.alienskinlimitv2.config;

/**
 * Interstitial counting: SkinAdapter raises COUNTER on each click and shows the interstitial once
 * it reaches INTERVAL.
 */
public class Settings {
    public static int COUNTER = 0;
    public static int INTERVAL = 3;
}
