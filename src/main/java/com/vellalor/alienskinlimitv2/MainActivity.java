package com.vellalor.alienskinlimitv2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellalor.alienskinlimitv2.adapter.SkinAdapter;
import com.vellalor.alienskinlimitv2.model.Skin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The skin grid, the two viewers of the selected skin, the search field and the interstitial.
 * SkinAdapter reads and writes the static fields.
 */
public class MainActivity extends Activity {

    public static String nameimg, installskin;
    public static TextView txtskin;
    public static WebView viewprofil, viewdetail;
    public static RecyclerView recyclerView;
    public static LinearLayout layadsinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        txtskin = findViewById(R.id.txtskin);
        viewprofil = findViewById(R.id.viewprofil);
        viewdetail = findViewById(R.id.viewdetail);
        // Both viewer pages run scripts.
        viewprofil.getSettings().setJavaScriptEnabled(true);
        viewdetail.getSettings().setJavaScriptEnabled(true);

        final SkinAdapter adapter = new SkinAdapter(loadSkins(), this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        // Stand-in for the interstitial ad (there is no ad service here): a plain view with a
        // word on it, which SkinAdapter shows; a tap closes it and shows the grid again.
        layadsinter = findViewById(R.id.layadsinter);
        layadsinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layadsinter.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Reads the skins from assets/skins.json, an array of objects with name, install and view. */
    private ArrayList<Skin> loadSkins() {
        ArrayList<Skin> skins = new ArrayList<>();
        try (InputStream in = getAssets().open("skins.json")) {
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject skin = array.getJSONObject(i);
                skins.add(new Skin(skin.getString("name"), skin.getString("install"), skin.getString("view")));
            }
        } catch (IOException | JSONException e) {
            Log.e("skins", "", e);
        }
        return skins;
    }
}
