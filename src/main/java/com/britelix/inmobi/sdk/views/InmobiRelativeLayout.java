/*
 * Shows an ad image, loaded with Glide, that fills the layout, plus an optional single-line black
 * title anchored to the image's bottom edge. The width and height passed in choose the centring
 * rule and the title's lift in portrait. The one-argument constructor builds nothing.
 */
package com.britelix.inmobi.sdk.views;

import app.ads.popup.AdInfo;

import app.strings.StringXor;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class InmobiRelativeLayout extends RelativeLayout {

    private AdInfo adData;

    private int width;

    private int height;

    public InmobiRelativeLayout(Context context) {
        super(context);
    }

    public InmobiRelativeLayout(Context context, AdInfo adData, int width, int height) {
        super(context);
        this.adData = adData;
        this.width = width;
        this.height = height;
        buildContent(context);
    }

    private void buildContent(Context context) {
        if (adData != null) {
            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The rule follows the shape: landscape centres horizontally, portrait vertically, and
            // square centres both ways.
            if (width > height) {
                ivParams.addRule(CENTER_HORIZONTAL);
            } else if (width < height) {
                ivParams.addRule(CENTER_VERTICAL);
            } else {
                ivParams.addRule(CENTER_IN_PARENT);
            }


            ImageView iv = new ImageView(context);
            iv.setId(View.generateViewId());
            // Loading is skipped for an empty URL, but the ImageView is still added so the title
            // keeps its anchor.
            if (!TextUtils.isEmpty(adData.imageUrl)) {
                Glide.with(context).load(adData.imageUrl).into(iv);
            }

            addView(iv, ivParams);

            if (!TextUtils.isEmpty(adData.title)) {
                RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                tvParams.addRule(RelativeLayout.ALIGN_BOTTOM, iv.getId());
                tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                if (width < height) {
                    // In portrait, the title is lifted by half the extra height; for width 600 and
                    // height 1000 that is 200 px.
                    tvParams.bottomMargin = (height - width) / 2;
                }
                TextView tv = new TextView(context);
                tv.setSingleLine(true);
                // The mode comes from a decoded constant name; TruncateAt.valueOf throws
                // IllegalArgumentException if the name matches no constant.
                tv.setEllipsize(TextUtils.TruncateAt.valueOf(StringXor.decodeString(new byte[]{},"")));
                tv.setTextColor(Color.BLACK);
                tv.setText(adData.title);

                addView(tv, tvParams);
            }

        }
    }


}
