/*
 * Collects a person's name, ID card number and, for the flag and both-side cases, the card's
 * validity dates, then reports them through the static ocrCallback. onCreate binds the views, and
 * initUi reads the "IDCardSide", "showPersonInfo" and "mOCRParams" extras, fills the fields and
 * wires the listeners. When the passed data is already complete, the fields are locked, and if
 * showPersonInfo is false the data is submitted at once. The camera button runs OCR through
 * BJCAMobileACFApi, and a Handler writes the recognized values back into the fields. The next
 * button runs submitInput, which validates according to the card side and calls submitResult,
 * which fills ocrParams and hands it to ocrCallback.
 */
package cn.org.bjca.identifycore.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.identifycore.R;
import cn.org.bjca.identifycore.constants.CtidModelSets;
import cn.org.bjca.identifycore.util.PrivacyDialog;
import cn.org.bjca.identifycore.util.IdCardValidator;
import cn.org.bjca.identifycore.util.JsonParser;
import cn.org.bjca.identifycore.callback.OcrCallback;
import cn.org.bjca.identifycore.enums.CtidIDCardSide;
import cn.org.bjca.identifycore.enums.CtidPrivacyType;
import cn.org.bjca.identifycore.params.OCRParams;
import cn.org.bjca.mobile.android.cframework.api.BJCAMobileACFApi;

import java.util.HashMap;

/**
 * Both static fields must be assigned by the caller's side before this screen reaches them, since
 * ocrCallback is read on every success and error path.
 */
public class IDCardInformationActivity extends Activity {
    /**
     * Set on every onCreate and cleared when that screen is destroyed.
     */
    public static IDCardInformationActivity instance;
    private TextView nextButton;
    private TextView backButton;
    private View ocrView;
    private EditText nameEdit;
    private EditText idCardEdit;
    private TextView fromYear;
    private TextView fromMonth;
    private TextView fromDay;
    private TextView endYear;
    private TextView endMonth;
    private TextView endDay;
    private CheckBox timeCheckBox;
    private CheckBox privacyCheck;
    private TextView logoInfo1;
    private TextView logoInfo2;
    private TextView cameraButton;
    private LinearLayout startDateLayout, endDateLayout, privacyLayout;
    private CtidIDCardSide idCardSide;
    private LinearLayout hintInfo;
    private TextView errorInfo;
    private TextView readNoteText;
    private boolean showPersonInfo;
    private String userName = "";
    private String idCardNumber = "";
    private String startDate = "";
    private String endDate = "";

    /**
     * Set on each camera click: 1 for INFO_SIDE and 0 for any other side. It is sent to the OCR
     * call, and the Handler reads validity dates only when it is 0.
     */
    private int sideFlag;
    /**
     * Created in onCreate before initUi, because initUi can call submitInput, and through it
     * submitResult, which writes into this object.
     */
    private OCRParams ocrParams;
    private String grayColor = "#A2A2A2";
    private String darkColor = "#4A4A4A";
    private String blueColor = "#0073C8";
    private String defaultFlag = "1";
    /**
     * The span at offsets 6 to 16 covers 《个人信息保护政策》, since 《 is character 6 and 》 is character 15.
     */
    private String agreeLabel = "已阅读并同意《个人信息保护政策》";
    private String privacyTextBasic = "请您仔细阅读《个人信息保护政策》，您点击同意即表示您已充分理解并同意上述协议的全部内容，同意示例机构收集您的姓名、证件号码用于身份核验。";
    private String privacyTextNoFace = "请您仔细阅读《个人信息保护政策》，您点击同意即表示您已充分理解并同意上述协议的全部内容，同意示例机构收集您的姓名、证件号码、证件有效期用于身份核验。";
    /**
     * The second span, 17 to 31, covers 《个人生物识别信息保护声明》: 与 sits at 16 and the closing 》 at 30.
     */
    private String agreeLabelBio = "已阅读并同意《个人信息保护政策》与《个人生物识别信息保护声明》";
    private String privacyTextBioFace = "请您仔细阅读《个人信息保护政策》与《个人生物识别信息保护声明》，您点击同意即表示您已充分理解并同意上述协议的全部内容，同意示例机构收集您的姓名、证件号码、脸部图像用于身份核验。";
    private String privacyTextBio = "请您仔细阅读《个人信息保护政策》与《个人生物识别信息保护声明》，您点击同意即表示您已充分理解并同意上述协议的全部内容，同意示例机构收集您的姓名、证件号码、证件有效期、脸部图像用于身份核验。";

    /**
     * Receives both successful results and error codes such as 0x0013, so it must be set before
     * the camera button or a submission can reach it.
     */
    public static OcrCallback ocrCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views are bound before initUi, which reads them and may submit right
        // away.
        instance = this;
        ocrParams = new OCRParams();
        setContentView(R.layout.ocr_info);
        bindViews();
        initUi();
    }

    @Override
    protected void onDestroy() {
        // Only cleared when it still points at this object, so that destroying an older screen
        // does not wipe a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void bindViews() {
        errorInfo = findViewById(R.id.error_info);
        hintInfo = findViewById(R.id.bjca_hint_info);
        nextButton = findViewById(R.id.bjca_head_next);
        backButton = findViewById(R.id.bjca_head_back);
        logoInfo1 = findViewById(R.id.logoinfo1);
        logoInfo2 = findViewById(R.id.logoinfo2);
        startDateLayout = findViewById(R.id.bjca_ocr_startDate);
        endDateLayout = findViewById(R.id.bjca_ocr_endDate);
        cameraButton = findViewById(R.id.bjca_ocr_cameraRecognition);
        ocrView = findViewById(R.id.bjca_ocr_view);
        nameEdit = findViewById(R.id.bjca_ocr_name);
        idCardEdit = findViewById(R.id.bjca_ocr_idcard);
        fromYear = findViewById(R.id.bjca_ocr_from_year);
        fromMonth = findViewById(R.id.bjca_ocr_from_month);
        fromDay = findViewById(R.id.bjca_ocr_from_day);
        endYear = findViewById(R.id.bjca_ocr_end_year);
        endMonth = findViewById(R.id.bjca_ocr_end_month);
        endDay = findViewById(R.id.bjca_ocr_end_day);
        timeCheckBox = findViewById(R.id.timecheckBox);
        privacyCheck = findViewById(R.id.privacy_check);
        readNoteText = findViewById(R.id.read_note);
        privacyLayout = findViewById(R.id.ll_privacy);
    }

    private void initUi() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no side or prefill data, so the screen closes instead.
        if (bundle == null) {
            finish();
            return;
        }
        idCardSide = (CtidIDCardSide) bundle.getSerializable("IDCardSide");
        showPersonInfo = bundle.getBoolean("showPersonInfo");
        // This local shadows the field. The privacy listener below captures this local for its
        // model checks, while submitResult fills the field.
        OCRParams ocrParams = (OCRParams) bundle.getSerializable("mOCRParams");
        String userName = ocrParams.getUserName();
        String userIDCardNumber = ocrParams.getUserIDCardNumber();
        String startDate = ocrParams.getStartDate();
        String endDate = ocrParams.getEndDate();
        nameEdit.setText(userName);
        idCardEdit.setText(userIDCardNumber);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(blueColor));
        SpannableString spannableString;
        if (CtidModelSets.bioModelSet.contains(ocrParams.getCtidModelEnum())) {
            spannableString = new SpannableString(agreeLabelBio);
            // Colors only the policy titles blue; bio models get the second title as well.
            spannableString.setSpan(foregroundColorSpan, 6, 16, 0);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(blueColor)), 17, 31, 0);
        } else {
            spannableString = new SpannableString(agreeLabel);
            spannableString.setSpan(foregroundColorSpan, 6, 16, 0);
        }
        readNoteText.setText(spannableString);
        if ((CtidIDCardSide.BOTH_SIDE.equals(idCardSide) || CtidIDCardSide.FLAG_SIDE.equals(idCardSide))
                && !TextUtils.isEmpty(startDate)) {
            fromYear.setText(startDate.substring(0, 4));
            fromMonth.setText(startDate.substring(4, 6));
            fromDay.setText(startDate.substring(6, 8));
        }
        if ((CtidIDCardSide.BOTH_SIDE.equals(idCardSide) || CtidIDCardSide.FLAG_SIDE.equals(idCardSide))
                && !TextUtils.isEmpty(endDate)) {
            // An end date containing 长 or 期 is treated as long-term: the end fields stay empty and
            // the box is checked and locked.
            if (endDate.contains("长") || endDate.contains("期")) {
                endYear.setText("");
                endMonth.setText("");
                endDay.setText("");
                timeCheckBox.setChecked(true);
                timeCheckBox.setEnabled(false);
            } else {
                endYear.setText(endDate.substring(0, 4));
                endMonth.setText(endDate.substring(4, 6));
                endDay.setText(endDate.substring(6, 8));
            }
        }
        if (CtidIDCardSide.INFO_SIDE.equals(idCardSide)
                && !TextUtils.isEmpty(userName)
                && !TextUtils.isEmpty(userIDCardNumber)) {
            // When showPersonInfo is false the data is submitted unseen. submitResult may call
            // finish, but the rest of initUi still runs.
            if (!showPersonInfo) {
                submitInput();
            }
            nameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);
            logoInfo1.setText("确认身份信息");
            logoInfo2.setText("请确认身份信息无误");
            cameraButton.setVisibility(View.GONE);
        }
        // submitInput handles FLAG_SIDE the same way as BOTH_SIDE.
        if (((CtidIDCardSide.BOTH_SIDE.equals(idCardSide)) || CtidIDCardSide.FLAG_SIDE.equals(idCardSide))
                && !TextUtils.isEmpty(userName)
                && !TextUtils.isEmpty(userIDCardNumber)
                && !TextUtils.isEmpty(startDate)
                && !TextUtils.isEmpty(endDate)) {
            if (!showPersonInfo) {
                submitInput();
            }
            nameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);
            fromYear.setEnabled(false);
            fromMonth.setEnabled(false);
            fromDay.setEnabled(false);
            endYear.setEnabled(false);
            endMonth.setEnabled(false);
            endDay.setEnabled(false);
            timeCheckBox.setEnabled(false);
            logoInfo1.setText("确认身份信息");
            logoInfo2.setText("请确认身份信息无误");
            cameraButton.setVisibility(View.GONE);
        }
        errorInfo.setVisibility(View.GONE);
        // Info-side screens have no dates, so the date rows and the OCR view are hidden.
        if (idCardSide.equals(CtidIDCardSide.INFO_SIDE)) {
            startDateLayout.setVisibility(View.GONE);
            endDateLayout.setVisibility(View.GONE);
            ocrView.setVisibility(View.GONE);
        }
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CtidIDCardSide.INFO_SIDE.equals(idCardSide)) {
                    sideFlag = 1;
                } else {
                    sideFlag = 0;
                }
                try {
                    // If the ACF init lists "SignetOcrApi" among its errors, error 0x0013 is
                    // reported and OCR is not started.
                    if (BJCAMobileACFApi.apiInit(IDCardInformationActivity.this).getErrorResLists().contains("SignetOcrApi")) {
                        OCRParams ocrParams = new OCRParams();
                        ocrParams.setErrCode("0x0013");
                        ocrParams.setErrMsg("未找到OCR组件包");
                        ocrCallback.onOcrResult(ocrParams);
                        return;
                    }
                    Object[] objects = new Object[]{IDCardInformationActivity.this, sideFlag, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Every message's obj is parsed as OCRParams JSON before the switch.
                            // Code 0 with "0x00000000" counts as success.
                            OCRParams ocrParams = JsonParser.parse(msg.obj.toString(), OCRParams.class);
                            switch (msg.what) {
                                case 0:
                                    if ("0x00000000".equals(ocrParams.getErrCode())) {
                                        if (msg.obj.toString() == null) {
                                            return;
                                        }
                                        if (sideFlag == 0) {
                                            // Dots and dashes are stripped from the period, so
                                            // "2020.01.15-2030.01.15" becomes "2020011520300115":
                                            // the start is at 0–8 and the end at 8–16.
                                            String endDate = ocrParams.getUserIdCardPeriod().replace(".", "")
                                                    .replace("-", "");
                                            // Periods shorter than 16 characters, and long-term
                                            // ones, are passed to IdCardValidator.padTo with 16
                                            // before the fixed offsets up to 16 are read.
                                            if (!endDate.contains("长") && !endDate.contains("期") && endDate.length() < 16) {
                                                endDate = IdCardValidator.padTo(endDate, 16);
                                            }
                                            // For example, "2020.01.15-长期" becomes "20200115" once
                                            // 长 and 期 are removed. The end fields are then cleared
                                            // through setLongTerm, and only the start is read.
                                            if (endDate.contains("长") || endDate.contains("期")) {
                                                endDate = endDate.replace("长", "").replace("期", "");
                                                endDate = IdCardValidator.padTo(endDate, 16);
                                                setLongTerm(true);
                                            } else {
                                                endYear.setText(endDate.substring(8, 12));
                                                endMonth.setText(endDate.substring(12, 14));
                                                endDay.setText(endDate.substring(14, 16));
                                            }
                                            fromYear.setText(endDate.substring(0, 4));
                                            fromMonth.setText(endDate.substring(4, 6));
                                            fromDay.setText(endDate.substring(6, 8));
                                        }
                                        // The name and number are filled for either flag, so
                                        // info-side OCR sets only these two fields.
                                        nameEdit.setText(ocrParams.getUserName());
                                        idCardEdit.setText(ocrParams.getUserIDCardNumber());
                                    } else {
                                        // OCR failures go to the callback with only the code and
                                        // message copied, and this screen stays open.
                                        OCRParams o = new OCRParams();
                                        o.setErrCode(ocrParams.getErrCode());
                                        o.setErrMsg(ocrParams.getErrMsg());
                                        ocrCallback.onOcrResult(o);
                                    }
                                    break;
                                case -3:
                                    // For what == -3, obj is treated as a map and its "ERR_MSG"
                                    // entry is shown.
                                    showToast(((HashMap<String, String>) msg.obj).get("ERR_MSG").toString());
                                    break;
                                default:
                                    showToast(msg.obj.toString());
                                    break;
                            }
                        }
                    }};
                    BJCAMobileACFApi.apiOcr(objects);
                } catch (Exception e) {
                    // Any exception while starting OCR is reported with the same 0x0013 code as
                    // the missing-component case.
                    OCRParams ocrParams = new OCRParams();
                    ocrParams.setErrCode("0x0013");
                    ocrParams.setErrMsg("未找到OCR组件包");
                    ocrCallback.onOcrResult(ocrParams);
                    e.printStackTrace();
                }
            }
        });
        idCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the ID field with an invalid number swaps the hint for the error line.
                // Focusing it again swaps back.
                if (!hasFocus) {
                    String input = idCardEdit.getText().toString();
                    if (!IdCardValidator.isValidIdNumber(input)) {
                        hintInfo.setVisibility(View.GONE);
                        errorInfo.setVisibility(View.VISIBLE);
                    }
                } else {
                    errorInfo.setVisibility(View.GONE);
                    hintInfo.setVisibility(View.VISIBLE);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInput();
            }
        });
        timeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setLongTerm(isChecked);
            }
        });
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            // 设置隐私填写状态
            @Override
            public void onClick(View v) {
                // A checked box is cleared directly. In this code the box becomes checked only
                // through the agree button of the dialog.
                if (privacyCheck.isChecked()) {
                    privacyCheck.setChecked(false);
                } else {
                    String privacyText;
                    // Bio plus face models get privacyTextBioFace, bio-only get privacyTextBio,
                    // face-only get privacyTextBasic, and all others get privacyTextNoFace. The
                    // face-model texts leave out the validity period.
                    if (CtidModelSets.bioModelSet.contains(ocrParams.getCtidModelEnum())) {
                        if (CtidModelSets.faceModelSet.contains(ocrParams.getCtidModelEnum()))
                            privacyText = privacyTextBioFace;
                        else
                            privacyText = privacyTextBio;
                    } else {
                        if (CtidModelSets.faceModelSet.contains(ocrParams.getCtidModelEnum()))
                            privacyText = privacyTextBasic;
                        else
                            privacyText = privacyTextNoFace;
                    }
                    PrivacyDialog.show(
                            IDCardInformationActivity.this,
                            privacyText,
                            ocrParams.getCtidModelEnum(),
                            "同 意",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PrivacyDialog.dismiss(IDCardInformationActivity.this);
                                    privacyCheck.setChecked(true);
                                }
                            },
                            CtidPrivacyType.AGREEMENT);
                }
            }
        });
    }

    /**
     * Called from the checkbox listener and from the OCR Handler. When the Handler calls it,
     * setChecked fires the listener once with the same value; the box already holds that value, so
     * no further callback follows.
     */
    private void setLongTerm(boolean checked) {
        timeCheckBox.setChecked(checked);
        endYear.setEnabled(!checked);
        endMonth.setEnabled(!checked);
        endDay.setEnabled(!checked);
        // Checking clears and greys the end fields, so submitInput then sees an empty end date.
        // Unchecking only re-enables them and restores the dark color, without restoring any text.
        if (checked) {
            endYear.setTextColor(Color.parseColor(grayColor));
            endMonth.setTextColor(Color.parseColor(grayColor));
            endDay.setTextColor(Color.parseColor(grayColor));
            endYear.setText("");
            endMonth.setText("");
            endDay.setText("");
        } else {
            endYear.setTextColor(Color.parseColor(darkColor));
            endMonth.setTextColor(Color.parseColor(darkColor));
            endDay.setTextColor(Color.parseColor(darkColor));
        }
    }

    private void submitInput() {
        userName = nameEdit.getText().toString().trim();
        idCardNumber = idCardEdit.getText().toString().trim();
        String fromYear_ = fromYear.getText().toString().trim();
        String fromMonth_ = fromMonth.getText().toString().trim();
        String fromDay_ = fromDay.getText().toString().trim();
        String endYear_ = endYear.getText().toString().trim();
        String endMonth_ = endMonth.getText().toString().trim();
        String endDay_ = endDay.getText().toString().trim();
        // Cleared on each call, so dates from an earlier attempt never carry over.
        startDate = "";
        endDate = "";
        // Consent is required only when the info is shown. Auto-submits from initUi run with
        // showPersonInfo false and skip this check.
        if (showPersonInfo && !privacyCheck.isChecked()) {
            showToast("未同意协议");
            return;
        }
        // A date is formed only when all three parts are non-empty, for example "2020" + "01" +
        // "15" gives "20200115". The parts are not format-checked here.
        if (!TextUtils.isEmpty(fromYear_) && !TextUtils.isEmpty(fromMonth_) && !TextUtils.isEmpty(fromDay_)) {
            startDate = fromYear_ + fromMonth_ + fromDay_;
        }
        if (!TextUtils.isEmpty(endYear_) && !TextUtils.isEmpty(endMonth_) && !TextUtils.isEmpty(endDay_)) {
            endDate = endYear_ + endMonth_ + endDay_;
        }
        if (idCardSide.equals(CtidIDCardSide.INFO_SIDE)) {
            if (!TextUtils.isEmpty(userName)
                    && IdCardValidator.isValidName(userName)
                    && !TextUtils.isEmpty(idCardNumber)
                    && IdCardValidator.isValidIdNumber(idCardNumber)) {
                submitResult(true);
            } else {
                // Only the first failing check is shown, in the order name empty, name invalid,
                // number empty, number invalid.
                if (TextUtils.isEmpty(userName)) {
                    showToast("请输入姓名");
                } else if (!IdCardValidator.isValidName(userName)) {
                    showToast("姓名不正确");
                } else if (TextUtils.isEmpty(idCardNumber)) {
                    showToast("请输入证件号");
                } else {
                    showToast("证件号不正确，支持数字、英文大写X");
                }
            }
        }
        if (idCardSide.equals(CtidIDCardSide.BOTH_SIDE) || idCardSide.equals(CtidIDCardSide.FLAG_SIDE)) {
            if (TextUtils.isEmpty(userName)) {
                showToast("请输入姓名");
            } else if (!IdCardValidator.isValidName(userName)) {
                showToast("姓名不正确");
            } else if (TextUtils.isEmpty(idCardNumber)) {
                showToast("请输入证件号");
            } else if (!IdCardValidator.isValidIdNumber(idCardNumber)) {
                showToast("证件号不正确，支持数字、英文大写X");
            } else if (!TextUtils.isEmpty(startDate) && (!TextUtils.isEmpty(endDate) || timeCheckBox.isChecked())) {
                if (!TextUtils.isEmpty(userName)
                        && IdCardValidator.isValidName(userName)
                        && !TextUtils.isEmpty(idCardNumber)
                        && IdCardValidator.isValidIdNumber(idCardNumber)
                        && (!TextUtils.isEmpty(startDate)
                        && !TextUtils.isEmpty(endDate)
                        || timeCheckBox.isChecked())) {
                    submitResult(false);
                }
            } else {
                showToast("日期格式应为 yyyy年mm月dd日");
            }
        }
    }

    private void submitResult(boolean info) {
        // The info path re-validates the name and number before writing only those two values. The
        // other path trusts submitInput's checks.
        if (info) {
            if (!IdCardValidator.isValidName(userName)) {
                showToast("姓名输入格式错误");
                return;
            }
            if (!IdCardValidator.isValidIdNumber(idCardNumber)) {
                showToast("身份证号码输入有误");
                return;
            }
            ocrParams.setErrCode("0x0000");
            ocrParams.setErrMsg("成功");
            ocrParams.setUserName(userName);
            ocrParams.setUserIDCardNumber(idCardNumber);
        } else {
            ocrParams.setUserName(userName);
            ocrParams.setUserIDCardNumber(idCardNumber);
            ocrParams.setStartDate(startDate);
            if (!TextUtils.isEmpty(endDate)) {
                ocrParams.setEndDate(endDate);
            } else {
                // An empty end date here means long-term, because setLongTerm cleared the fields.
                // It is stored as "长期" and then rewritten below.
                ocrParams.setEndDate("长期");
            }
            ocrParams.setErrCode("0x0000");
            ocrParams.setErrMsg("成功");
        }
        // replaceLongTermEnd turns "长期" into "00000000", so this path never hands "长期" to the
        // callback. When showPersonInfo is true the screen stays open after reporting.
        ocrCallback.onOcrResult(replaceLongTermEnd(ocrParams));
        if (!showPersonInfo) {
            finish();
        }
    }

    private OCRParams replaceLongTermEnd(OCRParams od) {
        // Mutates and returns the same object rather than a copy.
        if ("长期".equals(od.getEndDate())) {
            od.setEndDate("00000000");
        }
        return od;
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
