/*
 * Plays one video from VideoListenglish.video_array, chosen by the "position" extra, and lets the
 * user save or share it. Each of the five buttons sets a task code and calls setDownload.
 * setDownload checks connectivity, waits for englishfb's interstitial callback, asks for storage
 * permissions if they are missing (request 801), and then starts DownloadFileFromURL. The task
 * writes the file into a folder named after the app on external storage. onPostExecute then
 * registers the file with MediaStore and, by task code, shows a toast, opens a share chooser or
 * shares to Facebook, Instagram or WhatsApp. Because task is a field read only when the download
 * ends, a tap made before then changes what the finished download does.
 */
package com.tortator.hollywoodvideostatus;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoPlayanimated extends AppCompatActivity {
    /**
     * Both storage permissions are requested together, but onRequestPermissionsResult checks only
     * the first result, write access.
     */
    String[] PERMISSIONS;
    /**
     * Index into the shared static list; 0 when the intent has no "position" extra.
     */
    int pos;
    JZVideoPlayerStandard videoPlayer;
    String cat = "";
    /**
     * Task codes: "1" save only, "2" generic share chooser, "3" Facebook, "4" Instagram, "5"
     * WhatsApp.
     */
    String task = "1";
    AdView mAdView;
    boolean isAdShow = true;
    private RelativeLayout bannerAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        PERMISSIONS = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        pos = getIntent().getIntExtra("position", 0);
        cat = getIntent().getStringExtra("cat");
        LoadAd();
        videoPlayer = findViewById(R.id.videoPlayer);

        // Playback starts as soon as the screen is created, using the URL of the item at pos.
        videoPlayer.setUp(VideoListenglish.video_array.get(pos).getVideourl(), 0, "");
        videoPlayer.startVideo();

        findViewById(R.id.img_downloa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download button only saves the file and shows a toast.
                task = "1";
                setDownload();
            }
        });
        findViewById(R.id.imgMoreApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The imgMoreApp button maps to the generic share chooser, not to another app.
                task = "2";
                setDownload();
            }
        });
        findViewById(R.id.imgfacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task = "3";
                setDownload();
            }
        });
        findViewById(R.id.imgWhatsup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task = "5";
                setDownload();
            }
        });
        findViewById(R.id.imgInsta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task = "4";
                setDownload();
            }
        });
    }

    public void setDownload() {
        if (!englishdadmob.getInstance().isInternetOn(VideoPlayanimated.this)) {
            englishdadmob.getInstance().alert(VideoPlayanimated.this);
        } else {
            englishfb.getInstance().loadintertialads(VideoPlayanimated.this,
                    new englishfb.MyCallback() {
                        @Override
                        public void callbackCall() {
                            // Permissions are checked after the interstitial callback, so the
                            // system permission prompt comes after the ad.
                            if (!englishdadmob.getInstance().hasPermissions(VideoPlayanimated.this, PERMISSIONS)) {
                                // 801 must match the case handled in onRequestPermissionsResult,
                                // which resumes the download once write access is granted.
                                ActivityCompat.requestPermissions(VideoPlayanimated.this, PERMISSIONS, 801);
                            } else {
                                // Arguments are the video URL and the item name; the name becomes
                                // the saved file's base name.
                                new DownloadFileFromURL().execute(VideoListenglish.video_array.get(pos).getVideourl(),
                                        VideoListenglish.video_array.get(pos).getName());
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner created in LoadAd.
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }

    private void LoadAd() {
        // Instantiate an AdView view
        bannerAdContainer = findViewById(R.id.bannerAdContainer);

        // A 50dp-high banner using the placement id from the fb_banner resource; it is added to
        // the container before loading so it has somewhere to appear.
        mAdView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdContainer.addView(mAdView);
        mAdView.loadAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 801: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DownloadFileFromURL().execute(VideoListenglish.video_array.get(pos).getVideourl(),
                            VideoListenglish.video_array.get(pos).getName());
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(VideoPlayanimated.this, "You must accept permissions.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reports true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Takes two parameters, URL then file name. videoFile carries the result from the background
     * thread to onPostExecute, and null there means the download failed.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        File videoFile;

        ProgressDialog pDialog;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A horizontal 0..100 progress dialog that cannot be cancelled, so the user waits
            // until onPostExecute dismisses it.
            pDialog = new ProgressDialog(VideoPlayanimated.this);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.show();
        }

        /**
         * Downloading file in background thread
         * */

        @Override
        protected String doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // f_url[0] is the video URL; a malformed URL throws before videoFile is set, so
                // onPostExecute returns early.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // This connection supplies the content length and the bytes.
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();


                // download the file
                input = new BufferedInputStream(connection.getInputStream(), 8192);


                // Target folder is the external storage root plus the app_name string; mkdirs
                // returns false when the folder already exists, and that result is ignored.
                File videoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator);
                // have the object build the directory structure, if needed.
                videoDirectory.mkdirs();

                // The same item name always maps to the same file, so a second tap on the same
                // video can reuse it. When the server omits the length, fileLength is -1 and no
                // file length equals it, so the file is downloaded again.
                videoFile = new File(videoDirectory, f_url[1] + ".mp4");
                // An existing file of the served length is not downloaded again. onPostExecute
                // still registers and shares it.
                if (videoFile.exists() && videoFile.length() == fileLength) {
                } else {
                    output = new FileOutputStream(videoFile);

                    byte data[] = new byte[1024];

                    // total is a long so total * 100 cannot overflow; e.g. 50,000,000 bytes times
                    // 100 is 5,000,000,000, beyond the int range.
                    long total = 0;

                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) {
                            // Percentage of bytes read so far; e.g. 512,000 of 1,024,000 bytes
                            // gives 50. With an unknown length no progress is published and the
                            // bar stays at 0.
                            publishProgress("" + (int) ((total * 100) / fileLength));
                        }

                        // Writes only count bytes, because the last read can fill the buffer only
                        // partly.
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                // A failed download leaves no partial file, and onPostExecute then stops early.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                if (videoFile != null) {
                    videoFile.delete();
                    videoFile = null;
                }
            } finally {
                // Closes whichever streams were opened on every path, including the input opened
                // when an existing file is reused.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
            }

            // The return value is unused; onPostExecute relies on videoFile instead.
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Receives the percentage string built in doInBackground and moves the bar.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();

            // the download failed before a target file was chosen
            if (videoFile == null) {
                return;
            }

            // Registers the file path and MIME type with MediaStore so the video becomes visible
            // to other media apps. This runs each time the task finishes, including when an
            // existing file was reused.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, videoFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            if (task.equals("1")) {
                Toast.makeText(VideoPlayanimated.this, "Download Completed...", Toast.LENGTH_SHORT).show();
            } else if (task.equals("2")) {

                // Only this branch catches ActivityNotFoundException; the app-specific branches
                // check that the package is installed first.
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // The authority is the package name plus ".provider", which must match the
                    // app's declared FileProvider, or getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(VideoPlayanimated.this, getPackageName() + ".provider", videoFile);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share Video"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            } else if (task.equals("3")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri = FileProvider.getUriForFile(VideoPlayanimated.this, getPackageName() + ".provider", videoFile);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Limits the share to the Facebook app; the chooser opens only when that package
                // is installed, otherwise a toast explains why.
                share.setPackage("com.facebook.katana");
                if (isPackageInstalled("com.facebook.katana", getApplicationContext())) {
                    startActivity(Intent.createChooser(share, "Share Video"));
                } else {
                    Toast.makeText(getApplicationContext(), "Facebook have not been installed.",
                            Toast.LENGTH_LONG).show();
                }

            } else if (task.equals("4")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri = FileProvider.getUriForFile(VideoPlayanimated.this, getPackageName() + ".provider", videoFile);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage("com.instagram.android");
                if (isPackageInstalled("com.instagram.android", getApplicationContext())) {
                    startActivity(Intent.createChooser(share, "Share Video"));
                } else {
                    Toast.makeText(getApplicationContext(), "Instagram have not been installed.",
                            Toast.LENGTH_LONG).show();
                }

            } else if (task.equals("5")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri = FileProvider.getUriForFile(VideoPlayanimated.this, getPackageName() + ".provider", videoFile);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage("com.whatsapp");
                if (isPackageInstalled("com.whatsapp", getApplicationContext())) {
                    startActivity(Intent.createChooser(share, "Share Video"));
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp have not been installed.",
                            Toast.LENGTH_LONG).show();
                }

            }

        }

    }


    @Override
    public void onBackPressed() {
        // When the player handles back itself, the activity stays open.
        if (videoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Playback stops on pause, and since startVideo runs only in onCreate, returning to the
        // screen does not resume it.
        videoPlayer.releaseAllVideos();
        super.onPause();
    }

}
