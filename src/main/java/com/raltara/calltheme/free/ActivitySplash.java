/*
 * Splash screen that plays an entrance animation, waits, plays an exit animation and then opens
 * MainActivity. A single runnable reposts itself through one Handler and advances the step counter
 * each run: step 1 waits 1800 ms, step 2 falls through to a 300 ms wait, step 3 waits 1000 ms and
 * step 4 launches the main screen, about 3.1 seconds in all.
 */
package com.raltara.calltheme.free;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.raltara.calltheme.free.custom.MyText;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.home.lib.service.ServiceLove;

public class ActivitySplash extends AppCompatActivity {
    private ImageView imIcon;
    private MyText tvApp;
    private Handler handler;
    /**
     * Counts runnable executions; the runnable increments it before branching, so the first run
     * sees 1.
     */
    private int step=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slpash);
        imIcon=(ImageView)findViewById(R.id.im_icon);
        tvApp=(MyText)findViewById(R.id.tv_app);

        handler=new Handler();
        handler.post(runnable);

        startService(new Intent(this, ServiceLove.class));
    }

    private void startAnim(View view, Techniques techniques, int duration){
        YoYo.with(techniques).duration(duration).playOn(view);
    }

    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            step++;
            if(step==1){
                startAnim(tvApp,Techniques.Landing,1800);
                startAnim(imIcon,Techniques.FlipInX,1800);
                handler.postDelayed(runnable,1800);
            }
            else if(step==3){
                startAnim(tvApp,Techniques.TakingOff,1000);
                startAnim(imIcon,Techniques.FlipOutX,1000);
                handler.postDelayed(runnable,1000);
            }
            else if(step==4){
                startActivity(new Intent(ActivitySplash.this, MainActivity.class));
                finish();
            }
            else {
                // Reached only at step 2, adding a short pause between the entrance and exit
                // animations.
                handler.postDelayed(runnable,300);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending repost so a destroyed splash never launches MainActivity later.
        handler.removeCallbacks(runnable);
    }
}
