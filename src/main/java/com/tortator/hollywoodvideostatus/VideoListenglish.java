/*
 * Shows a two-column grid of video thumbnails for the category named in the launching intent. On
 * create it checks connectivity with englishdadmob. It then requests the list through the Retrofit
 * ApiInterface, turns the body back into JSON text with Gson, and reads its "Record" array into
 * Modelanimated items. Those items go into the static video_array, which is shuffled and handed to
 * the adapter. Tapping a card waits for englishfb's interstitial callback and then opens
 * VideoPlayanimated with the card's position. That screen reads the same static list by index, so
 * the list must stay unchanged while it is open. The banner ad follows the activity's pause,
 * resume and destroy.
 */
package com.tortator.hollywoodvideostatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortator.hollywoodvideostatus.Rest.ApiClient;
import com.tortator.hollywoodvideostatus.Rest.ApiInterface;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class VideoListenglish extends AppCompatActivity {

    /**
     * Shared with VideoPlayanimated, which indexes it by the "position" extra. Each getVideoList
     * call clears, refills and shuffles it, so an index is only meaningful for the current fill.
     */
    public static ArrayList<Modelanimated> video_array = new ArrayList();
    AdView mAdView;
    RecyclerAdapter recyclerAdapter;
    /**
     * Category sent as the API query and passed on to the player; stays null if the intent has no
     * "cat" extra.
     */
    String cat = "";
    TextView videoname;
    RecyclerView recyclerView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        cat = getIntent().getStringExtra("cat");
        recyclerView = findViewById(R.id.recyclerview);
        videoname = findViewById(R.id.videoname);

        String catName = getIntent().getStringExtra("catname");
        videoname.setText(catName);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // With no connection the list is never requested and the grid stays empty; an alert is
        // shown instead, and LoadAd below still runs.
        if (!englishdadmob.getInstance().isInternetOn(VideoListenglish.this)) {

            englishdadmob.getInstance().alert(VideoListenglish.this);

        } else {

            getVideoList();
        }
        LoadAd();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    public void getVideoList()
    {


        // Cleared before each request so a reload does not append a second copy of every item.
        video_array.clear();
        // Dismissed in both onResponse and onFailure, so the dialog closes whether or not the call
        // succeeds.
        englishProgressdialog.show(VideoListenglish.this, "Loading Data", "Please wait...");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call call = apiService.getVideoList(cat);

        call.enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                englishProgressdialog.dismiss();

                // A non-success HTTP status leaves the grid empty with no message.
                if (response.isSuccessful()) {
                    try {
                        // Serializes the already-parsed body back to JSON text so org.json can
                        // walk it. The JSON must be an object holding a "Record" array whose
                        // entries have "videourl" and "imageurl" strings. A missing key throws
                        // JSONException, which leaves the items added so far in the list with no
                        // adapter attached.
                        String json = new Gson().toJson(response.body());
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONArray array = object.getJSONArray("Record");

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject jsonObject = array.getJSONObject(i);

                                String videourl = jsonObject.getString("videourl");
                                String imageurl = jsonObject.getString("imageurl");

                                Modelanimated modelanimated = new Modelanimated();
                                modelanimated.setImageurl(imageurl);
                                modelanimated.setVideourl(videourl);
                                // Names follow server order ("english 1", "english 2", ...) and
                                // are set before the shuffle, so each stays unique. The player
                                // later uses the name as the download file name.
                                modelanimated.setName("english " + (i + 1));
                                video_array.add(modelanimated);
                            }
                            // After shuffling, the grid order and the position passed to the
                            // player both refer to this shuffled order, not the server order.
                            Collections.shuffle(video_array);
                            recyclerAdapter = new RecyclerAdapter(VideoListenglish.this, video_array);
                            recyclerView.setAdapter(recyclerAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call call, Throwable t)
            {
                // On network failure the dialog closes and the grid stays empty, with no message.
                englishProgressdialog.dismiss();
            }
        });

    }

    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();
    }

    private void LoadAd() {

        // Initializes ads with the id from the MobileAds string resource, then loads the banner
        // declared in the layout.
        MobileAds.initialize(this, getResources().getString(R.string.MobileAds));
        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible only once an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds each shuffled Modelanimated to a card showing its thumbnail; a tap on the card leads
     * to the player.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.SingleItemRowHolder> {
        /**
         * Overwritten on every bind, so it holds only the last bound item. The click handler
         * captures position instead.
         */
        Modelanimated item;
        ArrayList<Modelanimated> list = new ArrayList<Modelanimated>();
        private LayoutInflater inflater = null;
        Context context;

        public RecyclerAdapter(Activity context, ArrayList<Modelanimated> list) {
            this.list = list;
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null);
            return new SingleItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(SingleItemRowHolder holder, final int position) {

            try {
                item = list.get(position);
                // Glide fetches the thumbnail URL into the recycled holder's image, replacing
                // whatever it showed before.
                Glide.with(context).load(item.getImageurl()).into(holder.image);
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Connectivity is checked again at tap time, not only when the list loads.
                        if (!englishdadmob.getInstance().isInternetOn(context)) {
                            englishdadmob.getInstance().alert(context);
                        } else {

                            // The player starts only from callbackCall, so the screen opens only
                            // after englishfb invokes it.
                            englishfb.getInstance().loadintertialads(context, new englishfb.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    Intent i = new Intent(context, VideoPlayanimated.class);
                                    // Position in the shuffled static list; e.g. tapping the third
                                    // card sends 2, and the player plays video_array.get(2).
                                    i.putExtra("position", position);
                                    i.putExtra("cat", cat);
                                    startActivity(i);
                                }
                            });
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null list reports zero items.
            return (null != list ? list.size() : 0);
        }

        public class SingleItemRowHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            ImageView image;
            CardView cardView;

            /**
             * The holder keeps direct references to the image and card so binding skips repeated
             * view lookups.
             */
            public SingleItemRowHolder(View view) {
                super(view);
                this.image = view.findViewById(R.id.image);
                this.cardView = view.findViewById(R.id.cardview);

            }
        }
    }
}
