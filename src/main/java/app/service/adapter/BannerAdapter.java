/*
 * Builds the banner pages for a rolling view pager, one full-size image per item map, and opens an
 * H5 page when a banner marked to jump is tapped. onClick stores the tapped map in currentItem,
 * and openH5Page, refreshSession and onFailed all read that field later, so each of them relies on
 * a click having come first. Items that need a CAS ticket go through the LoginHelper worker as
 * task 1 before the page opens; other items open at once. setPrimaryItem reports each page that
 * becomes primary to the listener, so setListener must be called before paging starts.
 */
package app.service.adapter;

import com.lanmenix.utility.Address;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.H5Activity;
import com.lanmenix.utility.ImageLoader;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.utility.UrlType;

import app.callback.MessageListener;
import app.callback.ScheduleCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerAdapter extends com.jude.rollviewpager.adapter.StaticPagerAdapter implements View.OnClickListener, ScheduleCallback {
    private final LoginHelper api;
    /**
     * Set only in onClick and null until then; refreshSession and openH5Page dereference it
     * without a check.
     */
    private HashMap<String, String> currentItem;
    private final ImageLoader imageLoader;
    private final ArrayList<HashMap<String, String>> items;
    private MessageListener listener;
    private final Context context;

    /**
     * The context is cast to Activity for LoginHelper, so a non-Activity context throws
     * ClassCastException here.
     */
    public BannerAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
        this.context = context;
        this.items = arrayList;
        this.imageLoader = new ImageLoader(context);
        this.api = new LoginHelper((Activity) context);
    }

    private void openH5Page() {
        Intent intent = new Intent(this.context, H5Activity.class);
        // need_cas_st is passed on as the raw string from the item map, not as a boolean.
        intent.putExtra("Url", this.currentItem.get("jump_url"));
        intent.putExtra("UrlType", UrlType.COMMON.getTypeNum());
        intent.putExtra("need_cas_st", this.currentItem.get("need_cas_st"));
        this.context.startActivity(intent);
    }

    @Override // com.jude.rollviewpager.adapter.StaticPagerAdapter
    public View getView(ViewGroup viewGroup, int i) {
        ImageView imageView = new ImageView(viewGroup.getContext());
        // An invalid position or a loader error is caught, so the page still comes back, without
        // an image but with the click listener.
        try {
            this.imageLoader.display(this.items.get(i).get("url"), imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // -1 is MATCH_PARENT, so the image fills the page in both directions.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setOnClickListener(this);
        return imageView;
    }

    public void setListener(MessageListener messageListener) {
        this.listener = messageListener;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override // app.callback.ScheduleCallback
    public void loadSchedule(int i) {
        if (i == 1) {
            openH5Page();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The view's tag must hold the item position as decimal text; a missing tag throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        this.currentItem = this.items.get(Integer.parseInt(view.getTag().toString()));
        // The constant is on the left, so a map without is_jump or need_cas_st counts as "not 1"
        // instead of throwing.
        if ("1".equals(this.currentItem.get("is_jump"))) {
            if ("1".equals(this.currentItem.get("need_cas_st"))) {
                // Task 1 runs refreshSession, then loadSchedule (which opens the page) on success or onFailed on failure.
                this.api.startWorker(this, 1);
            } else {
                openH5Page();
            }
        }
    }

    @Override // app.callback.ScheduleCallback
    public void onFailed(int i) {
        if (i == 1) {
            // 100041: login expired, ask the user to sign in again
            if ("100041".equals(this.api.getResultCode("/eusp-unify-terminal/app-user/getSt"))) {
                this.context.startActivity(new Intent(this.context, AccountLogin.class));
            } else {
                ToastUtil2.showShortToast(this.api.getMessage("/eusp-unify-terminal/app-user/getSt"));
            }
        }
    }

    @Override // app.callback.ScheduleCallback
    public boolean refreshSession(int i) {
        // Only task 1 has a request; any other task id reports false without any network call.
        if (i != 1) {
            return false;
        }
        // Sends the login_token saved from the login response together with the clicked item's
        // cas_service, and passes postTaskAsync's result straight back.
        return this.api.postTaskAsync(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getSt", RequestParams.serviceParams(this.api.getDataField("/eusp-unify-terminal/app-user/login", "login_token"), "", this.currentItem.get("cas_service")));
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
        super.setPrimaryItem(viewGroup, i, obj);
        String str = this.items.get(i).get("extra_parm");
        if (!StringUtil2.isEmpty(str)) {
            // Keeps the text from index 6 up to the first hyphen, so "abcdefXYZ-1" gives "XYZ"; a
            // value with no hyphen, or with one before index 6, makes substring throw.
            str = str.substring(6, str.indexOf("-"));
        } else {
            str = "";
        }
        // Called on every primary-item change, and throws NullPointerException if no listener was
        // set.
        this.listener.onMessage(i, str);
    }
}
