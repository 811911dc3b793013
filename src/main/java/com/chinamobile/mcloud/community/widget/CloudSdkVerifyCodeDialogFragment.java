/*
 * Shows a slider-puzzle captcha dialog for one phone account and sends the slider offset to the
 * login manager to request a dynamic password. `newInstance` stores the phone in the arguments,
 * and `onViewCreated` reads it back and calls `getData`. `setData` then decodes both puzzle
 * images, records the picture width and fills the captcha view. When the drag ends,
 * `onStopTrackingTouch` turns the seek bar position into a pixel offset and passes it to
 * `getDyncPasswd`. That call ends in `showSuccess`, which notifies the listener and dismisses, or
 * in `handleVerifyCodeError`, which dismisses, resets, or resets and refetches. Because the
 * request callbacks may arrive off the main thread, the UI work is posted through `runOnUiThread`.
 */
package com.chinamobile.mcloud.community.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.community.util.Base64Util;
import com.chinamobile.mcloud.community.util.ToastUtil;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdReq;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdRsp;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetPuzzleVerifyCodeReq;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetPuzzleVerifyCodeRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkPuzzleCodeCallback;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ProgressUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;

import java.lang.reflect.Field;

public class CloudSdkVerifyCodeDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Both bitmaps are decoded in `setData` and kept here so the posted UI runnable can hand them
     * to the captcha view.
     */
    Bitmap slideBitmap;
    Bitmap picBitmap;

    private static final String TAG = "VerifyCodeDialogFragment";
    private static final String KEY_CURRENT_PHONE = "key_current_phone";
    CloudSdkSwipeCaptchaView mSwipeCaptchaView;
    SeekBar mSeekBar;
    ImageView successIcon;
    ImageButton closeIcon;

    /**
     * Width in pixels of the decoded background picture, set in `setData`; it scales the slider
     * ratio to a pixel offset, and while it is 0 any drag yields offset 0.
     */
    private int trueWidth = 0;
    private String currentPhone = "";
    /**
     * Set in both `onAttach` overloads and cleared in `onDetach`, so `getContext` returns null
     * once the fragment is detached.
     */
    private Context mContext;
    public static final String PUZZLE_VERIFY_CODE_TYPE = "2";

    TextView mResultText;
    /**
     * Becomes true only in `showSuccess` and is the value reported to the listener.
     */
    boolean status = false;
    /**
     * State marker: starts at 1, becomes 2 in `showSuccess` and 3 in `handleVerifyCodeError`.
     */
    int value = 1;

    private VerifyCodeDialogFragmentListener mFragmentListener;

    /**
     * Requests a new puzzle of type `PUZZLE_VERIFY_CODE_TYPE` for the account; on success the
     * slide piece and the background picture strings go to `setData`, and on failure a toast is
     * shown.
     */
    private void getData(String account) {
        McsGetPuzzleVerifyCodeReq req = new McsGetPuzzleVerifyCodeReq();
        req.account = account;
        req.type = PUZZLE_VERIFY_CODE_TYPE;

        CloudSdkLoginManager.getInstance().requestPuzzleVerifyCode(req, new CloudSdkPuzzleCodeCallback() {
            @Override
            public void getPuzzleCodeFailed(McsGetPuzzleVerifyCodeRsp rsp) {
                showGetDataError();
            }

            @Override
            public void getPuzzleCodeSuccess(McsGetPuzzleVerifyCodeRsp rsp) {
                // Reads `slidePuzzle` without a null check, so a success response must carry it.
                McsGetPuzzleVerifyCodeRsp.slidePuzzle slidePuzzle = rsp.slidePuzzle;

                String picture = slidePuzzle.picture;
                String puzzle = slidePuzzle.puzzle;
                setData(puzzle, picture);
            }
        });
    }

    /**
     * The phone travels in the arguments bundle so it is still there when the fragment is
     * recreated, rather than being kept only in a field.
     */
    public static CloudSdkVerifyCodeDialogFragment newInstance(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CURRENT_PHONE, phone);
        CloudSdkVerifyCodeDialogFragment fragment = new CloudSdkVerifyCodeDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout params do not come from
        // `container`.
        View view = inflater.inflate(R.layout.verify_code_dialog, null);
        bindUI(view);
        return view;
    }

    /***
     * 绑定ui
     */
    public void bindUI(View rootView) {
        mSwipeCaptchaView = (CloudSdkSwipeCaptchaView) rootView.findViewById(R.id.swipeCaptchaView);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.dragBar);
        // The fragment itself receives the seek bar events that drive the captcha view and trigger
        // verification.
        mSeekBar.setOnSeekBarChangeListener(this);
        successIcon = (ImageView)rootView.findViewById(R.id.success_icon);
        closeIcon = (ImageButton)rootView.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
    }

    /**
     * Returns the context stored at attach time, which `onStopTrackingTouch` passes to the network
     * check.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Builds the dynamic-password request from the account, the offset passed through
     * `Base64Util.encrypt`, a 6-character random string and the client type. The client type is
     * empty when no login info exists. A progress indicator stays visible until either callback
     * dismisses it.
     */
    public void getDyncPasswd(String account, String offset) {
        McsGetDyncPasswdReq mcsGetDyncPasswdReq = new McsGetDyncPasswdReq();
        mcsGetDyncPasswdReq.account = account;
        mcsGetDyncPasswdReq.puzzleVerfycode = Base64Util.encrypt(offset);
        mcsGetDyncPasswdReq.random = SystemUtil.getRandomString(6);
        McsLoginInfo loginInfo = CloudSdkLoginManager.getInstance().getLoginInfo();
        mcsGetDyncPasswdReq.clientType = loginInfo == null ? "" : loginInfo.getClientType();
        ProgressUtil.getInstance().showProgress();
        CloudSdkLoginManager.getInstance().requestVerifyCode(mcsGetDyncPasswdReq, new CloudSdkLoginManager.CloudSdkVerifyCodeCallback() {
            @Override
            public void onFailed(McsGetDyncPasswdRsp rsp) {
                // A null result code is mapped to -1, which reaches the final else branch of
                // `handleVerifyCodeError` and dismisses the dialog.
                ProgressUtil.getInstance().dismissProgress();
                // 将接口返回的异常码传过去
                handleVerifyCodeError(Integer.parseInt(rsp.result == null ? "-1" : rsp.result));
            }

            @Override
            public void onSuccess(McsGetDyncPasswdRsp rsp) {
                ProgressUtil.getInstance().dismissProgress();
                showSuccess();
            }
        });
    }

    /**
     * Marks the state before the activity check, so the value changes even when nothing is shown.
     */
    public void handleVerifyCodeError(final int errorCode) {
        value = 3;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Each result code leads to one of three outcomes. Some codes dismiss the dialog, one only
        // resets the slider for another try, and some reset and also fetch a fresh puzzle for the
        // same phone. Any unlisted code dismisses.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 200059513 || errorCode == 200050437) { // 短信验证码获取太频繁
                    ToastUtil.showShort("短信验证码获取太频繁，先休息一下吧");
                    dismissAllowingStateLoss();
                } else if (errorCode == 200059508 || errorCode == 200059514) { // 短信验证码获取次数超过限制
                    ToastUtil.showShort("短信验证码获取次数超过限制，请明天再试");
                    dismissAllowingStateLoss();
                } else if (errorCode == 200059522 || errorCode == 9442) { // 验证码失效
                    ToastUtil.showShort("验证码已失效，请重新获取");
                    dismissAllowingStateLoss();
                } else if (errorCode == 200059552) {
                    ToastUtil.showShort("请将滑块对准缺口");
                    resetCaptcha();
                } else if (errorCode == 200059553) { // 失败次数超过限制
                    ToastUtil.showShort("失败次数超过限制，请重新验证");
                    resetCaptcha();
                    getData(currentPhone);
                } else if (errorCode == 200059555) {
                    ToastUtil.showShort("图形页面过期，请重新验证");
                    resetCaptcha();
                    getData(currentPhone);
                } else {
                    ToastUtil.showShort("发送验证码失败，请稍后重试");
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Reads the phone from the arguments, as `onViewCreated` does; a missing key leaves
     * `currentPhone` null.
     */
    public void initData(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            currentPhone = bundle.getString(KEY_CURRENT_PHONE);
        }
    }

    /**
     * Decodes a Base64 image string into a bitmap and returns null when decoding throws.
     * `BitmapFactory` also returns null when the bytes are not an image.
     */
    public Bitmap loadImageForTarget(String data) {
        if (Base64Util.isBase64Img(data)) {
            // When `Base64Util.isBase64Img` accepts the string, only the text after the first
            // comma is decoded, which drops any header before it.
            String imgStr = data.split(",")[1];
            try {
                byte[] buffer = Base64.decode(imgStr, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                byte[] buffer = Base64.decode(data, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.close_icon) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.UploadLogDialogStyle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Moves the puzzle piece in step with the seek bar; progress is in the captcha view's
        // swipe units because the max is set on touch start.
        mSwipeCaptchaView.setCurrentSwipeValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Matches the seek bar range to the captcha view's current swipe range each time a drag
        // begins.
        mSeekBar.setMax(mSwipeCaptchaView.getMaxSwipeValue());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // With no network, the slider is reset and nothing is sent.
        if (!NetworkUtil.isActiveNetworkAvaliable(getContext())){
            ToastUtil.showShort("网络异常，请检查网络后刷新试试");
            resetCaptcha();
            return;
        }
        //获取进度条的最大长度
        int mProgressBarMaxWidth = seekBar.getMax();
        //当前滑动的距离(根据控件长度转换成比例，并转换成float类型)
        float nowMoveWidth=Float.valueOf(seekBar.getProgress())/Float.valueOf(mProgressBarMaxWidth);
        //滑动的百分比
        float f=nowMoveWidth*100;
        //滑动的百分比*真实大图的宽度，得到移动的距离
        int moveWidth=(int)(Float.valueOf(trueWidth)/100*f);
        // The offset is the drag ratio times the picture width. For example, with max 200,
        // progress 50 and `trueWidth` 300, the ratio is 0.25, f is 25 and moveWidth is 300/100*25
        // = 75.
        getDyncPasswd(currentPhone, String.valueOf(moveWidth));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The phone is re-read here because this is where the first puzzle request is issued, once
        // the views from `bindUI` exist.
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentPhone = bundle.getString(KEY_CURRENT_PHONE);
        }

        getData(currentPhone);
    }

    /**
     * Returns the piece, the match state and the slider to their start positions; callers run it
     * on the UI thread because it touches views.
     */
    public void resetCaptcha() {
        mSwipeCaptchaView.resetCaptcha();
        mSwipeCaptchaView.matchCaptcha(false);
        mSeekBar.setProgress(0);
    }

    /**
     * Runs on the thread that delivered the puzzle. Decoding happens there, and only the view
     * updates are posted to the UI thread.
     */
    public void setData(String slide, String picture) {
        slideBitmap = loadImageForTarget(slide);
        picBitmap = loadImageForTarget(picture);
        // If either image fails to decode, the previous puzzle and `trueWidth` are left unchanged.
        if (slideBitmap == null || picBitmap == null) {
            showGetDataError();
            return;
        }
        // Taken from the picture, not the view, so the offset sent to the server is in the image's
        // own pixels.
        trueWidth = picBitmap.getWidth();
        if (getActivity() != null) {
            // If the fragment is no longer attached, the bitmaps are kept but the view is not
            // updated.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeCaptchaView.setSecondBitmap(slideBitmap, picBitmap);
                    mSwipeCaptchaView.setImageBitmap(picBitmap);
                    mSwipeCaptchaView.createCaptcha();
                }
            });
        }

    }

    public void setFragmentListener(VerifyCodeDialogFragmentListener mFragmentListener) {
        this.mFragmentListener = mFragmentListener;
    }

    /**
     * Shows the dialog with `commitAllowingStateLoss` so it can be added after state has been
     * saved. Beforehand it sets the private flags that `show` would normally set.
     */
    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Reflection failures are ignored, and the transaction below runs either way.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (Exception e) {
        }
        try {
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (Exception e) {
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Only shows a toast; the dialog stays open with whatever puzzle it had.
     */
    public void showGetDataError() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort("获取图形验证码失败，请稍后重试");
            }
        });
    }

    public void showSuccess() {
        // `status` and `value` are updated even when the activity is gone, but the listener, the
        // UI and the delayed dismiss happen only when it is present.
        status = true;
        value = 2;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFragmentListener != null) {
                    mFragmentListener.getVerifyCodeResult(status);
                }
                successIcon.setVisibility(View.VISIBLE);
                mSwipeCaptchaView.matchCaptcha(true);
                ToastUtil.showShort("验证码已发送");
            }
        });

        // Dismisses 500 ms later through the main looper so the success icon and match state stay
        // visible briefly.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 500);
    }

    /**
     * Callback that receives the verification result; in the shown code it is called only from
     * `showSuccess`, with true.
     */
    public interface VerifyCodeDialogFragmentListener {
        void getVerifyCodeResult(boolean result);
    }
}
