/*
 * Shows a preview of one call theme and, when the apply button is tapped, saves it as the current
 * theme. onCreate feeds the launching intent to onNewIntent, which parses the "data" JSON extra
 * into itemTheme and finishes if parsing yields nothing; initView then sets up the views and
 * loadData picks how to render the theme. loadData sets pathGifApply, either at once or after a
 * download completes, and onClick writes it and the theme name through ShareUntil before returning
 * RESULT_OK to the caller.
 */
package com.raltara.calltheme.free;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltara.calltheme.free.asysn.DownloadGif;
import com.raltara.calltheme.free.custom.MyKon;
import com.raltara.calltheme.free.item.ItemTheme;
import com.raltara.calltheme.free.srevice.ServiceCall;
import com.raltara.calltheme.free.until.ShareUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.home.lib.item.ItemAdm;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ActivityCall extends AppCompatActivity implements View.OnClickListener {
    private GifImageView gifImageView;
    /**
     * File path of the GIF that onClick stores as the applied link; empty for mode-2 themes, and
     * still unset if apply is tapped before a download finishes.
     */
    private String pathGifApply;
    private ItemTheme itemTheme;
    private MyKon myKon;
    private ShareUntil shareUntil;
    private RelativeLayout rlDown;
    private TextView tvDown;
    private InterstitialAd mAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_call);
        // Routes the launching intent through the same parsing as later intents, so itemTheme is
        // filled before loadData reads it.
        onNewIntent(getIntent());
        initView();
        loadData();

        // An interstitial is only prepared when an ItemAdm has been stored; its unit id is the
        // stored fu value with every "hu" replaced by "/".
        com.home.lib.until.ShareUntil share=new com.home.lib.until.ShareUntil(this);
        ItemAdm item=share.getItem();
        if(item!=null){
            mAd = new InterstitialAd(this);
            mAd.setAdUnitId(item.fu.replace("hu","/"));
            mAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (newIntent!=null){
            String json=newIntent.getStringExtra("data");
            itemTheme=new Gson().fromJson(json,ItemTheme.class);
            if(itemTheme==null){
                finish();
            }
        }
        else {
            finish();
        }
    }

    private void initView() {
        gifImageView = (GifImageView) findViewById(R.id.gif_view);
        myKon = (MyKon) findViewById(R.id.my_kon);
        // Animated view used only by mode-2 themes; loadData hides it for every other mode.
        myKon.setSize(11);

        findViewById(R.id.tv_apply).setOnClickListener(this);

        ImageView imPhoto=(ImageView)findViewById(R.id.im_photo);
        int heightScreen=getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) imPhoto.getLayoutParams();
        // Pushes the photo down by two ninths of the screen height, computed in integer pixels,
        // e.g. 1800 px tall gives a 400 px top margin.
        params.setMargins(0,heightScreen*2/9,0,10);
        imPhoto.setLayoutParams(params);

        rlDown=(RelativeLayout)findViewById(R.id.rl_download);
        tvDown=(TextView)findViewById(R.id.tv_down);
        // Swallow touches on the download overlay
        rlDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch event, so nothing behind the overlay reacts
                // while it is visible.
                return true;
            }
        });
    }

    private void loadData() {
        shareUntil=new ShareUntil(this);
        // Same .theme folder that MainActivity lists to build its local themes, without the
        // trailing slash.
        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/.theme";

        // Mode 2 has no GIF, so it shows a fixed background with the animated view sized to the
        // screen width.
        if(itemTheme.getMode()==2){
            pathGifApply="";
            gifImageView.setImageResource(R.drawable.im_bg);
            myKon.setup(getResources().getDisplayMetrics().widthPixels,itemTheme.getName());
        }
        else{
            myKon.setVisibility(View.GONE);
            // An empty thumb means the link is already a local file, so it is played directly and
            // becomes the path to apply.
            if(itemTheme.getThumb().isEmpty()){
                pathGifApply=itemTheme.getLink();
                try {
                    GifDrawable gifFromPath = new GifDrawable(itemTheme.getLink());
                    gifImageView.setImageDrawable(gifFromPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else{
                // The download is pointed at the folder MainActivity scans, so reporting OK here
                // makes MainActivity rebuild its list on return even if the user leaves without
                // applying.
                setResult(RESULT_OK);
                Glide.with(this).load(itemTheme.getThumb()).into(gifImageView);
                rlDown.setVisibility(View.VISIBLE);
                tvDown.setText("0%");
                DownloadGif downloadGif=new DownloadGif();
                downloadGif.download(this, itemTheme.getLink(), path, itemTheme.getName(), tvDown, new DownloadGif.DownloadResult() {
                    @Override
                    public void result(String link) {
                        // Called with the downloaded file's path; it replaces the thumbnail with
                        // the playing GIF and hides the progress overlay.
                        pathGifApply=link;
                        rlDown.setVisibility(View.GONE);
                        tvDown.setText("0%");
                        try {
                            GifDrawable gifFromPath = new GifDrawable(pathGifApply);
                            gifImageView.setImageDrawable(gifFromPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Visibility stands in for the theme mode here: only mode-2 themes keep this view visible,
        // so only they are paused and resumed.
        if(myKon.getVisibility()==View.VISIBLE){
            myKon.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(myKon.getVisibility()==View.VISIBLE){
            myKon.start();
        }
    }

    @Override
    public void onClick(View view) {
        // The ad is shown if it has finished loading, but applying the theme does not wait for it.
        if (mAd != null && mAd.isLoaded()) {
            mAd.show();
        }

        Intent service = new Intent(ActivityCall.this, ServiceCall.class);
        // The "action_change_bg" action tells ServiceCall to switch the call background.
        service.setAction("action_change_bg");
        startService(service);

        setResult(RESULT_OK);

        // The name and link stored here are what MainActivity matches on its next loadData to mark
        // the chosen theme.
        shareUntil.putNameTheme(itemTheme.getName());
        shareUntil.putLink(pathGifApply);

        finish();

    }
}
