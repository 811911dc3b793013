/*
 * Builds the parameter string for each card-system interface command. Most public methods fix an
 * ordered key list for one command and pass it, with their arguments, to the private build helper,
 * which hands both to Command.creator. Arguments that carry a password first go through pwd, which
 * feeds the plaintext and the caller's random value to EncryptUtil.DesEncrypt, so a random-number
 * request has to come before any password-bearing call. Many public methods are aliases that
 * return exactly what another method returns, and getEnterpriseRule bypasses build altogether. No
 * state is kept; every method is static and depends only on its arguments.
 */
package com.lanmenix.util;

import com.lanmenix.utility.Command;
import com.lanmenix.utility.EncryptUtil;

/**
 * 一卡通接口的请求参数：每个方法返回一个接口命令的参数串（含 Time 与 Sign），
 * 密码用 GetRandomNumber 取得的随机数 DES 加密后发送
 */
public class RequestBuilder {

	/**
	 * Keys and values are paired by position: keys {AccNum, Type} with values 1001 and 2 pair
	 * AccNum with 1001 and Type with 2. Inserting or reordering a key without moving its value
	 * shifts every later pair onto the wrong key.
	 */
	private static String build(String[] keys, String... values) {
		return Command.creator(keys, values);
	}

	/**
	 * The plaintext goes first and the random value second. Every Password, OldPassword and
	 * NewPassword value in this class passes through here, so callers supply plaintext and only
	 * the DES output reaches the parameter string.
	 */
	private static String pwd(String password, String random) {
		return EncryptUtil.DesEncrypt(password, random);
	}

	/** 获取随机数 */
	public static String buildGetRandomNumber() {
		// With a single argument, Java binds null to keys and makes values an empty array, so this
		// command carries no parameters of its own; getQRInfo and getPasswordQuestion are built
		// the same way.
		return build(null);
	}

	/**
	 * This method and the two below only delegate to buildGetRandomNumber, so all three return the
	 * same string.
	 */
	public static String buildRandomNumberRequest() {
		return buildGetRandomNumber();
	}

	public static String buildRandomRequest() {
		return buildGetRandomNumber();
	}

	public static String getRandomNumber() {
		return buildGetRandomNumber();
	}

	/** 账户登录 */
	public static String accountLogin(String userName, String password, String random) {
		// Identifies the account by UserName, whereas buildLoginRequest below identifies an
		// operator by OptNum; in both, the password is encrypted with the caller's random value.
		return build(new String[]{"UserName", "Password"}, userName, pwd(password, random));
	}

	/** 操作员登录 */
	public static String buildLoginRequest(String optNum, String password, String random) {
		return build(new String[]{"OptNum", "Password"}, optNum, pwd(password, random));
	}

	public static String getVersionInfo() {
		// Type is fixed at 1, so callers cannot ask for any other version-info type.
		return build(new String[]{"Type"}, "1");
	}

	public static String downloadFile(String fileId) {
		return build(new String[]{"FileID"}, fileId);
	}

	public static String getAccInfo(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String buildGetAccInfo(String accNum) {
		return getAccInfo(accNum);
	}

	/**
	 * Produces the same AccNum-only parameters as getAccInfo, so the string alone cannot tell the
	 * two commands apart; the sending code must choose the command.
	 */
	public static String getAccPhoto(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String buildGetAccPhoto(String accNum) {
		return getAccPhoto(accNum);
	}

	public static String getWalletMoney(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String buildGetWalletMoney(String accNum) {
		return getWalletMoney(accNum);
	}

	public static String buildWalletMoneyRequest(String accNum) {
		return getWalletMoney(accNum);
	}

	/**
	 * Built directly rather than through getWalletMoney, but it still yields identical AccNum-only
	 * parameters.
	 */
	public static String buildAccWalletRequest(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	/** 卡片信息，type 1 全部卡片 2 可自动转账的卡片 */
	public static String getAccCardInfo(String accNum, String type) {
		// type is passed through as given and is not checked against 1 or 2.
		return build(new String[]{"AccNum", "Type"}, accNum, type);
	}

	public static String buildGetAccCardInfo(String accNum, String type) {
		return getAccCardInfo(accNum, type);
	}

	public static String getEnterpriseRule() {
		// Takes its whole string from Command.getEnterpriceRuleCommand instead of build, so a
		// change to build or to the key handling does not reach this command.
		return Command.getEnterpriceRuleCommand();
	}

	public static String getAccRechargeAuthority(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String buildGetAccRechargeAuthority(String accNum) {
		return getAccRechargeAuthority(accNum);
	}

	public static String getSelfTransferParams(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String getBankTransferWallet(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String getTransferOutWallet(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String getInWalletNew(String accNum, String cardAccNum, String walletNum) {
		// Uses the same three keys in the same order as getRechargeLimit, so identical arguments
		// give identical strings.
		return build(new String[]{"AccNum", "CardAccNum", "WalletNum"}, accNum, cardAccNum, walletNum);
	}

	public static String buildGetInWallet(String accNum, String cardAccNum, String walletNum) {
		return getInWalletNew(accNum, cardAccNum, walletNum);
	}

	public static String getBindedBankCard(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String buildGetBindedBankCard(String accNum) {
		return getBindedBankCard(accNum);
	}

	public static String getRechargeLimit(String accNum, String cardAccNum, String walletNum) {
		return build(new String[]{"AccNum", "CardAccNum", "WalletNum"}, accNum, cardAccNum, walletNum);
	}

	/** 银行卡充值 */
	public static String bankTransfer(String accNum, String bankCardNum, String cardAccNum, String walletNum,
			String money, String type, String password, String imei, String seed, String code, String random) {
		// Ten keys are matched by ten values. Password is the seventh key, and pwd's output takes
		// the seventh place, so the plaintext never occupies that slot. seed and code are sent
		// unchanged.
		return build(new String[]{"AccNum", "BankCardNum", "CardAccNum", "WalletNum", "Money", "Type", "Password", "IMEI", "Seed", "Code"},
				accNum, bankCardNum, cardAccNum, walletNum, money, type, pwd(password, random), imei, seed, code);
	}

	/** 钱包转账 */
	public static String cardTransfer(String outAccNum, String outCardAccNum, String outWalletNum, String inAccNum,
			String inCardAccNum, String inWalletNum, String money, String password, String imei, String code, String random) {
		// The first three arguments fill the Out* keys and the next three fill the In* keys, so
		// swapping argument groups reverses the transfer's direction. Only the password is
		// encrypted.
		return build(new String[]{"OutAccNum", "OutCardAccNum", "OutWalletNum", "InAccNum", "InCardAccNum", "InWalletNum", "Money", "Password", "IMEI", "Code"},
				outAccNum, outCardAccNum, outWalletNum, inAccNum, inCardAccNum, inWalletNum, money, pwd(password, random), imei, code);
	}

	public static String buildCardTransfer(String outAccNum, String outCardAccNum, String outWalletNum, String inAccNum,
			String inCardAccNum, String inWalletNum, String money, String password, String imei, String code, String random) {
		// Delegates with the arguments in the same order, so it returns exactly what cardTransfer
		// returns.
		return cardTransfer(outAccNum, outCardAccNum, outWalletNum, inAccNum, inCardAccNum, inWalletNum, money, password, imei, code, random);
	}

	public static String checkQRInfo(String token) {
		return build(new String[]{"Token"}, token);
	}

	public static String getPayWallet(String accNum, String inAccNum, String inCardAccNum, String inWalletNum) {
		// accNum leads, followed by the three In* fields in the same order as their parameters.
		return build(new String[]{"AccNum", "InAccNum", "InCardAccNum", "InWalletNum"}, accNum, inAccNum, inCardAccNum, inWalletNum);
	}

	public static String getCollectWallet(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String getQRInfo() {
		return build(null);
	}

	public static String buildGetQRInfo() {
		return getQRInfo();
	}

	public static String getSignableBank(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String buildGetSignableBank(String accNum) {
		return getSignableBank(accNum);
	}

	public static String buildSignBankCardRequest(String accNum, String bankNum, String bankCardNum, String type,
			String password, String imei, String seed, String code, String random) {
		// Ends with the same Password, IMEI, Seed, Code run as bankTransfer, and bankNum sits
		// between accNum and bankCardNum.
		return build(new String[]{"AccNum", "BankNum", "BankCardNum", "Type", "Password", "IMEI", "Seed", "Code"},
				accNum, bankNum, bankCardNum, type, pwd(password, random), imei, seed, code);
	}

	public static String buildUnsignBankCard(String accNum, String bankCardNum, String password, String imei,
			String code, String random) {
		// Unlike signing, unsigning sends no Seed or Type, only the account, the card, the
		// encrypted password, IMEI and Code.
		return build(new String[]{"AccNum", "BankCardNum", "Password", "IMEI", "Code"},
				accNum, bankCardNum, pwd(password, random), imei, code);
	}

	public static String getAutoTransferStatus(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String setAutoTransferStatus(String accNum, String status) {
		// status goes through verbatim; no range is enforced here.
		return build(new String[]{"AccNum", "Status"}, accNum, status);
	}

	public static String getAutoTransferParams(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String setAutoTransferParams(String accNum, String bankCardNum, String cardAccNum,
			String limitMoney, String transferMoney) {
		// limitMoney and transferMoney are strings placed as given, so any formatting or unit has
		// to be applied before this call.
		return build(new String[]{"AccNum", "BankCardNum", "CardAccNum", "LimitMoney", "TransferMoney"},
				accNum, bankCardNum, cardAccNum, limitMoney, transferMoney);
	}

	public static String buildWalletProtectRequest(String accNum, String walletNum) {
		return build(new String[]{"AccNum", "WalletNum"}, accNum, walletNum);
	}

	public static String buildWalletSettingRequest(String accNum, String walletNum, String onePwdMoney,
			String dayMoney, String dayPwdMoney) {
		// The keys spell PWD in capitals (OnePWDMoney, DayPWDMoney) while the parameters do not;
		// changing a key's spelling would change the string that is sent.
		return build(new String[]{"AccNum", "WalletNum", "OnePWDMoney", "DayMoney", "DayPWDMoney"},
				accNum, walletNum, onePwdMoney, dayMoney, dayPwdMoney);
	}

	/** 挂失或解挂，status 为卡片当前状态 */
	public static String reportLost(String cardAccNum, String status, String password, String random) {
		return build(new String[]{"CardAccNum", "Status", "Password"}, cardAccNum, status, pwd(password, random));
	}

	public static String getCardPickNotice(String accNum) {
		return build(new String[]{"AccNum"}, accNum);
	}

	public static String modifyCardName(String cardAccNum, String cardName) {
		return build(new String[]{"CardAccNum", "CardName"}, cardAccNum, cardName);
	}

	public static String modifyCardPassword(String cardAccNum, String oldPassword, String newPassword, String random) {
		// Old and new passwords are both encrypted with the one random value, so a single
		// random-number request covers the whole call.
		return build(new String[]{"CardAccNum", "OldPassword", "NewPassword"},
				cardAccNum, pwd(oldPassword, random), pwd(newPassword, random));
	}

	/** 修改密码，type 1 登录密码 2 支付密码 */
	public static String modifyAccPassword(String accNum, String type, String isReset, String oldPassword,
			String newPassword, String random) {
		// isReset is sent in plaintext, ahead of the two encrypted passwords.
		return build(new String[]{"AccNum", "Type", "IsReset", "OldPassword", "NewPassword"},
				accNum, type, isReset, pwd(oldPassword, random), pwd(newPassword, random));
	}

	public static String buildModifyAccPassword(String accNum, String type, String isReset, String oldPassword,
			String newPassword, String random) {
		return modifyAccPassword(accNum, type, isReset, oldPassword, newPassword, random);
	}

	public static String getPasswordQuestion() {
		return build(null);
	}

	public static String buildGetPasswordQuestion() {
		return getPasswordQuestion();
	}

	public static String buildCheckPwdAnswer(String userId, String type, String questionId, String answer) {
		// answer goes as given and does not pass through pwd, unlike the password fields.
		return build(new String[]{"UserID", "Type", "QuestionID", "Answer"}, userId, type, questionId, answer);
	}

	public static String resetAccPassword(String idNo, String type, String userType, String newPassword,
			String questionId, String answer, String random) {
		// Only the new password is encrypted; the account is identified by IDNo, and the question
		// and answer are sent alongside it.
		return build(new String[]{"IDNo", "Type", "UserType", "NewPassword", "QuestionID", "Answer"},
				idNo, type, userType, pwd(newPassword, random), questionId, answer);
	}

	public static String buildPasswordProtect(String type, String accNum, String questionId, String question,
			String answer, String password, String imei, String code, String random) {
		// Both QuestionID and the question text are sent, followed by the encrypted password, IMEI
		// and Code.
		return build(new String[]{"Type", "AccNum", "QuestionID", "Question", "Answer", "Password", "IMEI", "Code"},
				type, accNum, questionId, question, answer, pwd(password, random), imei, code);
	}

	public static String getPendingFeeList(String accNum, String status) {
		return build(new String[]{"AccNum", "Status"}, accNum, status);
	}

	/** 缴费，operation 1 缴费 其他为拒缴 */
	public static String payFeeList(String accNum, String listNums, String walletNum, String cardAccNum,
			String operation, String password, String imei, String code, String sessionId, String random) {
		// listNums is placed as one string under the single key ListNum, so several list numbers
		// have to be joined before this call. sessionId is the last pair.
		return build(new String[]{"AccNum", "ListNum", "WalletNum", "CardAccNum", "Operation", "Password", "IMEI", "Code", "SessionID"},
				accNum, listNums, walletNum, cardAccNum, operation, pwd(password, random), imei, code, sessionId);
	}

	public static String getPayHistory(String accNum, String begin, String end, String total) {
		// begin, end and total fill BeginRecordNum, EndRecordNum and AllRecordSum, in that order.
		// The same paging triple closes buildGetNews, buildGetUnusualDevice,
		// buildSubsidyBatchRequest and buildGetOptBroadcast.
		return build(new String[]{"AccNum", "BeginRecordNum", "EndRecordNum", "AllRecordSum"}, accNum, begin, end, total);
	}

	public static String buildGetDealSum(String accNum, String month) {
		return build(new String[]{"AccNum", "Month"}, accNum, month);
	}

	public static String buildGetNews(String accNum, String type, String status, String newsType,
			String begin, String end, String total) {
		return build(new String[]{"AccNum", "Type", "Status", "NewsType", "BeginRecordNum", "EndRecordNum", "AllRecordSum"},
				accNum, type, status, newsType, begin, end, total);
	}

	public static String buildEditNews(String newsNum, String accNum, String type, String theme, String content,
			String newsType, String status) {
		// newsNum leads here, whereas buildGetNews leads with accNum.
		return build(new String[]{"NewsNum", "AccNum", "Type", "Theme", "Content", "NewsType", "Status"},
				newsNum, accNum, type, theme, content, newsType, status);
	}

	public static String buildGetNewsAnswer(String newsNum) {
		return build(new String[]{"NewsNum"}, newsNum);
	}

	public static String buildGetLatestNews(String type) {
		return build(new String[]{"Type"}, type);
	}

	public static String buildGetBroadcastAffix(String newsNum) {
		return build(new String[]{"NewsNum"}, newsNum);
	}

	public static String buildGetNewsReceiveParams(String accNum, String type) {
		return build(new String[]{"AccNum", "Type"}, accNum, type);
	}

	public static String buildSetNewsReceiveParams(String accNum, String type, String newsType, String receive) {
		// receive fills the key IsReceive.
		return build(new String[]{"AccNum", "Type", "NewsType", "IsReceive"}, accNum, type, newsType, receive);
	}

	public static String buildGetOptInfo(String optNum) {
		return build(new String[]{"OptNum"}, optNum);
	}

	public static String buildModifyOptPassword(String optNum, String oldPassword, String newPassword, String random) {
		// Works like modifyCardPassword but is keyed by OptNum: one random value encrypts both
		// passwords.
		return build(new String[]{"OptNum", "OldPassword", "NewPassword"},
				optNum, pwd(oldPassword, random), pwd(newPassword, random));
	}

	public static String buildSearchAccRequest(String optNum, String keyword, String type) {
		return build(new String[]{"OptNum", "Keyword", "Type"}, optNum, keyword, type);
	}

	public static String buildSearchCardRequest(String optNum, String keyword, String type) {
		// Uses the same keys as buildSearchAccRequest, so identical arguments give identical
		// strings for the two searches.
		return build(new String[]{"OptNum", "Keyword", "Type"}, optNum, keyword, type);
	}

	public static String buildModifyAccountStatus(String optNum, String accNum, String status) {
		return build(new String[]{"OptNum", "AccNum", "Status"}, optNum, accNum, status);
	}

	public static String buildModifyCardRequest(String optNum, String cardAccNum, String operation) {
		return build(new String[]{"OptNum", "CardAccNum", "Operation"}, optNum, cardAccNum, operation);
	}

	public static String buildGetBindableAccInfo(String optNum, String type) {
		return build(new String[]{"OptNum", "Type"}, optNum, type);
	}

	public static String buildGetBindedAccInfo(String optNum, String type) {
		return build(new String[]{"OptNum", "Type"}, optNum, type);
	}

	public static String buildBindAccount(String optNum, String type, String accNum, String password, String random) {
		// Of the four values, only password is encrypted; type comes before accNum.
		return build(new String[]{"OptNum", "Type", "AccNum", "Password"}, optNum, type, accNum, pwd(password, random));
	}

	public static String buildGetUnusualDevice(String type, String status, String begin, String end, String total) {
		// Carries no OptNum, unlike the other operator-side builders around it.
		return build(new String[]{"Type", "Status", "BeginRecordNum", "EndRecordNum", "AllRecordSum"}, type, status, begin, end, total);
	}

	public static String buildSubsidyBatchRequest(String optNum, String type, String begin, String end, String total) {
		return build(new String[]{"OptNum", "Type", "BeginRecordNum", "EndRecordNum", "AllRecordSum"}, optNum, type, begin, end, total);
	}

	public static String buildSubsidyDetailRequest(String batchNum) {
		// Takes only BatchNum and no paging fields.
		return build(new String[]{"BatchNum"}, batchNum);
	}

	public static String buildGetOptBroadcast(String optNum, String type, String status, String begin, String end, String total) {
		return build(new String[]{"OptNum", "Type", "Status", "BeginRecordNum", "EndRecordNum", "AllRecordSum"},
				optNum, type, status, begin, end, total);
	}

	public static String buildReplyBroadcast(String broadcastNum, String optNum, String content) {
		// BroadcastNum leads, then OptNum and Content, all sent unencrypted.
		return build(new String[]{"BroadcastNum", "OptNum", "Content"}, broadcastNum, optNum, content);
	}
}
