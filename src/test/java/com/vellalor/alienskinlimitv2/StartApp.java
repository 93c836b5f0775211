package com.vellalor.alienskinlimitv2;

import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

/**
 * Starts MainActivity on Robolectric, the app's host here, and prints what the screen shows.
 * Each argument is a tap: a card's position in the grid, or "ad" for the interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Robolectric loads this class again in its own class loader: hand the taps on as a property.
        System.setProperty("taps", String.join(" ", args));
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's and Glide's threads would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityTest.settle();
        show("start");
        Scanner taps = new Scanner(System.getProperty("taps"));
        while (taps.hasNext()) {
            String tap = taps.next();
            View view = tap.equals("ad") ? MainActivity.layadsinter : MainActivity.recyclerView.getChildAt(Integer.parseInt(tap));
            view.performClick();
            MainActivityTest.settle();
            show("tap " + tap);
        }
    }

    private static void show(String step) {
        System.out.println(step + ": grid " + (MainActivity.recyclerView.isShown() ? "shows " : "hidden, ")
                + MainActivity.recyclerView.getChildCount() + " cards; interstitial "
                + (MainActivity.layadsinter.isShown() ? "shown" : "hidden") + "; selected: " + MainActivity.txtskin.getText());
    }
}
