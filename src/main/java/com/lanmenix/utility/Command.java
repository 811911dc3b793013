package com.lanmenix.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class Command {
    //密钥
    private static final String MD5_KEY = "MD5_SIGN_KEY_PLACEHOLDER";

    /**
     * 获取所需随机数
     *
     * @return 随机数命令
     */
    public static String getRandomNumberCommand() {
        return creator(null);
    }

    /**
     * 验证密码正确与否的命令
     *
     * @param accNum  账号
     * @param passWord 网关密码
     * @param ran     随机数
     * @return 密码验证结果
     */
    static String checkPasswordCommand(String accNum, String passWord, String ran) {
        final String ACC_NUM = "AccNum";
        final String PASS_WORD = "Password";

        String password = EncryptUtil.DesEncrypt(passWord, ran);
        return creator(new String[]{ACC_NUM, PASS_WORD}, accNum, password);
    }

    /**
     * 获取企业规则
     *
     * @return 企业规则
     */
    public static String getEnterpriceRuleCommand() {
        return creator(null);
    }

    /**
     * 根据企业规则，获取二维码拥有的工资钱包
     *
     * @param accNum 卡号
     * @return 请求字符串
     */
    public static String getQRTransferWalletCommand(String accNum) {
        return creator(new String[]{"AccNum"}, accNum);
    }

    /**
     * 根据订单号，获取订单信息
     *
     * @param accNum     账号
     * @param orderNum   订单号
     * @param cardAccNum 卡账号
     * @return 请求字符串
     */
    public static String getOrderByNumCommand(String accNum, String orderNum, String cardAccNum) {
        final String ACC_NUM = "AccNum";
        final String ORDER_NUM = "OrderNum";
        final String CARD_ACC_NUM = "CardAccNum";
        return creator(new String[]{ACC_NUM, ORDER_NUM, CARD_ACC_NUM}, accNum, orderNum, cardAccNum);
    }

    /**
     * 二维码扫付
     *
     * @param accNum     账号
     * @param orderNum   订单号
     * @param cardAccNum 卡账号
     * @param payword    交易密码
     * @param ran        随机数
     * @return 请求字符串
     */
    public static String QRPayCommand(String accNum, String orderNum, String cardAccNum, String payword, String ran) {
        final String ACC_NUM = "AccNum";
        final String ORDER_NUM = "OrderNum";
        final String CARD_ACC_NUM = "CardAccNum";
        final String PASS_WORD = "Password";

        return creator(new String[]{ACC_NUM, ORDER_NUM, CARD_ACC_NUM, PASS_WORD}, accNum, orderNum, cardAccNum,
                EncryptUtil.DesEncrypt(payword, ran));
    }

    /**
     * 二维码转账的命令
     *
     * @return 请求字符串
     */
    public static String QRTransferCommand(String outAccNum, String outCardAccNum, String outWalletNum, String inAccNum, String inCardAccNum, String paywod, String money, String ran) {
        final String OUT_ACCNUM = "OutAccNum";
        final String OUT_CARD_ACCNUM = "OutCardAccNum";
        final String OUT_WALLENUM = "OutWalletNum";
        final String IN_ACCNUM = "InAccNum";
        final String IN_CARD_ACCNUM = "InCardAccNum";
        final String PASSWORD = "Password";
        final String MONEY = "Money";

        return creator(new String[]{OUT_ACCNUM, OUT_CARD_ACCNUM, OUT_WALLENUM, IN_ACCNUM, IN_CARD_ACCNUM, MONEY, PASSWORD}, outAccNum, outCardAccNum, outWalletNum, inAccNum, inCardAccNum, money, EncryptUtil.DesEncrypt(paywod, ran));
    }

    /**
     * 获取补助申请的授权
     *
     * @return 授权密钥
     */
    public static String getRefundmentAuthCommand() {
        return creator(null);
    }

    /**
     * 获取处理人员标识
     *
     * @param accNum 账号
     * @return 请求字符串
     */
    public static String getIsDealPerson(String accNum) {
        return creator(new String[]{"AccNum"}, accNum);
    }

    /**
     * 根据个人编号获取一卡通账户信息
     *
     * @param perCode 个人编号（校园卡号）
     * @return 请求字符串
     */
    public static String getAccInfoByPercode(String perCode) {
        return creator(new String[]{"PerCode"}, perCode);
    }

    /**
     * 获取消息类型列表
     *
     * @return 消息类型列表
     */
    public static String getMessageType() {
        return creator(null);
    }

    /**
     * 提交校园之声的命令
     *
     * @param messageType     消息类型
     * @param messageCategory 消息分类
     * @param pic             Base64形式的图片
     * @param voice           Base64形式的语音
     * @param content         文本内容
     * @param IsAnonymous     匿名标识
     * @param publishAccNum   发送方账号
     * @return 提交结果XML字符串
     */
    public static String submitMessageCommand(String messageType, String messageCategory, String pic, String voice, String content, String IsAnonymous, String publishAccNum) {
        return creator(new String[]{"MessageType", "MessageCategory", "Pic", "Voice", "Content", "IsAnonymous", "PublishAccNum"}, messageType, messageCategory, pic, voice, content, IsAnonymous, publishAccNum);
    }

    /**
     * 疑问反馈与建议采纳共用的命令（此命令要获取表头中的POSINFO和PAGEMESSAGE，
     * 加载失败时，显示POSINFO；加载成功，但无消息时显示PAGEMESSAGE。）
     *
     * @param messageType  消息类型
     * @param accNum       买家账号
     * @param beginRecordNum   开始记录
     * @param endRecordNum     结束记录
     * @param allRecordSum     总记录数
     * @return 建议、吐槽列表
     */
    public static String getAdviceList(String messageType, String accNum, String beginRecordNum, String endRecordNum, String allRecordSum) {
        return creator(new String[]{"MessageType", "AccNum", "BeginRecNum", "EndRecNum", "AllRecSum"}, messageType, accNum, beginRecordNum, endRecordNum, allRecordSum);
    }

    /**
     * 疑问反馈与建议采纳共用的命令（此命令要获取表头中的POSINFO和PAGEMESSAGE，
     * 加载失败时，显示POSINFO；加载成功，但无消息时显示PAGEMESSAGE。）
     *
     * @param accNum       买家账号
     * @param beginRecordNum   开始记录
     * @param endRecordNum     结束记录
     * @param allRecordSum     总记录数
     * @return 建议、吐槽列表
     */
    public static String getHandleList(String accNum, String beginRecordNum, String endRecordNum, String allRecordSum) {
        return creator(new String[]{"AccNum", "BeginRecNum", "EndRecNum", "AllRecSum"}, accNum, beginRecordNum, endRecordNum, allRecordSum);
    }

    /**
     * 获择建议投诉的详情，对应AdviceDetail实体
     *
     * @param accNum     买家帐号
     * @param messageNum 消息号
     * @return 详情xml字符串
     */
    public static String getAdviceDetail(String accNum, String messageNum) {
        return creator(new String[]{"AccNum", "MessageNum"}, accNum, messageNum);
    }

    /**
     * 评估校园之声
     *
     * @param messageNum   消息号
     * @param score        评价分数
     * @param scoreContent 评价内容
     * @return 评估结果
     */
    public static String evaluateSpitMessage(String messageNum, String score, String scoreContent) {
        return creator(new String[]{"MessageNum", "Score", "ScoreContent"}, messageNum, score, scoreContent);
    }

    /**
     * 获根投诉的详情，对应HandleDetail实体
     *
     * @param accNum     买家帐号
     * @param messageNum 消息号
     * @return 详情xml字符串
     */
    public static String getHandleDetail(String accNum, String messageNum) {
        return creator(new String[]{"AccNum", "MessageNum"}, accNum, messageNum);
    }

    /**
     * 处理投诉消息
     *
     * @param messageNum  消息号
     * @param accNum      处理人账号
     * @param doneContent 处理内容
     * @return 请求字符串
     */
    public static String handleMessage(String messageNum, String accNum, String doneContent) {
        return creator(new String[]{"MessageNum", "AccNum", "DoneContent"}, messageNum, accNum, doneContent);
    }

    /**
     * 按条件查询校园之声的命令
     *
     * @param accNum         卡号
     * @param queryCondition 查询条件
     * @param beginNum       起始结果
     * @param endNum         截至结果
     * @param totalNum       总共结果
     * @return 实体化之声
     */
    public static String querySpitMessageByCondition(String accNum, String queryCondition, String beginNum, String endNum, String totalNum) {
        return creator(new String[]{"AccNum", "QueryCondition", "BeginRecNum", "EndRecNum", "AllRecSum"}, accNum, queryCondition, beginNum, endNum, totalNum);
    }

    /**
     * 获取所有班车单子
     *
     * @param accNum   买家账号
     * @param beginNum 起始记录
     * @param endNum   最后记录
     * @return 班车班次
     */
    public static String getBusOrder(String accNum, String beginNum, String endNum) {
        return creator(new String[]{"AccNum", "BeginRecNum", "EndRecNum"}, accNum, beginNum, endNum);
    }

    /**
     * 完成班车订单
     *
     * @param accNum   买家账号
     * @param orderNum 订单号
     * @return 是否操作成功
     */
    public static String completeBusOrder(String accNum, String orderNum) {
        return creator(new String[]{"AccNum", "OrderNum"}, accNum, orderNum);
    }

    /**
     * 评价某个班次
     *
     * @param accNum          买家账号
     * @param orderNum        订单号
     * @param mark            评分
     * @param evaluateContent 评价内容
     * @return 操作状态
     */
    public static String evaluateBusOrder(String accNum, String orderNum, String mark, String evaluateContent) {
        return creator(new String[]{"AccNum", "OrderNum", "Mark", "EvaluateContent"}, accNum, orderNum, mark, evaluateContent);
    }

    /**
     * URL请求信息生成
     *
     * @param params 变量参数
     * @param values 参数的值
     * @return 返回请求报文字符串，包含Time和Sign
     */
    public static String creator(String[] params, String... values) {
        int valueSize = values.length;//除掉Sign和Time的长度

        String[] key;
        String[] value;

        //初始化变量名和API名
        if (params == null) {
            key = new String[2];
        } else {
            key = new String[params.length + 2];
            System.arraycopy(params, 0, key, 2, params.length);
        }

        key[0] = "Time";
        key[1] = "Sign";

        //初始化变量值
        value = new String[valueSize + 1];
        value[0] = getTime();

        if (valueSize > 0) {
            System.arraycopy(values, 0, value, 1, values.length);
        }

        StringBuilder builder = generateReq(key, value);
        builder.deleteCharAt(0);

        String req = builder.toString();

        return req;
    }

    /**
     * 生成Get请求的语句
     *
     * @param key   请求变量值的名称
     * @param value 请求变量值
     * @return 拼接好的请求语句
     */
    private static StringBuilder generateReq(String[] key, String[] value) {
        StringBuilder builder = new StringBuilder();

        String sign = getSignString(key, value);

        //value不含Sign，因此第2个之后的key对应value[i - 1]
        for (int i = 0; i < key.length; i++) {
            try {
                builder.append(i == 0 ? "&" + key[i] + "=" + URLEncoder.encode(value[i], "UTF-8") :
                        i == 1 ? "&" + key[i] + "=" + URLEncoder.encode(sign, "UTF-8") :
                                "&" + key[i] + "=" + URLEncoder.encode(value[i - 1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    private static String getTime() {
        Calendar dates = Calendar.getInstance(Locale.CHINA);
        int syear = dates.get(Calendar.YEAR);
        int smonth = dates.get(Calendar.MONTH) + 1;
        int sday = dates.get(Calendar.DAY_OF_MONTH);
        int shour = dates.get(Calendar.HOUR_OF_DAY);
        int sminute = dates.get(Calendar.MINUTE);
        int ssecond = dates.get(Calendar.SECOND);

        return syear + String.format(Locale.CHINA, "%02d", smonth) + String.format(Locale.CHINA, "%02d", sday) +
                String.format(Locale.CHINA, "%02d", shour) + String.format(Locale.CHINA, "%02d", sminute) +
                String.format(Locale.CHINA, "%02d", ssecond);
    }

    private static String getSignString(String[] key, String[] value) {
        //-1是为了把sign刨除
        {
            String[] keysAndMd5Key = new String[key.length - 1];

            for (int i = 0; i < key.length; i++) {

                if (i == 0) {
                    keysAndMd5Key[i] = key[i];
                }

                if (i > 1) {
                    keysAndMd5Key[i - 1] = key[i];
                }
            }

            //按照字符串顺序，对固定的顺序进行排序
            String[] keysAfterSort = new String[keysAndMd5Key.length];

            System.arraycopy(keysAndMd5Key, 0, keysAfterSort, 0, keysAfterSort.length);
            Arrays.sort(keysAfterSort);

            StringBuilder builder = new StringBuilder();

            for (int i = 0, len = keysAfterSort.length; i < len; i++) {
                String tempKey = keysAfterSort[i];

                for (int j = 0, sizeOfKeys = keysAndMd5Key.length; j < sizeOfKeys; j++) {
                    if (tempKey.equals(keysAndMd5Key[j])) {
                        builder.append(value[j] + "|");
                        break;
                    }
                }
            }

            builder.append(MD5_KEY);

            return EncryptUtil.Md5Encrypt(builder.toString());
        }
    }
}
