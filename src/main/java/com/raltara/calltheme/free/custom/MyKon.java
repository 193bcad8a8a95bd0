/*
 * A RelativeLayout holding a KonfettiView that replays one confetti effect on a Handler loop.
 * setup() must come before start(), since it gives the width and the mode string that each tick
 * reads. start() posts the loop once, and each tick emits the effect and reposts itself. The loop
 * ends when the view is hidden or on stop(), which also runs on detach.
 */
package com.raltara.calltheme.free.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.raltara.calltheme.free.until.OtherUntil;

import nl.dionsegijn.konfetti.KonfettiView;

public class MyKon extends RelativeLayout {
    private KonfettiView konfettiView;
    /**
     * size is passed to every effect and stays 5 unless setSize changes it; w is the tile width
     * from setup.
     */
    private int size, w;
    private Handler handler;
    // repeats the chosen effect while the view stays visible
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The loop reposts only while the view is VISIBLE and attached. Once hidden, it clears
            // isStart so a later start() can begin again.
            if (getVisibility() == VISIBLE) {
                switch (mode) {
                    case "hoaroi":
                        OtherUntil.hoaRoi(konfettiView, size);
                        handler.postDelayed(this, 5000);
                        break;

                    case "hinhnon":
                        // The origin is the centre of a 360:640 tile: with w = 525 it is x = 262
                        // and y = 525 * 320 / 360 = 466, half of the 933 px height.
                        OtherUntil.hinhNon(konfettiView, w / 2, w * 320 / 360, size);
                        handler.postDelayed(this, 4000);
                        break;

                    // Any other mode string runs phaoHoa every 3000 ms.
                    default:
                        OtherUntil.phaoHoa(konfettiView, w / 2, w * 320 / 360, size);
                        handler.postDelayed(this, 3000);
                        break;
                }
            } else {
                isStart = false;
            }
        }
    };

    private boolean isStart;
    private String mode;

    public MyKon(Context context) {
        super(context);
        init();
    }

    public MyKon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyKon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        size = 5;
        isStart = false;
        handler = new Handler();

        konfettiView = new KonfettiView(getContext());
        addView(konfettiView);
    }

    public void setup(int w, String mode) {
        this.w = w;
        this.mode = mode;
    }

    public void start() {
        // The flag blocks a second post while a loop runs, which would double the effect rate.
        if (!isStart) {
            isStart = true;
            handler.post(runnable);
        }
    }

    public void stop() {
        if (isStart) {
            isStart = false;
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public void setSize(int size) {
        this.size = size;
    }
}
