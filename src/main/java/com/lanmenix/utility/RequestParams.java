/*
 * Builds request bodies as strings in two forms. gen joins URL-encoded key=value pairs with &, and
 * genJson puts keys and values into a JSON object by position. Each public method fixes a key list
 * and a value list in the same order. It also chooses whether the result is encrypted through
 * AesCrypto with the key from LoginHelper.buildKey. The two signed-auth builders also append a
 * signature that signParams computes over the other fields.
 */
package com.lanmenix.utility;

import app.steps.model.StepRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
  /**
   * gen pairs values with keys by position only, so passing two arguments in swapped order
   * silently swaps their values in the output.
   */
  public static String terminalAuthParams(String terminalId, String loginToken) {
    return gen(true, new String[]{"terminalId", "loginToken"}, terminalId, loginToken);
  }

  /**
   * Sent unencrypted, as are loginTokenParams, logoutParams, refreshParams, loginTokenQueryParams
   * and searchPageParams; every other gen caller encrypts.
   */
  public static String serviceParams(String loginToken, String serviceId, String service) {
    return gen(false, new String[]{"loginToken", "serviceId", "service"}, loginToken, serviceId, service);
  }

  public static String loginTokenParams(String loginToken) {
    return gen(false, new String[]{"loginToken"}, loginToken);
  }

  public static String logoutParams(String loginToken) {
    return gen(false, new String[]{"loginToken"}, loginToken);
  }

  public static String refreshParams(String loginToken) {
    return gen(false, new String[]{"loginToken"}, loginToken);
  }

  public static String phoneParams(String phone) {
    return gen(true, new String[]{"phone"}, phone);
  }

  /**
   * Uses genJson so terminalId stays a JSON number, e.g. {"terminalId":7}, before encryption.
   */
  public static String terminalIdParams(int terminalId) {
    String[] keys = {"terminalId"};
    List<Object> values = new ArrayList();
    values.add(terminalId);
    return genJson(true, keys, values);
  }

  public static String countParams(String terminalId, String count) {
    return gen(true, new String[]{"terminalId", "count"}, terminalId, count);
  }

  public static String msspSignGroupParams(String loginToken, String msspId, String signGroupId) {
    String[] keys = {"login_token", "mssp_id", "sign_group_id"};
    List<Object> values = new ArrayList();
    values.add(loginToken);
    values.add(msspId);
    values.add(signGroupId);
    return genJson(true, keys, values);
  }

  /**
   * signKeys drops signature, so the signature covers only the first six fields. userTransId is
   * the current time in milliseconds, so two calls give different signatures. The resulting JSON
   * is not encrypted.
   */
  public static String signedAuthParams(String authInfo) {
    String[] keys = {"version", "signAlgo", "deviceId", "appId", "userTransId", "authInfo", "signature"};
    String[] signKeys = Arrays.copyOf(keys, 6);
    List<Object> values = new ArrayList();
    values.add("1.0");
    values.add("HMAC");
    values.add("YOUR_DEVICE_ID");
    values.add("YOUR_APP_ID");
    values.add(System.currentTimeMillis());
    values.add(authInfo);
    // Must run before the signature is appended: signParams reads values at indices 0 to 5, and
    // its result then becomes the seventh value.
    values.add(signParams(signKeys, values));
    return genJson(false, keys, values);
  }

  /**
   * Builds exactly the same body as signedAuthParams.
   */
  public static String signedAuthInfoParams(String authInfo) {
    String[] keys = {"version", "signAlgo", "deviceId", "appId", "userTransId", "authInfo", "signature"};
    String[] signKeys = Arrays.copyOf(keys, 6);
    List<Object> values = new ArrayList();
    values.add("1.0");
    values.add("HMAC");
    values.add("YOUR_DEVICE_ID");
    values.add("YOUR_APP_ID");
    values.add(System.currentTimeMillis());
    values.add(authInfo);
    values.add(signParams(signKeys, values));
    return genJson(false, keys, values);
  }

  /**
   * app_os stays a JSON number, and the whole JSON is encrypted.
   */
  public static String loginParams(int appOs, String name, String pwd) {
    String[] keys = {"app_os", "name", "pwd"};
    List<Object> values = new ArrayList();
    values.add(appOs);
    values.add(name);
    values.add(pwd);
    return genJson(true, keys, values);
  }

  public static String loginTokenOnlyParams(String loginToken) {
    return gen(true, new String[]{"loginToken"}, loginToken);
  }

  public static String passwordChangeParams(String nowPsd, String psd, String confirmPsd) {
    return gen(true, new String[]{"nowPsd", "psd", "confirmPsd"}, nowPsd, psd, confirmPsd);
  }

  public static String collectParams(String collectId) {
    return gen(true, new String[]{"colletId"}, collectId);
  }

  /**
   * dataListStr goes in as a nested JSON array under need_sign_data_list, not as a quoted string.
   */
  public static String signDocumentParams(String loginToken, String msspId, String dataType, String description, String expiryDate, JSONArray dataListStr, String algo) {
    String[] keys = {"login_token", "mssp_id", "data_type", "description", "expiry_date", "need_sign_data_list", "sign_alg"};
    List<Object> values = new ArrayList();
    values.add(loginToken);
    values.add(msspId);
    values.add(dataType);
    values.add(description);
    values.add(expiryDate);
    values.add(dataListStr);
    values.add(algo);
    return genJson(true, keys, values);
  }

  /**
   * seal_height and seal_width stay JSON numbers, and the other fields stay strings.
   */
  public static String documentSealParams(String loginToken, String msspId, String desc, String name, String document, String ruleNum, int height, int width) {
    String[] keys = {"login_token", "mssp_id", "doc_desc", "doc_name", "document", "rule_num", "seal_height", "seal_width"};
    List<Object> values = new ArrayList();
    values.add(loginToken);
    values.add(msspId);
    values.add(desc);
    values.add(name);
    values.add(document);
    values.add(ruleNum);
    values.add(height);
    values.add(width);
    return genJson(true, keys, values);
  }

  public static String webPageParams(String loginToken, String msspId, String document, String description, String algo) {
    String[] keys = {"login_token", "mssp_id", "document", "web_page_desc", "sign_alg"};
    List<Object> values = new ArrayList();
    values.add(loginToken);
    values.add(msspId);
    values.add(document);
    values.add(description);
    values.add(algo);
    return genJson(true, keys, values);
  }

  public static String resetPasswordParams(String pwd, String pwd2, String resetPwdToken) {
    String[] keys = {"pwd", "pwd2", "reset_pwd_token"};
    List<Object> values = new ArrayList();
    values.add(pwd);
    values.add(pwd2);
    values.add(resetPwdToken);
    return genJson(true, keys, values);
  }

  /**
   * sfsczp is the only numeric field; the rest stay strings.
   */
  public static String identityVerifyParams(String loginToken, String rzjg, int sfsczp, String sfzjh, String token, String xm, String zp) {
    String[] keys = {"login_token", "rzjg", "sfsczp", "sfzjh", "token", "xm", "zp"};
    List<Object> values = new ArrayList();
    values.add(loginToken);
    values.add(rzjg);
    values.add(sfsczp);
    values.add(sfzjh);
    values.add(token);
    values.add(xm);
    values.add(zp);
    return genJson(true, keys, values);
  }

  public static String faceImageParams(String loginToken, String base64img) {
    String[] keys = {"login_token", "base64img"};
    List<Object> values = new ArrayList();
    values.add(loginToken);
    values.add(base64img);
    return genJson(true, keys, values);
  }

  /**
   * The parameter order differs from the key order. Values are added in key order, so scan_token
   * comes before sureLogin, and app_os is fixed at 2.
   */
  public static String scanLoginParams(String udid, String loginToken, int sureLogin, String scan_token) {
    String[] keys = { "app_os", "udid", "login_token", "scan_token", "sure_login"};
    List<Object> values = new ArrayList();
    values.add(2);
    values.add(udid);
    values.add(loginToken);
    values.add(scan_token);
    values.add(sureLogin);
    return genJson(true, keys, values);
  }

  public static String qrcodeLoginParams(String udid, String loginToken, String qrcode_token) {
    String[] keys = { "app_os", "udid", "login_token", "qrcode_token"};
    List<Object> values = new ArrayList();
    values.add(2);
    values.add(udid);
    values.add(loginToken);
    values.add(qrcode_token);
    return genJson(true, keys, values);
  }

  public static String keywordSearchParams(String keyWord, String terminalId, String loginToken) {
    String[] keys = {"key_word", "terminal_id", "login_token"};
    List<Object> values = new ArrayList();
    values.add(keyWord);
    values.add(terminalId);
    values.add(loginToken);
    return genJson(true, keys, values);
  }

  /**
   * Each map becomes one JSON object in the array stored under the caller's key, next to now_pwd.
   * A JSONException is only printed, so whatever was built is still encrypted and returned.
   */
  public static String encryptedPwdListParams(String key, ArrayList<HashMap<String, String>> pwdList, String psd) {
    JSONObject data = new JSONObject();
    try {
      JSONArray jsonArr = new JSONArray();
      for (HashMap<String, String> map : pwdList) {
        JSONObject json = new JSONObject(map);
        jsonArr.put(json);
      }
      data.put(key, jsonArr);
      data.put("now_pwd", psd);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return AesCrypto.encrypt(data.toString(), LoginHelper.buildKey());
  }

  public static String loginTokenJsonParams(String loginToken) {
    String[] keys = {"login_token"};
    List<Object> values = new ArrayList();
    values.add(loginToken);
    return genJson(true, keys, values);
  }

  /**
   * The start and stop times are expected as yyyy-MM-dd HH:mm:ss. substring(0, 10) keeps the date
   * and substring(11) the time, so pbsj gets the stop date while kssj and jssj get the start and
   * stop times of day. A shorter string throws StringIndexOutOfBoundsException. The other fields
   * are fixed empty strings and zeros, and the 16 values match the 16 keys by position. The JSON
   * is not encrypted.
   */
  public static String consumeRecordParams(String customer, StepRecord record) {
    String[] keys = {"kh", "pbsj", "kssj", "ksbs", "jssj", "jsbs", "sjxh", "bh", "bs", "kll", "lc", "pbsc", "pjps", "pjps_s", "scsj", "trid"};
    List<Object> values = new ArrayList();
    values.add(customer);
    values.add(record.getStopTime().substring(0, 10));
    values.add(record.getStartTime().substring(11));
    values.add(record.getStartSteps());
    values.add(record.getStopTime().substring(11));
    values.add(record.getStopSteps());
    values.add(DeviceInfo.getPhoneModel());
    values.add("");
    values.add(0);
    values.add(0);
    values.add(0);
    values.add(0);
    values.add(0);
    values.add("");
    values.add("");
    values.add("");
    return genJson(false, keys, values);
  }

  /**
   * Encrypts an already built string with the same key the encrypting builders use.
   */
  public static String encryptParams(String params) {
    return AesCrypto.encrypt(params, LoginHelper.buildKey());
  }

  public static String appInfoParams(String appVersionCode,String campusNo, String ipAddress, String serviceId, String terminalId, String terminalModel, String terminalSystem, String udid, String loginToken) {
    return gen(true, new String[]{"appVersionCode","campusNo","ipAddress", "serviceId", "terminalId", "terminalModel", "terminalSystem", "udid", "loginToken"} , appVersionCode, campusNo, ipAddress, serviceId, terminalId, terminalModel, terminalSystem, udid, loginToken );
  }

  public static String eventReportParams(String appVersionCode, String campusNo, String emailNo, String eventCode, String eventName, String ipAddress, String phoneNo, String terminalId, String terminalModel, String terminalSystem, String udid, String userName, String userType, String userTypeStr) {
    String[] keys = {"appVersionCode","campusNo","emailNo","eventCode","eventName","ipAddress","phoneNo","terminalId","terminalModel","terminalSystem","udid","userName","userType","userTypeStr"};
    List<Object> values = new ArrayList();
    values.add(appVersionCode);
    values.add(campusNo);
    values.add(emailNo);
    values.add(eventCode);
    values.add(eventName);
    values.add(ipAddress);
    values.add(phoneNo);
    values.add(terminalId);
    values.add(terminalModel);
    values.add(terminalSystem);
    values.add(udid);
    values.add(userName);
    values.add(userType);
    values.add(userTypeStr);
    return genJson(true, keys, values);
  }

  public static String userQueryParams(String campusNo, String emailNo, String phoneNo, String userName, String userType) {
    String[] keys = {"campusNo", "emailNo", "phoneNo", "userName", "userType"};
    List<Object> values = new ArrayList();
    values.add(campusNo);
    values.add(emailNo);
    values.add(phoneNo);
    values.add(userName);
    values.add(userType);
    return genJson(true, keys, values);
  }

  public static String registrationParams(String compusNo, String registrationId, int terminal) {
    String[] keys = {"compus_no", "registration_id", "terminal"};
    List<Object> values = new ArrayList();
    values.add(compusNo);
    values.add(registrationId);
    values.add(terminal);
    return genJson(true, keys, values);
  }

  public static String mailResetParams(String mail, String mailCaptcha, String nowPsd) {
    return gen(true, new String[]{"mail", "mailCaptcha", "nowPsd"} , mail, mailCaptcha, nowPsd );
  }

  public static String phoneResetParams(String phone, String phoneCaptcha, String nowPsd) {
    return gen(true, new String[]{"phone", "phoneCaptcha", "nowPsd"} , phone, phoneCaptcha, nowPsd );
  }

  public static String currentPasswordParams(String nowPsd) {
    return gen(true, new String[]{"nowPsd"} , nowPsd );
  }

  // Builds a URL-encoded "key=value&..." string, encrypted when requested
  private static String gen(boolean encrypt, String[] keys, String... args) {
    // Only keys.length pairs are written: extra args are ignored, and too few throw
    // ArrayIndexOutOfBoundsException. Values are URL-encoded as UTF-8, so keys {"phone"} with "1
    // 2" give phone=1+2.
    String[] tempStrs = new String[args.length];
    System.arraycopy(args, 0, tempStrs, 0, args.length);
    StringBuilder command = new StringBuilder();
    for (int i = 0; i < keys.length; i++) {
      try {
        command.append("&" + keys[i] + "=" + URLEncoder.encode(tempStrs[i], "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    // Removes the & written before the first pair. With an empty keys array the builder is empty
    // and this call throws.
    command.deleteCharAt(0);
    String tmp = command.toString();
    // Encryption covers the whole joined string, after URL encoding.
    if (encrypt) {
      tmp = AesCrypto.encrypt(tmp, LoginHelper.buildKey());
    }
    return tmp;
  }

  /**
   * Pairs keys[i] with args.get(i), so a shorter list throws IndexOutOfBoundsException. Numbers,
   * booleans and JSONArray values keep their JSON types. A repeated key keeps the last value, and
   * a null value leaves its key out.
   */
  private static String genJson(boolean encrypt, String[] keys, List<Object> args) {
    JSONObject pwdJson = new JSONObject();
    try {
      for (int i = 0; i < keys.length; i++) {
        pwdJson.put(keys[i], args.get(i));
      }
    } catch (JSONException e) {
      // A failed put is only printed; the partly filled object is still serialized and returned.
      e.printStackTrace();
    }
    String str = pwdJson.toString();
    if (encrypt) {
      str = AesCrypto.encrypt(str, LoginHelper.buildKey());
    }
    return str;
  }

  /**
   * collect_id goes in as a nested JSON array.
   */
  public static String messageSendParams(String appid, JSONArray collect_id, String messageType) {
    String[] keys = { "appid", "collect_id", "message_type"};
    List<Object> values = new ArrayList();
    values.add(appid);
    values.add(collect_id);
    values.add(messageType);
    return genJson(true, keys, values);
  }

  // Joins the pairs sorted by key as "key=value&..." and signs the result with HMAC
  private static String signParams(String[] keys, List<Object> args) {
    // Sorting uses plain String order, so the six auth fields give
    // appId=..&authInfo=..&deviceId=..&signAlgo=HMAC&userTransId=<millis>&version=1.0. Each value
    // is found by matching its key in the unsorted array, and a repeated key would use its first
    // value both times.
    int len = keys.length;
    String[] tempStrs = new String[len];
    System.arraycopy(keys, 0, tempStrs, 0, keys.length);
    Arrays.sort(tempStrs);
    StringBuilder command = new StringBuilder();
    for (int i = 0; i < len; i++) {
      String tmp = tempStrs[i];
      for (int j = 0; j < len; j++) {
        if (tmp.equals(keys[j])) {
          // Values are joined through string conversion without URL encoding, so a null value
          // appears as the text null.
          command.append(keys[j] + "=" + args.get(j) + "&");
          break;
        }
      }
    }
    String signStr = command.toString();
    if (signStr.endsWith("&")) {
      signStr = signStr.substring(0, signStr.lastIndexOf("&"));
    }
    // CryptoUtil computes HMAC-SHA256 of the joined string under a key fixed in this class.
    return CryptoUtil.hmacSha256(signStr, "YOUR_HMAC_KEY");
  }

  /**
   * Produces the same encrypted JSON as msspSignGroupParams and signGroupInfoParams for the same
   * arguments.
   */
  public static String signGroupParams(String loginToken, String msspId, String signGroupId) {
    String[] keys = {"login_token", "mssp_id", "sign_group_id"};
    List<Object> values = new ArrayList();
    values.add(loginToken);
    values.add(msspId);
    values.add(signGroupId);
    return genJson(true, keys, values);
  }

  public static String signGroupInfoParams(String loginToken, String msspId, String signGroupId) {
    String[] keys = {"login_token", "mssp_id", "sign_group_id"};
    List<Object> values = new ArrayList();
    values.add(loginToken);
    values.add(msspId);
    values.add(signGroupId);
    return genJson(true, keys, values);
  }

  public static String loginTokenQueryParams(String loginToken) {
    return gen(false, new String[]{"loginToken"}, loginToken);
  }

  public static String pageSizeParams(String size) {
    return gen(true, new String[]{"size"}, size);
  }

  public static String mailParams(String mail) {
    return gen(true, new String[]{"mail"}, mail);
  }

  public static String messageTypeParams(String messageType) {
    return gen(true, new String[]{"messageType"}, messageType);
  }

  /**
   * orders holds the one-entry sort array from defaultOrderSort, and current and size stay JSON
   * numbers.
   */
  public static String orderListParams(String campusCard, String appId, int current, int size, String messageType) {
    String[] keys = {"orders", "campus_card", "app_id", "current", "size", "message_type"};
    List<Object> values = new ArrayList();
    values.add(defaultOrderSort());
    values.add(campusCard);
    values.add(appId);
    values.add(current);
    values.add(size);
    values.add(messageType);
    return genJson(true, keys, values);
  }

  /**
   * Returns [{"asc":false,"column":"create_time"}], which asks for descending order by
   * create_time. A JSONException is only printed, and the array is returned even if the entry is
   * incomplete.
   */
  private static JSONArray defaultOrderSort() {
    JSONArray orderJson = new JSONArray();
    JSONObject fieldJson = new JSONObject();
    try {
      fieldJson.put("asc", false);
      fieldJson.put("column", "create_time");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    orderJson.put(fieldJson);
    return orderJson;
  }

  /**
   * terminalAuthParams, terminalLoginParams, terminalSessionParams and terminalTokenParams give
   * identical encrypted output for the same arguments.
   */
  public static String terminalLoginParams(String terminalId, String loginToken) {
    return gen(true, new String[]{"terminalId", "loginToken"}, terminalId, loginToken);
  }

  public static String searchPageParams(String key, String page) {
    return gen(false, new String[]{"key", "page"}, key, page);
  }

  public static String terminalParams(String terminalId) {
    return gen(true, new String[]{"terminalId"}, terminalId);
  }

  public static String resourceParams(String resourceId) {
    return gen(true, new String[]{"resourcesId"}, resourceId);
  }

  public static String terminalSessionParams(String terminalId, String loginToken) {
    return gen(true, new String[]{"terminalId", "loginToken"}, terminalId, loginToken);
  }

  public static String terminalTokenParams(String terminalId, String loginToken) {
    return gen(true, new String[]{"terminalId", "loginToken"}, terminalId, loginToken);
  }
}
