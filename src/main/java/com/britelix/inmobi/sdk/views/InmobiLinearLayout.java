/*
 * Builds a vertical ad screen: a header overlay with a close button and title, and below it a
 * WebView that loads the ad's click URL. When the ad unit equals a decoded value, the header is
 * taller and holds a reward strip whose progress bar is driven by a CountDownTimer. When the timer
 * finishes, the reward becomes claimable and a tap on the strip reports it. Events leave through
 * the optional H5Listener, and each notify helper does nothing while no listener is set. Only the
 * two-argument constructor builds content, and the countdown methods read adData, so they need
 * that constructor.
 */
package com.britelix.inmobi.sdk.views;

import app.ads.popup.AdInfo;

import app.strings.StringXor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.android.game.R;

public class InmobiLinearLayout extends LinearLayout {


    private ProgressBar progressBar;
    private TextView countdownText;

    /**
     * Public, so it can be set directly or through setH5Listener; null means events are dropped.
     */
    public H5Listener listener;

    private WebView webView;

    private AdInfo adData;
    /**
     * Set to true only in the timer's onFinish and cleared by resetCountdown; it gates reward
     * claims.
     */
    private boolean rewardReady = false;

    /**
     * Kept so cancelCountdown can stop the running timer; null once cancelled.
     */
    private CountDownTimer timer;

    public void setH5Listener(H5Listener listener) {
        this.listener = listener;
    }

    public interface H5Listener {
        void onCountdownFinished();

        void onClose();

        void onRewardClaimed();
    }

    private void notifyCountdownFinished() {
        if (listener != null) {
            listener.onCountdownFinished();
        }
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void notifyRewardClaimed() {
        if (listener != null) {
            listener.onRewardClaimed();
        }
    }

    /**
     * Builds no children and leaves adData null.
     */
    public InmobiLinearLayout(Context context) {
        super(context);
    }

    /**
     * Builds the whole view at once; ad must be non-null because buildOverlay reads its ad unit.
     */
    public InmobiLinearLayout(Context context, AdInfo ad) {
        super(context);
        adData = ad;
        initWebView(context);
    }

    private void buildOverlay(Context context) {

        // The header is 153 dp tall for the reward ad unit, which leaves room for the reward
        // strip, and 63 dp otherwise.
        int height = StringXor.decodeString(new byte[]{},"").equals(this.adData.adUnit) ?
                dpToPx(context, 153) :
                dpToPx(context, 63);

        LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

        RelativeLayout overlay = new RelativeLayout(context);
        overlay.setBackgroundColor(Color.parseColor(StringXor.decodeString(new byte[]{},"")));
        // Added before the WebView, so in this vertical layout it sits above the page.
        addView(overlay, overlayParams);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        closeParams.leftMargin = dpToPx(context, 10);
        closeParams.topMargin = dpToPx(context, 10);

        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });
        overlay.addView(close, closeParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = dpToPx(context, 15);
        TextView title = new TextView(context);
        title.setText(StringXor.decodeString(new byte[]{},""));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        overlay.addView(title, titleParams);

        // This is the same test that chose the taller header, so the strip only appears when there
        // is space for it.
        if (StringXor.decodeString(new byte[]{},"").equals(this.adData.adUnit)) {

            RelativeLayout.LayoutParams dragParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A 60 dp top margin places the strip below the 15 dp-offset title.
            dragParams.topMargin = dpToPx(context, 60);
            ConstraintLayout drag = new ConstraintLayout(context);
            overlay.addView(drag, dragParams);

            drag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before the countdown finishes are ignored.
                    if(rewardReady){
                        notifyRewardClaimed();
                    }
                }
            });



            ConstraintLayout.LayoutParams rp1param = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rp1param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            rp1param.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            rp1param.rightMargin = dpToPx(context, 10);
            ImageView iv1 = new ImageView(context);
            iv1.setId(View.generateViewId());
            iv1.setImageResource(R.drawable.reward_icon);
            drag.addView(iv1, rp1param);

            // A width of 0 with both side constraints makes the bar stretch from 40 dp off the
            // left edge to 10 dp short of the icon, centred vertically on the icon.
            ConstraintLayout.LayoutParams barParams = new ConstraintLayout.LayoutParams(0, dpToPx(context, 15));
            barParams.leftMargin = dpToPx(context, 40);
            barParams.rightMargin = dpToPx(context, 10);
            barParams.topToTop = iv1.getId();
            barParams.bottomToBottom = iv1.getId();
            barParams.rightToLeft = iv1.getId();
            barParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(View.generateViewId());
            // The maximum is in milliseconds to match the elapsed value set in onTick; for
            // example, 15 s gives 15000. When the countdown is not positive, the default maximum
            // stays.
            if (adData.countdownSeconds > 0) {
                progressBar.setMax((int) (adData.countdownSeconds * 1000));
            }

            progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.reward_progress, null));

            drag.addView(progressBar, barParams);

            ConstraintLayout.LayoutParams textParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.leftToLeft = progressBar.getId();
            textParams.rightToRight = progressBar.getId();
            textParams.topToBottom = progressBar.getId();
            textParams.topMargin = dpToPx(context, 10);
            countdownText = new TextView(context);
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            countdownText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            countdownText.setTextColor(Color.WHITE);
            // The label is a decoded prefix, the seconds and a decoded suffix; onTick never
            // changes it, so it stays fixed until onFinish.
            countdownText.setText(StringXor.decodeString(new byte[]{},"") + adData.countdownSeconds + StringXor.decodeString(new byte[]{},""));
            drag.addView(countdownText, textParams);

        }
    }


    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * The flag is cleared first so no claim is honoured during the restart. The old timer is
     * cancelled so two timers never drive the bar, then the label is restored.
     */
    public void resetCountdown() {
        rewardReady= false;
        cancelCountdown();
        if(countdownText != null) {
            countdownText.setText(StringXor.decodeString(new byte[]{},"") + adData.countdownSeconds + StringXor.decodeString(new byte[]{},""));
        }
        startCountdown();
    }

    public void startCountdown() {
        // With no positive countdown or a different ad unit, no timer starts, rewardReady stays
        // false and onCountdownFinished is never sent.
        if (adData.countdownSeconds > 0 && StringXor.decodeString(new byte[]{},"").equals(adData.adUnit)) {
            // Ticks every 50 ms so the bar moves smoothly.
            timer = new CountDownTimer(adData.countdownSeconds * 1000, 50) {
                @Override
                public void onFinish() {
                    if (countdownText != null) {
                        countdownText.setText(StringXor.decodeString(new byte[]{},""));
                    }
                    if(progressBar != null) {
                        // The bar is filled explicitly because the last tick can land short of the
                        // maximum.
                        progressBar.setProgress(progressBar.getMax());
                    }

                    rewardReady = true;
                    notifyCountdownFinished();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Progress is the elapsed time; with 10 s and 7500 ms left, the progress is
                    // 2500.
                    int time = (int) (adData.countdownSeconds * 1000 - millisUntilFinished);
                    if(progressBar != null) {
                        progressBar.setProgress(time);
                    }
                }
            }.start();
        }
    }

    /**
     * Does nothing when no timer is held, so repeated calls are harmless.
     */
    public void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    private void initWebView(Context context) {
        // The orientation must be set before children are added so that the header stacks above
        // the WebView.
        setOrientation(LinearLayout.VERTICAL);
        buildOverlay(context);

        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView = new WebView(context);
        addView(webView, webParams);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    // URLs with one of three decoded prefixes are sent to another activity through
                    // an intent with a decoded action. Returning true keeps the WebView from
                    // loading them. Any exception, such as no activity handling the intent, is
                    // logged and falls through to default handling.
                    if (!TextUtils.isEmpty(url) && (url.startsWith(StringXor.decodeString(new byte[]{},"")) || url.startsWith(StringXor.decodeString(new byte[]{},"")) || url.startsWith(StringXor.decodeString(new byte[]{},"")))) {
                        Intent intent = new Intent(StringXor.decodeString(new byte[]{},""));
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });


        webView.setWebChromeClient(new WebChromeClient());

        WebSettings s = webView.getSettings();
        // JavaScript and DOM storage are enabled for the page's scripts.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        webView.loadUrl(adData.clickUrl);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back first walks the page history. Only when there is none does it notify
                    // close, and it still returns false so the key event continues.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        notifyClose();
                    }

                }
                return false;
            }
        });
    }

    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 10 dp at density 2.625 gives 26.75, which
        // becomes 26.
        return (int) (dp * density + 0.5f);
    }


}
