/*
 * Lazily created singleton that holds tracking settings: a channel prefix, a debug flag and
 * whether initialisation has happened. The instance keeps the Context it was built with for as
 * long as it lives.
 */
package com.chinamobile.mcloud.sdk.base.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class CloudSdkBuryPointUtil
{
   @SuppressLint("StaticFieldLeak")
   private static CloudSdkBuryPointUtil instance;

   private String channel;
   private final Context context;
   private boolean enableDebug;
   private boolean isInit;

   private CloudSdkBuryPointUtil(Context context)
   {
      this.context = context;
      // Default channel prefix, replaced by setChannel.
      channel = "mcloud_";
      enableDebug = false;
      isInit = false;
   }

   public static CloudSdkBuryPointUtil getInstance(Context context)
   {
      // Later calls return the first instance whatever context they pass.
      if (instance == null)
      {
         instance = new CloudSdkBuryPointUtil(context);
      }
      return instance;
   }

   public void buryBannerPoint(String bannerId)
   {
   }

   public void clearProperty()
   {
   }


   public void initBuryPointSDK(String sdkAppId)
   {
      // Initialisation happens at most once; after a non-empty id has been accepted, every later
      // call returns here.
      if (isInit)
         return;
      try
      {
         // An empty or null id leaves isInit false, so a later call with a valid id can still
         // initialise.
         if (!TextUtils.isEmpty(sdkAppId))
         {
            isInit = true;
         }
      } catch (Exception e)
      {
         System.out.println("→_→ 埋点SDK初始化异常");
         e.printStackTrace();
      }
   }

   public void manulBuryPoint(String clickName, Map<String, String> map)
   {
   }

   public void trackChannel()
   {
   }

   public void setChannel(String channel)
   {
      this.channel = channel;
   }

   public void setEnableDebug(boolean enableDebug)
   {
      this.enableDebug = enableDebug;
   }

}
