/*
 * Holds the settings for one recognition session: the IdCardReader handle and engine id given to
 * the constructor, and flags for capture mode, orientation, tip image, logging, rotation and
 * result state. Each value is read through a getter, and only some of them can be changed through
 * setters. Recognizers read it during a call. For example, isSaveDebugImage with getSavePath
 * builds a debug image path, and isInitialized decides whether the alignment rectangle is attached
 * to a result. The class and its three nested enums implement Serializable.
 */
package com.evrozo.engine;

import android.graphics.Color;

import com.syrirex.IdCardReader;
import com.syrirex.TFieldID;
import com.syrirex.TParam;
import com.syrirex.TengineID;

import java.io.Serializable;

public class EngineConfig implements java.io.Serializable {
	//引擎类型
	private TengineID engineId;
	public TengineID getEngineId(){return engineId;}
	//保存路径
	private String savePath;
	public String getSavePath(){return savePath;}
	//私有参数
	private TParam[] params = new TParam[0];
	/**
	 * Starts as an empty array, never null. The getter returns the stored array itself, so writes
	 * into it change this config.
	 */
	public TParam[] getParams(){return params;}
    //识别开始
    private boolean initialized = false ;
    public boolean isInitialized(){return this.initialized ;}
	//log显示
    private boolean logEnabled = false;
    public boolean isLogEnabled(){return this.logEnabled;}
    /**
     * Only log display is toggled here. Most other flags have getters but no setter in this class,
     * so they keep their initial values.
     */
    public void setLogEnabled(final boolean logEnabled) {this.logEnabled = logEnabled;}
    //结束并返回结果
    private boolean finished = false ;
    public boolean isFinished(){return this.finished ;}
    public void setFinished(final boolean finished){this.finished = finished;}
   //扫码模式 
    private EngingModeType mode = EngingModeType.SCAN; 
    /**
     * SCAN is the default twice, from the field initialiser and again in the constructor.
     */
    public EngingModeType getMode(){return mode;}
    public void setMode(final EngingModeType mode){this.mode = mode;}
    private boolean enableCrop = false ;
    public boolean isEnableCrop(){return this.enableCrop ;}
    //加载的库文件
    private IdCardReader libraryHandle;
    public IdCardReader getLibraryHandle(){return libraryHandle;}
    private boolean autoCapture;
    public boolean isAutoCapture(){return autoCapture;}
    //是否自动识别
    private boolean enableDetect = true ;
    public boolean isEnableDetect(){return this.enableDetect ;}
    //是否支持自动对焦
    private boolean enableAutoFocus = false ;
    public boolean isEnableAutoFocus() {return enableAutoFocus;}
    private int retryCount = 0 ;
    public int getRetryCount() {return retryCount;}
    //是否支持闪光灯
    private boolean enableFlash = true ;
    public boolean isEnableFlash() {return enableFlash;}
    //是否支持预览效果
    private boolean showPreview = false ;
    public boolean isShowPreview() {return showPreview;}
    //是否支持闪光灯
    private boolean enableLight = false ;
    public boolean isEnableLight(){return enableLight;}
    //帮助界面中的图片
    private TipBitmapType tipBitmapType = TipBitmapType.NONE;
    public TipBitmapType getTipBitmapType(){return tipBitmapType;}
    public void setTipBitmapType(final TipBitmapType tipBitmapType){this.tipBitmapType = tipBitmapType;}
    private boolean enableRotate = false ;
    public boolean isEnableRotate() {return enableRotate;}
    public void setEnableRotate(final boolean enableRotate) {this.enableRotate = enableRotate;}
    //提示声音
    private boolean enableSound = false ;
    public boolean isEnableSound() {return enableSound;}
    //振动提示
    private boolean enableVibrate = false ;
    public boolean isEnableVibrate() {return enableVibrate;}
    //是否支持防抖
    private boolean enableBlur = false ;
    public boolean isEnableBlur() {return enableBlur;}
    //保存调试信息
    private boolean saveDebugImage = false;
    public boolean isSaveDebugImage(){return saveDebugImage;}
    //屏幕方向控制
    private ScreenOrientationType orientation;
    public ScreenOrientationType getOrientation(){return orientation;}
    public void setOrientation(final ScreenOrientationType orientation) {this.orientation = orientation;}
    //是否启动历史记录
    private boolean enableHistory = false ;
    public boolean isEnableHistory() {return enableHistory;}
    private int timeout = 0 ;
    /**
     * Returns the timeout as stored. It is 0 unless changed elsewhere.
     */
    public int timeout() {return timeout;}
    //识别结果返回码（setResult）
    private int resultCode;
    public int getResultCode() {return resultCode;}
    //是否在扫描框上显示送去识别的图像
    private boolean showDecodeBitmap = false;
    public boolean isShowDecodeBitmap() {return showDecodeBitmap;}
    //是否支持分页识别
    private boolean enableDualSide;
    public boolean isEnableDualSide() {return enableDualSide;}
    //是否显示边框效果
    private boolean enableBorder = false ;
    //边框颜色
    private int borderColor = Color.GREEN;
    /**
     * Holds a packed ARGB int from android.graphics.Color. It defaults to GREEN.
     */
    public int getBorderColor() {return borderColor;}
    public boolean isEnableBorder() {return enableBorder;}
    //输出路径
    private String outputPath;
    public String getOutputPath(){return outputPath;}
    private int sdkVersion;
    public void setSdkVersion(final int version){sdkVersion = version;}
    /**
     * Holds 601 after construction until setSdkVersion overwrites it.
     */
    public int getSdkVersion(){return sdkVersion;}

    //Set Area
    private int[] areaRect = new int[0];
    /**
     * Defaults to an empty array rather than null, so callers can read its length without a null
     * check.
     */
    public int[] getAreaRect(){return areaRect;}
    
    //是否开启全屏检测
    public int fullImageMode = TFieldID.TR_FULL_IMAGE.nValue; 
    /**
     * Stores the handle and engine id, then repeats the defaults that the initialisers already
     * set, and sets sdkVersion to 601. savePath, outputPath and orientation stay null until
     * assigned. The public fullImageMode field starts at TFieldID.TR_FULL_IMAGE.nValue and can be
     * written directly.
     */
    public EngineConfig(IdCardReader handle, TengineID id) {
    	 this.libraryHandle = handle;
    	 this.engineId = id;
    	 this.initialized = false ;
         this.logEnabled = false;
         this.finished = false ;
         this.mode = EngingModeType.SCAN;
         this.enableDualSide = false;
         this.sdkVersion = 601;
   }
    /* 屏幕方向类型 */
	public enum ScreenOrientationType implements Serializable {
	 	/**
	 	 * The code in type matches ordinal() here, with LANDSCAPE 0 and PORTRAIT 1.
	 	 */
	 	LANDSCAPE(0),                  //横屏
	 	PORTRAIT(1);                   //竖屏
		int type;
		private ScreenOrientationType(int type) {
			this.type = type;
		}
	}
    /* 引擎模式类型 */
	public enum EngingModeType implements Serializable {
	 	  /**
	 	   * Here type is one more than ordinal(). For example, TAKE has ordinal 1 and type 2, so
	 	   * the two cannot be used interchangeably.
	 	   */
	 	  SCAN(1),                  //扫描模式
	 	  TAKE(2),                  //拍照模式
	 	  ONLY_TAKE_NO_DECODE(3);   //只拍照,不进行解码
		int type;
		private EngingModeType(int type) {
			this.type = type;
		}
	}
	/* 提示信息头像类型 */
	public enum TipBitmapType implements Serializable {
	 	/**
	 	 * The type codes start at 1, so NONE has ordinal 0 and type 1.
	 	 */
	 	NONE(1),                     //空图片   
	 	IDCARD_PORTRAIT(2),          //头像照片
	 	IDCARD_EMBLEM(3);            //国徽
		int type;
		private TipBitmapType(int type) {
			this.type = type;
		}
	}

}
