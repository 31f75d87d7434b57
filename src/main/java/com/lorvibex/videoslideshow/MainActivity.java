/*
 * Runs the home screen: it shows an interstitial ad two seconds after launch, opens the photo
 * gallery or the slideshow viewer from its buttons, and turns the back key into an exit dialog. On
 * back, GetJson downloads a JSON array of promoted apps with Gson in the background and stores it
 * in the static apps list. It then builds the dialog on the UI thread from the first four entries,
 * each pulsing with the anim set up in onCreate. The screen closes from the dialog's exit button,
 * or directly when the download hits an I/O error.
 */
package com.lorvibex.videoslideshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvibex.videoslideshow.bean.AppConstant;
import com.lorvibex.videoslideshow.customgallery.GalleryActivity;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import video.slideshow.maker.R;

public class MainActivity extends Activity {

    public Animation anim;
    Dialog dialog;
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Shared between the back handler and GetJson; a successful download replaces the whole list,
     * and the dialog and its click listeners read entries 0 to 3 from whatever it holds at that
     * moment.
     */
    static List<ExitPropsBean> apps = new ArrayList<>();
    long startAdTime = 0;

    /**
     * Empties the static selection and clears the disk and memory caches of the shared loader
     * before dropping it; each step is guarded because either may be null.
     */
    private void clearData() {
        if (AppConstant.mSelectedImageList != null)
            AppConstant.mSelectedImageList.clear();
        if (AppConstant.sImageLoader != null) {
            AppConstant.sImageLoader.clearDiscCache();
            AppConstant.sImageLoader.clearMemoryCache();
            AppConstant.sImageLoader = null;
        }
    }

    public void onAddPhotoClick(View view) {
        // Cleared first so the gallery starts from an empty selection.
        clearData();
        Intent galleryIntent = new Intent(this, GalleryActivity.class);
        startActivity(galleryIntent);
    }

    public void onAd1(View view) {
    }

    public void onAd2(View view) {
    }

    public void onAd3(View view) {
    }

    public void onAd4(View view) {
    }

    public void onAd5(View view) {
    }

    public void onAd6(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        startAppAd.loadAd();

        // The runnable goes to this thread's looper and fires 2000 ms later, so loadAd has that
        // long to fetch before showAd is called.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            public void run() {
                startAppAd.showAd();
            }
        };
        handler.postDelayed(runnable, 2000);



        // Scales from 100% to 90% about the view's centre; with a 300 ms duration, REVERSE and
        // INFINITE repeat, one shrink-and-grow pulse takes 600 ms and repeats until the view's
        // animation is cleared.
        anim = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(300);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);

        AppRater.app_launched(this);

        startAdTime = System.currentTimeMillis();

        TextView bottomLabel = (TextView) findViewById(R.id.bottom_label);
        SpannableString spanText = new SpannableString("About Ads");
        // Underlines the whole text, from 0 to its length of 9 characters.
        spanText.setSpan(new UnderlineSpan(),0,spanText.length(),0);
        bottomLabel.setText(spanText);

        bottomLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.adinfo.example/adcross.html"));
                // The browser opens in its own task.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onBackPressed() {

        new GetJson(MainActivity.this).execute(apps);
    }

    // Downloads the list of promoted apps and shows it in the exit dialog
    class GetJson extends AsyncTask {
        /**
         * Kept to post work to the UI thread, to start intents and to finish the activity.
         */
        MainActivity context;

        GetJson(MainActivity cont) {
            this.context = cont;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                URL url = new URL("http://exit-apps.example/apps.json");
                URLConnection connection = url.openConnection();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                connection.getInputStream()));

                Gson gson = new Gson();

                // The anonymous subclass keeps List<ExitPropsBean> at run time, so Gson builds
                // ExitPropsBean objects by field name instead of generic maps.
                TypeToken<List<ExitPropsBean>> token = new TypeToken<List<ExitPropsBean>>() {
                };
                apps = gson.fromJson(in, token.getType());
                in.close();

                // Views may only be touched on the UI thread, so the dialog is built in a posted
                // runnable.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                            LayoutInflater inflater = context.getLayoutInflater();
                            dialogBuilder.setView(inflater.inflate(R.layout.exit_layout, null));
                            // Back and outside taps cannot dismiss it; only the exit and cancel
                            // buttons close it.
                            dialogBuilder.setCancelable(false);

                            final AlertDialog dialog = dialogBuilder.create();
                            // Shown before the lookups so the inflated layout is attached when
                            // findViewById runs.
                            dialog.show();
                            final LoaderImageView app1 = (LoaderImageView) dialog.findViewById(R.id.app1);
                            final LoaderImageView app2 = (LoaderImageView) dialog.findViewById(R.id.app2);
                            final LoaderImageView app3 = (LoaderImageView) dialog.findViewById(R.id.app3);
                            final LoaderImageView app4 = (LoaderImageView) dialog.findViewById(R.id.app4);

                            final ImageView exit = (ImageView) dialog.findViewById(R.id.exit);
                            final ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);

                            TextView app1name = (TextView) dialog.findViewById(R.id.app1name);
                            TextView app2name = (TextView) dialog.findViewById(R.id.app2name);
                            TextView app3name = (TextView) dialog.findViewById(R.id.app3name);
                            TextView app4name = (TextView) dialog.findViewById(R.id.app4name);

                            // Needs at least four entries: with three, the fourth lookup throws
                            // IndexOutOfBoundsException, which the catch below prints, leaving the
                            // already shown dialog with three names and no images or listeners.
                            app1name.setText(apps.get(0).getName());
                            app2name.setText(apps.get(1).getName());
                            app3name.setText(apps.get(2).getName());
                            app4name.setText(apps.get(3).getName());

                            app1.setImageDrawable(apps.get(0).getImage());
                            app2.setImageDrawable(apps.get(1).getImage());
                            app3.setImageDrawable(apps.get(2).getImage());
                            app4.setImageDrawable(apps.get(3).getImage());

                            // All four share one Animation object, so they pulse in step.
                            app1.startAnimation(anim);
                            app2.startAnimation(anim);
                            app3.startAnimation(anim);
                            app4.startAnimation(anim);

                            app1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // apps is read at click time, not when the listener is made,
                                    // so a later download changes where this entry leads.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(0).getUrl())));
                                }
                            });

                            app2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(1).getUrl())));
                                }
                            });

                            app3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(2).getUrl())));
                                }
                            });

                            app4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(3).getUrl())));
                                }
                            });

                            exit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed too, so its window closes with the
                                    // activity.
                                    context.finish();
                                    dialog.dismiss();
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                        } catch (Exception e) {
                            // Any failure while building the dialog is only printed; the activity
                            // stays open.
                            e.printStackTrace();
                        }
                    }
                });

            } catch (MalformedURLException e) {
                // MalformedURLException is an IOException, so it is caught here first and only
                // printed, leaving the activity open; any other I/O failure reaches the next
                // branch.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Without the list there is no exit dialog, so back leaves at once.
                context.finish();
            }

            return null;
        }
    }

    public void showAdmob() {

    }

    public void onViewSlideShow(View view) {
        // This activity is not finished, so back from the slideshow returns here.
        Intent intentMain = new Intent(MainActivity.this, ViewSlideShow.class);
        startActivity(intentMain);
    }

}
