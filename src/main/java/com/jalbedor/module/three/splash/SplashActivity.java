/*
 * Shows a launch screen that fetches a remote ad switch, shows at most one splash ad from a chain
 * of providers, and then hands off to the subclass through gotoMain. initHttp stores the switch
 * and provider order with SPStaticUtils, and initAD picks the cached own ad (SmAd), the TTAdNative
 * splash (csjAD) or the SplashAD splash. Each failure falls to the next step: csjAD error or
 * timeout goes to SmAd, SmAd with nothing cached goes to fetchSplashAD, and onNoAD waits briefly
 * before leaving. Every exit runs the shared callbacks runnable, either directly or posted on
 * handler. onStop removes that pending post, and onResume posts it again whenever isClickAd is
 * set. Two static helpers set up or clear the ad SDKs based on the stored switch.
 */
package com.jalbedor.module.three.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.jalbedor.module.base.SMActivity;
import com.jalbedor.module.base.sm.ADConstant;
import com.jalbedor.module.base.sm.MoreConstant;
import com.jalbedor.module.base.utils.UtilsHelp;
import com.jalbedor.module.three.R;
import com.jalbedor.sdk.Ad;
import com.jalbedor.sdk.SplashADInfo;
import com.jalbedor.sdk.SplashFullScreenAD;
import com.jalbedor.sdk_3.Hs;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public abstract class SplashActivity extends SMActivity implements SplashADListener {

    /**
     * Load timeout in milliseconds passed to loadSplashAd for the TTAdNative splash.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Format for the skip label while a SplashAD is ticking; %d receives the remaining whole
     * seconds.
     */
    private static final String SKIP_TEXT = "click jump %d";
    private RelativeLayout adsRl;
    private TextView appname_text;
    TextView mTvSkip;


    /**
     * When true, onResume posts callbacks again, so the screen is left as soon as the user comes
     * back. It is set by every path that schedules or waits for an exit.
     */
    private boolean isClickAd;
    private boolean isOpen;

    private SplashAD splashADScreen;
    private TTAdNative mTTAdNative;
    private RelativeLayout container;
    private int index = 0;
    ImageView imgSplash;
    private MyCountDownTimer mCountDownTimer;
    boolean isClickedAD = false;

    /**
     * Holds the raw down x, down y, up x and up y of the last tap on the own splash image, as
     * strings, and is passed to clickSplashAD.
     */
    private final String[] touchPoints = new String[4];

    /**
     * Carries the delayed exits; the same instance is used to post and to remove callbacks.
     */
    private final SmHandler handler = new SmHandler(this);
    /**
     * Replaced by the launching intent's is_express extra in getExtraInfo, which defaults to
     * false.
     */
    private boolean mIsExpress = true;
    private long currentTimes = System.currentTimeMillis();

    static class SmHandler extends Handler {
        private WeakReference<Activity> weakReference;

        public SmHandler(Activity activity) {

            weakReference = new WeakReference<Activity>(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Views must be bound before initHttp, because both of its result paths touch mTvSkip.
        initView();
        initHttp();
    }

    private void initView() {
        container = findViewById(R.id.web_menu);
        mTvSkip = findViewById(R.id.skipButton);
        adsRl = findViewById(R.id.adsRl);
        this.imgSplash = findViewById(R.id.start_img);
        this.appname_text = this.findViewById(R.id.appname_text);
        appname_text.setText(AppUtils.getAppName());
        mTvSkip.setOnClickListener(mTvSkipOnClickListener);
    }

    /**
     * The single exit path used by every branch. The subclass navigates first, then the splash is
     * closed with onBackPressed. It can be reached from more than one source, such as the skip
     * button and a posted delay.
     */
    private Runnable callbacks = () -> {
        gotoMain();
        onBackPressed();
    };

    private void initAD() {
        // Order 1 means own ad and 2 means TTAdNative. Any other value goes to SplashAD, or
        // straight to the main screen when no APPID is configured.
        int isAdOrder = SPStaticUtils.getInt("is_ad_order");
        if (isAdOrder == 2) {
            // Order 2 without a TT app id is downgraded to the own ad, so csjAD never runs
            // unconfigured.
            if (TextUtils.isEmpty(MoreConstant.INSTANCE.getTTAD_APPID())) {
                isAdOrder = 1;
            }
        }
        LogUtils.d(isAdOrder);
        if (isAdOrder == 1) {
            SmAd();
            MobclickAgent.onEvent(this, "SMADHTTP");
        } else if (isAdOrder == 2) {
            csjAD();
            MobclickAgent.onEvent(this, "CSJADHTTP");
        } else {
            if (!TextUtils.isEmpty(MoreConstant.INSTANCE.getAPPID())) {
                fetchSplashAD(this, adsRl, mTvSkip, this, 1);
            } else {
                callbacks.run();
            }
        }
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               SplashADListener listener, int fetchDelay) {
        String appid = MoreConstant.INSTANCE.getAPPID();
        String posid = MoreConstant.INSTANCE.getPOSID();
        MobclickAgent.onEvent(this, "GDTADHTTP");
        Log.e("AD_DEMO--", "SPLASH_REQUEST");
        // The activity is passed as the listener, so this SplashAD reports back through
        // onADPresent, onADTick, onNoAD and onADDismissed below.
        splashADScreen = new SplashAD(activity, appid, posid, listener, fetchDelay);
        splashADScreen.fetchAndShowIn(adContainer);
    }

    /**
     * Loads and shows a Pangle (CSJ) splash ad, falling back to the own splash ad on error or timeout.
     */
    public void csjAD() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // Must run before the slot is built, since it may replace the code id and decides
        // mIsExpress.
        getExtraInfo();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        AdSlot adSlot;
        if (mIsExpress) {
            float widths = ScreenUtils.getAppScreenWidth();
            float heights = ScreenUtils.getAppScreenHeight();
            // Express slots take the full app screen as the express size. The image size leaves
            // room at the bottom: on a 1080x2340 screen at density 3, 80dp is 240px, giving
            // 1080x2100.
            adSlot = new AdSlot.Builder()
                    .setCodeId(MoreConstant.INSTANCE.getCODEID())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height - SizeUtils.dp2px(80))
                    .setExpressViewAcceptedSize(widths, heights)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(MoreConstant.INSTANCE.getCODEID())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors and timeouts both fall back to SmAd, which may in turn fall back to
                // SplashAD.
                Log.d("mrs", String.valueOf(message));
                MobclickAgent.onEvent(SplashActivity.this, "CSJADERROR");
                SmAd();
            }

            @Override
            public void onTimeout() {
                SmAd();
                MobclickAgent.onEvent(SplashActivity.this, "CSJADTIMEOUT");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("mrs", "\u5f00\u5c4f\u8bf7\u6c42\u6210\u529f");
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                // If there is no view to show or the activity is closing, the screen is left at
                // once instead of showing an empty container.
                if (view != null && adsRl != null && !isFinishing()) {
                    adsRl.removeAllViews();
                    adsRl.addView(view);
                } else {
                    callbacks.run();
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("mrs", "onAdClicked");
                        MobclickAgent.onEvent(SplashActivity.this, "CSJADLOADCLICK");
                        // After a click the ad's own landing page takes over. Setting this lets
                        // onResume leave the splash when the user returns, and makes onAdTimeOver
                        // skip its own exit.
                        isClickAd = true;
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("mrs", "onAdShow");
                        MobclickAgent.onEvent(SplashActivity.this, "CSJADLOADSUCCESS");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("mrs", "onAdSkip");
                        MobclickAgent.onEvent(SplashActivity.this, "CSJADLOADSKIP");
                        callbacks.run();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("mrs", "onAdTimeOver");
                        MobclickAgent.onEvent(SplashActivity.this, "CSJADLOADTIMEOVER");
                        if (isClickAd) return;
                        callbacks.run();
                    }
                });
                // Download-type ads report their download progress via toasts
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {

                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Limits the progress toast to the first onDownloadActive call for this
                        // listener.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("\u4e0b\u8f7d\u4e2d...");
                                hasShow = true;
                            }

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("\u4e0b\u8f7d\u6682\u505c...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("\u4e0b\u8f7d\u5931\u8d25...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {


                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {


                        }
                    });
                }

            }
        }, AD_TIME_OUT);
    }

    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        // An empty or absent splash_rit extra keeps the configured code id.
        if (!TextUtils.isEmpty(codeId)) {
            MoreConstant.INSTANCE.setCODEID(codeId);
        }
        mIsExpress = intent.getBooleanExtra("is_express", false);

    }

    /**
     * Shows the own splash ad if one is cached, otherwise falls back to the GDT splash ad.
     */
    private void SmAd() {
        SplashFullScreenAD splashFullScreenAD = new SplashFullScreenAD(this);
        SplashADInfo splashADInfo = splashFullScreenAD.getSplashAD(ADConstant.INSTANCE.getSTART_SCREEN());
        // No cached own ad: the flag is cleared and SplashAD is tried in the same containers.
        if (splashADInfo == null) {
            MobclickAgent.onEvent(this, "SMNOAD");
            ADConstant.INSTANCE.setIS_SCREEN(false);
            Log.e("mrs", "---------splash--------\u6ca1\u6709\u5f00\u5c4f\u5e7f\u544a--------------");
            fetchSplashAD(this, adsRl, mTvSkip, this, 1);
        } else {

            // Set before the delayed post, so a stop and resume during the 4 seconds still ends
            // the screen.
            isClickAd = true;
            Log.e("mrs", "---------splash--------\u6709\u5f00\u5c4f\u5e7f\u544a--------------");
            MobclickAgent.onEvent(this, "SMADISSHOW");
            mTvSkip.setText("4s \u8df3\u8fc7");
            // Drives only the skip label. The actual exit is the separate 4000 ms post below, so
            // the two run side by side.
            mCountDownTimer = new MyCountDownTimer(4000, 1000);
            mCountDownTimer.start();

            // Leave the splash screen once the ad has been shown for 4 seconds
            handler.postDelayed(callbacks, 4000);
            ADConstant.INSTANCE.setIS_SCREEN(true);

            imgSplash.setImageBitmap(BitmapFactory.decodeFile(splashADInfo.picLocalPath));
            imgSplash.setClickable(true);
            splashFullScreenAD.sendSplashADShowLog(splashADInfo, container);

            // A touch that barely moves between down and up counts as an ad click
            imgSplash.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Both the down position and the two slots of touchPoints are kept, so
                            // ACTION_UP can measure how far the finger moved.
                            ClickX = event.getRawX();
                            ClickY = event.getRawY();
                            touchPoints[0] = ClickX + "";
                            touchPoints[1] = ClickY + "";
                            Log.e("TAG", "\u5b9e\u65f6\u4f4d\u7f6eACTION_DOWN\uff1a(" + event.getRawX() + "," + event.getRawY());
                            break;
                        case MotionEvent.ACTION_UP:
                            // Counts as a click only if the finger moved less than 20 pixels on
                            // both axes, for example down at (100,200) and up at (110,215).
                            if (Math.abs(event.getRawX() - ClickX) < 20 && Math.abs(event.getRawY() - ClickY) < 20) {
                                touchPoints[2] = event.getRawX() + "";
                                touchPoints[3] = event.getRawY() + "";
                                // isClickedAD lets only the first qualifying tap on this screen be
                                // reported.
                                if (!isClickedAD) {
                                    isClickedAD = true;
                                    splashFullScreenAD.clickSplashAD(splashADInfo, touchPoints);
                                    MobclickAgent.onEvent(SplashActivity.this, "SMADCLICK");
                                }
                                Log.e("TAG", "\u5b9e\u65f6\u4f4d\u7f6eACTION_DOWN\uff1a(" + event.getRawX() + "," + event.getRawY());
                            }
                            break;
                    }
                    // Returning true consumes every touch event, so the image's own click handling
                    // never runs.
                    return true;
                }
            });
        }
    }


    /**
     * Fetches the ad switch configuration and either starts the ad flow or goes straight on.
     */
    private void initHttp() {
        // Sends the UMENG_CHANNEL manifest meta-data as the channel to the config call.
        CustomApiUtils.getAppSwitchConfig(this, MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"), "news", new CustomApiUtils.OnApiResult() {
            @Override
            public void onResponse(boolean isChecked, int adOrder) {
                // Both values are persisted for initAD and for the static getAppSwitchConfig,
                // which reads is_open_ad on a later call.
                SPStaticUtils.put("is_open_ad", isChecked);
                SPStaticUtils.put("is_ad_order", adOrder);
                isOpen = isChecked;
                if (isChecked) {
                    initAD();
                } else {
                    // With ads switched off, the skip label is hidden and the screen is left after
                    // 600 ms.
                    mTvSkip.setVisibility(View.GONE);
                    isClickAd = true; // onResume posts it again after a stop
                    handler.postDelayed(callbacks, 600);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failed config call stores ads as off, so getAppSwitchConfig will then skip SDK
                // setup.
                SPStaticUtils.put("is_open_ad", false);
                mTvSkip.setVisibility(View.GONE);
                isClickAd = true; // onResume posts it again after a stop
                handler.postDelayed(callbacks, 600);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result from an activity started here ends the splash.
        if (resultCode == RESULT_OK) {
            callbacks.run();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isClickAd) {
            handler.removeCallbacks(callbacks); // still posted after a pause without a stop
            handler.postDelayed(callbacks, 0);
        }
    }

    @Override
    protected void onStop() {
        // Stops a pending exit from firing while the activity is not visible; onResume restores it
        // when isClickAd is set.
        handler.removeCallbacks(callbacks);
        Log.d("splash", "onStop");
        super.onStop();
    }


    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        callbacks.run();
    }

    @Override
    public void onNoAD(AdError e) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", e.getErrorCode(),
                e.getErrorMsg()));
        MobclickAgent.onEvent(this, "GDTNOAD");
        Log.e("mrs", "---------splash--------\u6ca1\u6709\u5f00\u5c4f\u5e7f\u544a--------------");
        // Integer division of the default 600 ms gives 0, so the label reads 0 seconds. A subclass
        // returning 3000 would show 3.
        long jumpDelayTime = getInitJump() / 1000;
        mTvSkip.setText(jumpDelayTime + "s \u8df3\u8fc7");
        mTvSkip.setVisibility(View.VISIBLE);
        mCountDownTimer = new MyCountDownTimer(getInitJump(), 1000);
        mCountDownTimer.start();

        isClickAd = true; // onResume posts it again after a stop
        // The exit waits getInitJump milliseconds, the same length as the countdown started above.
        handler.postDelayed(callbacks, getInitJump());


    }

    /**
     * Subclasses may override this to change how long onNoAD waits before leaving.
     */
    protected long getInitJump() {
        return 600L;
    }


    @Override
    public void onADPresent() {
        Log.e("AD_DEMO", "SplashADPresent");
        MobclickAgent.onEvent(this, "GDTADSHOWSUCCESS");
        // Hides the own splash image so it does not show through behind the SplashAD.
        imgSplash.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onADClicked() {

        MobclickAgent.onEvent(this, "GDTADCLICK");
        Log.e("AD_DEMO--", "SplashADClicked");
    }

    /**
     * Updates the skip button with the remaining seconds of the GDT splash ad.
     *
     * @param l remaining time in milliseconds
     */
    @Override
    public void onADTick(long l) {
        Log.i("AD_DEMO", "SplashADTick " + l + "ms");
        // Rounds to the nearest second, so 2600 ms shows 3 and 2400 ms shows 2.
        mTvSkip.setText(String.format(SKIP_TEXT, Math.round(l / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTvSkip.setText("0s \u8df3\u8fc7");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3950 ms left shows 3.
            mTvSkip.setText((millisUntilFinished / 1000) + "s \u8df3\u8fc7");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so it does not keep updating mTvSkip after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    private View.OnClickListener mTvSkipOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Skipping leaves at once, whichever ad or delay is in progress.
            callbacks.run();
        }
    };

    private float ClickX;
    private float ClickY;

    /**
     * Called once per exit run to open the app's main screen; the splash is closed straight after.
     */
    protected abstract void gotoMain();

    /**
     * Initialises the ad SDKs when ads are switched on.
     *
     * @param context
     */
    public static void getAppSwitchConfig(Context context) {

        // Reads the switch stored by initHttp, so it follows the last config response received, or
        // false after a failed request.
        if (SPStaticUtils.getBoolean("is_open_ad")) {
            Hs.config(context, ADConstant.INSTANCE.getCONFIG_ID(), ADConstant.INSTANCE.getCONFIG_ID());
            Ad.configAD(context);
            Ad.initLockerAd(context, ADConstant.INSTANCE.getAPPID(), ADConstant.INSTANCE.getLOCK_START_SCREEN());
            Ad.prepareSplashAd(context, ADConstant.INSTANCE.getAPPID(), ADConstant.INSTANCE.getSTART_SCREEN());
            UtilsHelp.log("\u5e7f\u544a\u521d\u59cb\u5316", "prepareSplashAd    config");
        }
    }

    public static void clean(Context context) {
        // Any exception from clearing either SDK is caught and printed, so the caller carries on.
        try {
            Hs.clear(context);
            Ad.clear(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
