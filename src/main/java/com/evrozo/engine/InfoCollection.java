/*
 * Carries one recognition result: status and result codes, texts (summary, raw, OCR, message,
 * extra info), a rectangle as an int array, confidence, card side, and one string slot per field
 * id. Recognizers fill it through setField and the setters, and readers fetch values with
 * getField. Field slots are indexed by TFieldID.nValue and start as empty strings.
 */
package com.evrozo.engine;

import com.syrirex.TFieldID;

import java.io.Serializable;

public class InfoCollection implements java.io.Serializable {
	
	private int statusCode;
	public void setStatusCode(final int code) {
		this.statusCode = code;
	}
	public int getStatusCode(){return statusCode;}
	
	private String imagePath;
	public void setImagePath(final String path) {
		this.imagePath = path;
	}
	public String getImagePath(){return imagePath;}
	
	private String summary;
	public void setSummary(final String summary) {
		this.summary = summary;
	}
	public String getSummary(){return summary;}

	private int[] rect;
	/**
	 * Stores the caller's array reference without copying it. The recognizers pass {left, top,
	 * right, bottom}.
	 */
	public void setRect(int[] cardRect) {
		this.rect = cardRect;
	}
	public int[] getRect(){return rect;}
		
	private String rawText;
	public void setRawText(final String rawText) {
		this.rawText = rawText;
	}
	public String getRawText(){return rawText;}
	private int code;
	public void setCode(final int code) {this.code = code;}
	public int getCode(){return code;}
	private String message;
	public void setMessage(final String message) {this.message = message;}
	public String getMessage(){return message;}
	private String ocrText;
	public void setOcrText(final String ocrText) {this.ocrText = ocrText;}
	public String getOcrText(){return ocrText;}
	private String extraInfo;
	public void setExtraInfo(final String extraInfo) {this.extraInfo = extraInfo;}
	public String getExtraInfo(){return extraInfo;}
	
	
	/**
	 * 置信度
	 */
	private int confidence;                                          //置信度
	public void setConfidence(final int confidence) {this.confidence = confidence;}
	public int getConfidence(){return confidence;}
	
	/**
	 * 识别返回结果
	 */
	private int resultCode;                                          //识别返回结果
	public int getResultCode(){return resultCode;}
	public void setResultCode(final int resultCode) {this.resultCode = resultCode;}
	
	/**
	 * 识别类型
	 */
	private IDCardType cardType;                                   //识别类型
	public IDCardType getCardType(){return cardType;}
	/* set和get */
	public void setCardType(final IDCardType cardType) {this.cardType = cardType;}
	
	
	
	/**
	 * 所有的字段(数目为：TFieldID.TMAX.nValue)
	 */
	private String[] fields;
	/**
	 * Sizes the slot array to TFieldID.TMAX.nValue, so any id with nValue from 0 to TMAX-1 has a
	 * slot. It then blanks every slot.
	 */
	public InfoCollection() {
		fields = new String[TFieldID.TMAX.nValue ];
		clear();
	}
	
	/**
	 * Resets every slot to an empty string, not null. getField on a valid but unset id therefore
	 * returns "".
	 */
	public void clear() {
		for (int i = 0; i < TFieldID.TMAX.nValue; i++) {
			fields[i] = "";
		}
	}
	/**
	 * Never throws. A null id or an out-of-range nValue returns a fixed error text in place of the
	 * field value.
	 */
	public String getField(final TFieldID tFieldID) {
		if(tFieldID == null) {
			return "tFieldID is null";
		}
		if(fields == null) {
			return "fieldString is null";
		}
		if(tFieldID.nValue >= fields.length || tFieldID.nValue < 0) {
			return "ArrayIndexOutOfBoundsException:tFieldID.nValue";
		}
		return fields[tFieldID.nValue];
	}
	
	
	/**
	 * Ignores a null id and any index outside the array without reporting it. A null info is
	 * stored as the text "info is null", so no slot ever holds null.
	 */
	public void setField(final TFieldID tFieldID, String info) {
		if(tFieldID == null) {
			return;
		}
		if(info == null) {
			info = "info is null";
		}
		if(fields == null) {
			return;
		}
		if(tFieldID.nValue >= fields.length || tFieldID.nValue < 0) {
			return;
		}
		fields[tFieldID.nValue] = info;
	}
	
	/** 
	 * 识别类型
	 */
	public enum IDCardType implements Serializable {
		/**
		 * Here type equals ordinal(): IDNONE 0, IDFRONT 1, IDBACK 2.
		 */
		IDNONE(0),
		IDFRONT (1),                     //正面
		IDBACK (2);                      //反面
		int type;
		private IDCardType(int nType) {
			this.type = nType;
		}
	}
}
