/*
 * Builds the pages of the home page advert banner. Each page is an ImageView that Glide loads from
 * the advert's image address. A tap fills the placeholders in the advert link with the signed-in
 * user's token and account, opens the in-app web view page with that link and records a click
 * event with the advert id. The link is rewritten at tap time, so it uses the account details
 * current at the moment of the tap.
 */
package com.chinamobile.mcloud.sdk.common.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.ViewPageBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.common.R;

import java.util.HashMap;
import java.util.Map;

public class HomePageBannerAdapter extends ViewPageBaseAdapter<AdvertInfo> {

    // Fills the placeholders in an advert link with the current user's token and account
    private String resetToken(String url) {
        // An empty or null link returns null, and the click handler then does nothing.
        if (TextUtils.isEmpty(url)) return null;
        // Only the first of the four token spellings found is replaced, so a link holding both
        // "#token#" and "#rcstoken#" gets only "#token#" filled. If the token is null, the
        // placeholder stays in the link.
        String token = CloudSdkAccountManager.getUserInfo().getToken();
        if (url.contains("#ssotoken#")) {
            if (token != null) url = url.replace("#ssotoken#", token);
        } else if (url.contains("#token#")) {
            if (token != null) url = url.replace("#token#", token);
        } else if (url.contains("#rcstoken#")) {
            if (token != null) url = url.replace("#rcstoken#", token);
        } else if (url.contains("#rcsToken#")) {
            if (token != null) url = url.replace("#rcsToken#", token);
        }
        if (url.contains("#source#")) {
            url = url.replace("#source#", "android");
        }
        if (url.contains("#account#")) {
            url = url.replace("#account#", CloudSdkAccountManager.getUserInfo().getAccount());
        }
        // If Base64 encoding throws or gives an empty string, "#accountbase64#" is left in the
        // link unchanged.
        if (url.contains("#accountbase64#")) {
            String newUserId = null;
            try {
                newUserId = Base64Util.encrypt(CloudSdkAccountManager.getUserInfo().getAccount().getBytes());
            } catch (Exception e) {
            }
            if (newUserId != null && newUserId.length() > 0) {
                url = url.replace("#accountbase64#", newUserId);
            }
        }

        return url;
    }

    @Override
    public Object instanceItem(ViewGroup container, int position) {
        // A null item builds no view and returns null as the page object.
        final AdvertInfo bean = getItem(position);
        if (bean == null) {
            return null;
        }
        ImageView image = new ImageView(container.getContext());
        // Glide applies FitCenter first and then rounds the corners with a 10 pixel radius. The
        // same placeholder drawable shows while the image loads and when loading fails.
        Glide.with(container.getContext()).load(bean.imgUrl)
                .transform(new FitCenter(), new RoundedCorners(10))
                .placeholder(R.drawable.shape_placeholder_radius_8)
                .error(R.drawable.shape_placeholder_radius_8)
                .into(image);
        image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String targetUrl = resetToken(bean.linkUrl);
                if (targetUrl != null) {
                    // The web view page gets the rewritten link under the key "URL", the only
                    // entry in the map.
                    Map<String, Object> param = new HashMap<>(1);
                    param.put("URL", targetUrl);
                    ActivityUtil.startActivity("/mcsCommon/cloudSdk/CloudSdkWebViewActivity", param);
                    // The click event is recorded only when a link was opened.
                    CloudSdkRecordUtil.onRecordEvent(mContext, "SDK.Android.full.mainpage.click.ads", "id:" + bean.id);
                }
            }
        });
        // The view is inserted at index 0 of the container and also returned as the page object.
        container.addView(image, 0);
        return image;
    }
}
