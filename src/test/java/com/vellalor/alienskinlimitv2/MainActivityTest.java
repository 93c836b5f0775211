/*
 * Drives MainActivity on Robolectric and checks what the user sees: one card per skin in the data
 * file, a tap filling the name and both viewers, CSS escaping of the texture URL, the interstitial
 * after Settings.INTERVAL taps, and search narrowing the grid. Each test builds a fresh activity
 * after resetting the click counter. After every action, settle runs pending looper work before
 * the test reads the static views MainActivity exposes.
 */
package com.vellalor.alienskinlimitv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.vellalor.alienskinlimitv2.adapter.SkinAdapter;
import com.vellalor.alienskinlimitv2.config.Settings;
import com.vellalor.alienskinlimitv2.model.Skin;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // COUNTER is static and outlives a single test, so without this reset the interstitial
        // could appear after fewer taps depending on test order.
        Settings.COUNTER = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    /** Runs what the loopers hold and lays the grid out. */
    static void settle() {
        // Other loopers are drained first, so that anything they post back to the main looper is
        // run by the idleFor below.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        // Advancing the main clock 100 ms also runs delayed messages and layout passes, not only
        // those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void tap(int position) {
        // getChildAt indexes the card views currently attached, so position counts laid-out cards
        // from the top.
        MainActivity.recyclerView.getChildAt(position).performClick();
        settle();
    }

    @Test
    public void startShowsOneCardPerSkinInTheDataFile() throws Exception {
        // Counting the asset directly keeps the test right when skins.json gains or loses entries.
        int skins = new JSONArray(new Scanner(activity.getAssets().open("skins.json"), "UTF-8")
                .useDelimiter("\\A").next()).length();
        assertEquals(skins, MainActivity.recyclerView.getChildCount());
        for (int i = 0; i < skins; i++) {
            CardView card = (CardView) MainActivity.recyclerView.getChildAt(i);
            assertTrue(card.getChildAt(0) instanceof ImageView);
        }
    }

    @Test
    public void tapSelectsTheSkinAndLoadsBothViewers() throws Exception {
        tap(1);
        String install = "https://skinhost.example/skins/grey_alien.png";
        assertEquals("Grey Alien", MainActivity.nameimg);
        assertEquals(install, MainActivity.installskin);
        assertEquals("Grey Alien", MainActivity.txtskin.getText().toString());
        String data = shadowOf(MainActivity.viewprofil).getLastLoadData().data;
        // Spaces are sent as %20, never as '+', which loadData would show as it is.
        assertFalse(data.contains("+"));
        // The profile page is sent URL-encoded, so it is decoded before looking for the texture
        // URL in the CSS.
        assertTrue(URLDecoder.decode(data, "utf-8").contains("background-image: url('" + install + "')"));
        // The 3D viewer receives the install URL form-encoded as its url query parameter.
        assertEquals("https://skinhost.example/skinview/tools/3dskinviewer/index.php?url="
                + URLEncoder.encode(install, "utf-8"), shadowOf(MainActivity.viewdetail).getLastLoadedUrl());
    }

    @Test
    public void textureUrlIsEscapedForTheCssString() throws Exception {
        // Apostrophe, space, an accented letter and a surrogate-pair emoji each need escaping
        // inside a quoted CSS url.
        Skin odd = new Skin("Odd", "https://skinhost.example/it's é\uD83D\uDE00.png", "");
        MainActivity.recyclerView.setAdapter(new SkinAdapter(new ArrayList<>(Arrays.asList(odd)), activity));
        settle();
        tap(0);
        String html = URLDecoder.decode(shadowOf(MainActivity.viewprofil).getLastLoadData().data, "utf-8");
        // Each character becomes a CSS hex escape of its code point followed by a space, and the
        // emoji is the single code point 1f600 rather than two surrogates.
        assertTrue(html.contains("url('https://skinhost.example/it\\27 s\\20 \\e9 \\1f600 .png')"));
    }

    @Test
    public void interstitialShowsAfterIntervalTapsAndClosesOnTap() {
        // With INTERVAL 3, taps one to three only raise the counter and leave the grid in place.
        for (int i = 0; i < Settings.INTERVAL; i++) {
            tap(0);
            assertEquals(View.VISIBLE, MainActivity.recyclerView.getVisibility());
            assertEquals(View.GONE, MainActivity.layadsinter.getVisibility());
        }
        // The fourth tap shows the interstitial, hides the grid and resets the count to zero.
        tap(0);
        assertEquals(View.GONE, MainActivity.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.layadsinter.getVisibility());
        assertEquals(0, Settings.COUNTER);

        MainActivity.layadsinter.performClick();
        assertEquals(View.VISIBLE, MainActivity.recyclerView.getVisibility());
        assertEquals(View.GONE, MainActivity.layadsinter.getVisibility());
    }

    @Test
    public void searchNarrowsTheGridAndClearingShowsAll() {
        // Android runs performFiltering on the filter's own thread (Robolectric runs it inline):
        // alone, it must leave what the grid shows until publishResults on the main thread.
        ReflectionHelpers.callInstanceMethod(((SkinAdapter) MainActivity.recyclerView.getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "alien"));
        // All four skins stay listed because only publishResults may change the list the grid
        // reads.
        assertEquals(4, MainActivity.recyclerView.getAdapter().getItemCount());

        EditText search = activity.findViewById(R.id.search);
        // Mixed case checks that matching ignores case, and three of the four names contain alien.
        search.setText("aLIEN");
        settle();
        assertEquals(3, MainActivity.recyclerView.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(SkinAdapter.mFilteredList.get(i).getName().toLowerCase().contains("alien"));
        }
        search.setText("");
        settle();
        assertEquals(4, MainActivity.recyclerView.getChildCount());
    }
}
