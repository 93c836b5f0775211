/*
 * Feeds a RecyclerView grid of skins and turns a tap on one into previews shown in MainActivity.
 * Items are read from the static mFilteredList, which starts as the same list as skinList and is
 * replaced by the results of getFilter, so binding and the item count follow the latest query.
 * Binding loads each thumbnail with Glide and attaches a click listener. The listener writes the
 * chosen skin into MainActivity's static fields, renders it in two WebViews and advances a counter
 * in Settings that now and then swaps the grid for the layadsinter view. Both lists are static and
 * shared by every instance, and MainActivity's static views must already be set before any item is
 * tapped.
 */
package com.vellalor.alienskinlimitv2.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellalor.alienskinlimitv2.MainActivity;
import com.vellalor.alienskinlimitv2.R;
import com.vellalor.alienskinlimitv2.config.Settings;
import com.vellalor.alienskinlimitv2.model.Skin;
import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SkinAdapter extends RecyclerView.Adapter
{
    private final int VIEW_ITEM = 0;
    /**
     * Static, so a newly built adapter replaces both lists for every other instance; skinList
     * holds the full data and mFilteredList holds what the grid currently shows.
     */
    public static ArrayList<Skin> skinList, mFilteredList;

    public Context context;

    public SkinAdapter(ArrayList<Skin> skinList, Context context) {
        this.skinList = skinList;
        // Both fields start as the same list object, so until a filter publishes a result the grid
        // shows the full list.
        mFilteredList = skinList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden here, so RecyclerView's default of 0 selects the
        // list_skin layout; any other type would inflate the progress layout instead.
        if (viewType == VIEW_ITEM) {
            View v =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.list_skin, parent, false);

            return new ViewHolder(v);

        } else {
            View v =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);

            return new ProgressViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // Positions index the filtered list, which getItemCount also measures, so a position
            // never runs past the list that is currently shown.
            final Skin skin = mFilteredList.get(position);
            // Glide replaces any earlier load on the same ImageView, so a recycled holder does not
            // keep showing the previous row's thumbnail.
            Glide.with(context)
                    .load(skin.getView())
                    .into(((ViewHolder) holder).imageView);
            ((ViewHolder) holder).cd_klik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // These statics carry the selected skin's name and install address to
                    // MainActivity code outside this adapter; each tap overwrites them.
                    MainActivity.nameimg = skin.getName();
                    MainActivity.installskin = skin.getInstall();

                    MainActivity.txtskin.setText(skin.getName());

                    try {
                        // The page builds a CSS viewer: every face of each body part and of its
                        // accessory layer is a div, and one style rule gives all of them the skin
                        // texture as background.
                        String html_string = "<!doctype html>" +
                                "<html>" +
                                "<head>" +
                                "<meta charset=\"utf-8\">" +
                                "<title>Minecraft 3D and 2D Skin Viewer in pure CSS</title>" +
                                "<meta name=\"author\" content=\"Alex Example\">" +
                                "<meta name=\"viewport\" content=\"width=200, height=150, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>" +
                                "<link rel=\"stylesheet\" href=\"https://skinhost.example/uploads/demo/skinmincraft/view.css\">" +
                                "<link rel=\"stylesheet\" href=\"https://cdnjs.cloudflare.com/ajax/libs/highlight.js/9.12.0/styles/default.min.css\">" +
                                "<script src=\"https://cdnjs.cloudflare.com/ajax/libs/highlight.js/9.12.0/highlight.min.js\"></script>" +
                                "<script>hljs.initHighlightingOnLoad();</script>" +
                                "<style>" +
                                "body { max-width: 200px;margin: 0 auto;}" +
                                "</style>" +
                                "</head>" +
                                "<body>" +

                                "<style>#skin-viewer *{ background-image: url('"+cssString(skin.getInstall())+"'); }</style>" +

                                "<div id=\"skin-viewer\" class=\"mc-skin-viewer-11x spin\">" +
                                "<div class=\"player\">" +
                                "<div class=\"head\" >" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "<div class=\"accessory\">" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "</div>" +
                                "</div>" +
                                "<div class=\"body\">" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "<div class=\"accessory\">" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "</div>" +
                                "</div>" +
                                "<div class=\"left-arm\">" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "<div class=\"accessory\">" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "</div>" +
                                "</div>" +
                                "<div class=\"right-arm\">" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "<div class=\"accessory\">" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "</div>" +
                                "</div>" +
                                "<div class=\"left-leg\">" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "<div class=\"accessory\">" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "</div>" +
                                "</div>" +
                                "<div class=\"right-leg\">" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "<div class=\"accessory\">" +
                                "<div class=\"top\"></div>" +
                                "<div class=\"left\"></div>" +
                                "<div class=\"front\"></div>" +
                                "<div class=\"right\"></div>" +
                                "<div class=\"back\"></div>" +
                                "<div class=\"bottom\"></div>" +
                                "</div>" +
                                "</div>" +
                                "</div>" +
                                "</div>" +

                                "</body>" +
                                "</html>";
                        // loadData percent-decodes its data but does not read '+' as a space, so
                        // URLEncoder's '+' is turned into %20 to keep spaces in the markup intact.
                        MainActivity.viewprofil.loadData(URLEncoder.encode(html_string, "utf-8").replaceAll("\\+", "%20"), "text/html", "utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        // UTF-8 is a charset every Java platform must support, so this handler
                        // only logs and the page is simply not reloaded.
                        Log.e("webview", "", uee);
                    }

                    try {
                        // The install address is passed as a query parameter and encoded so that
                        // '&', '?' or spaces in it do not break the outer URL; String.valueOf
                        // turns a null address into the text "null".
                        MainActivity.viewdetail.loadUrl("https://skinhost.example/skinview/tools/3dskinviewer/index.php?url="+URLEncoder.encode(String.valueOf(skin.getInstall()), "utf-8"));
                    } catch (UnsupportedEncodingException uee) {
                        Log.e("webview", "", uee);
                    }


                    // Starting from 0 with INTERVAL 3, taps one to three raise COUNTER to 3 and
                    // tap four hides the grid, shows layadsinter and resets it, so the swap comes
                    // on every fourth tap.
                    if (Settings.COUNTER >= Settings.INTERVAL) {

                        MainActivity.recyclerView.setVisibility(View.GONE);
                        MainActivity.layadsinter.setVisibility(View.VISIBLE);

                        Settings.COUNTER = 0;

                    } else {
                        Settings.COUNTER++;
                    }

                }
            });
        }
    }


    /**
     * Escapes a value for use inside a single-quoted CSS url(): letters, digits and the listed
     * ASCII URL characters pass through, and every other code point becomes a backslash, its
     * lowercase hex and a space, so "a b" becomes "a\20 b".
     */
    private static String cssString(String value) {
        // String.valueOf turns null into the text "null", so a missing address yields a harmless
        // string instead of an exception.
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            // Steps by code points, not chars, so a surrogate pair such as U+1F600 becomes one
            // escape "\1f600 " rather than two broken halves.
            i += Character.charCount(c);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c < 128 && "-._~:/?#@!$&*+,;=%".indexOf(c) >= 0)) {
                out.append((char) c);
            } else {
                // CSS ends a hex escape at the following space, which keeps a next character that
                // is also a hex digit from being read into the escape.
                out.append('\\').append(Integer.toHexString(c)).append(' ');
            }
        }
        return out.toString();
    }

    /**
     * Caches the thumbnail and the clickable card of one list_skin row so binding does not have to
     * look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public CardView cd_klik;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            cd_klik = itemView.findViewById(R.id.cd_klik);
        }
    }

    /**
     * Holds the progress layout inflated for a view type other than 0.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressViewHolder(View v) {
            super(v);
            ProgressBar progressBar = v.findViewById(R.id.progressBar);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView sees zero rows instead of throwing.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }


    /**
     * Builds a new Filter on each call; its query is matched case-insensitively as a substring of
     * each skin's name.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on the filter's own thread: the result stays local until
                // publishResults hands it to the grid on the main thread.
                ArrayList<Skin> result;
                if (charString.isEmpty()) {
                    // An empty query hands back the full list object itself, not a copy, so
                    // clearing the search shows every skin again.
                    result = skinList;
                } else {
                    ArrayList<Skin> filteredList = new ArrayList<>();
                    // always filter the full list so shortening the query widens the result again
                    for (Skin skin : skinList) {
                        // Lowercasing both sides makes "zom" match "Zombie" and "BIG ZOMBIE"
                        // alike; a skin whose name is null would throw here.
                        if (skin.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(skin);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the shared displayed list, then redraws every row, since the old and new
                // lists can differ anywhere.
                mFilteredList = (ArrayList<Skin>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
