/*
 * Wraps a ContactManager singleton so callers can start contact sync jobs, schedule timed syncs
 * and receive progress through one listener. init must run first: it creates ContactManager and
 * this class's single instance, and getInstance returns null until then. startSyncTask stores the
 * Auth and the integer action code, then hands mSyncListener to ContactManager.syncContacts.
 * ContactManager calls that adapter back, and it turns integer codes into SyncAction or
 * ContactAction and forwards them to the registered ContactSyncListener. Timed sync stores its
 * interval, next time and mode in IntervalSP. It then arms a one-shot CONTACT_SYNC_ALARM broadcast
 * and starts a sync at once, and cancelIntervalSync removes that alarm and resets the stored
 * values.
 */
package com.chinamobile.icloud.im.sync.platform;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.icloud.im.aoe.util.AOEHelperUtils;
import com.chinamobile.icloud.im.aoe.util.AoiManager;
import com.chinamobile.icloud.im.permission.PermissionManage;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.interval.util.IntervalSP;
import com.chinamobile.icloud.im.sync.interval.util.Utility;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.model.RawContact;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/***
 * 通讯录同步，单例模式，使用如下：
 * <code>
 *  <pre>
 *  ContactSyncManager.init(Contect context);   //init
 *
 *  ContactSyncManager sync_manager;
 *  sync_manager = sync_manager.getInstance();
 *  sync_manager.setContactSyncListener(new ContactSyncManager.ContactSyncListener()//监听通讯录同步结果，比如：开始同步、正在同步、同步成功、同步失败
 *     &#064;Override
 *     public void onThrowException(Auth auth, SyncAction action, Exception e)
 *     {
 *          //同步过程异常
 *          if(action == SyncAction.CONTACT_UPLOAD)
 *          {
 *             ......
 *          }
 *     }
 *
 *     &#064;Override
 *     public void onSync(Auth auth, SyncAction action, boolean result)
 *     {
 *         if(action == SyncAction.CONTACT_UPLOAD)
 *         {
 *             ......
 *         }
 *     }
 *
 *     &#064;Override
 *     public void onRunning()
 *     {
 *          //"正在执行上一次同步。。。";
 *     }
 *
 *     &#064;Override
 *     public void onProgress(Auth auth, ContactAction action, int max, int progress)
 *     {
 *          //正在同步
 *     }
 *
 *     &#064;Override
 *     public void onExecuting(Auth auth,SyncAction action)
 *     {
 *          ......
 *     }
 *
 *     &#064;Override
 *     public void onAuthSession(Auth auth, boolean result)
 *     {
 *          set session to  httpconfig;
 *     }
 *
 *     &#064;Override
 *      public void onHttpResponeText(String msedLoc, String responeText)
 *      {
 *
 *       }
 *
 *      &#064;Override
 *      public void onSyncFailData(List<RawContact> list)
 *      {
 *
 *      }
 *  });
 *
 *  sync_manager.startSyncTask(auth,SyncAction action);
 *
 *
 *   <pre/>
 *  <code/>
 *
 * 类名:ContactSyncManager，用于通讯录同步
 */
public class ContactSyncManager
{
    
    /**
     * Each id is the integer code exchanged with ContactManager: startSyncTask sends getId() as
     * the action, and modeToSyncAction maps incoming codes back. Only 4, 5, 23 and 24 map back to
     * their own constants; 3, 26, 27 and any other code come back as CONTACT_SYNC_UNKONW.
     */
    public enum SyncAction
    {
        CONTACT_DOWNLOAD("联系人下载", 5), // value=5
                                                                             CONTACT_DOWNLOAD_APPEND(
                                                                                     "联系人合并下载",
                                                                                     24), CONTACT_UPLOAD(
                                                                                     "联系人上传",
                                                                                     4), // value=4
                                                                             CONTACT_UPLOAD_APPEND(
                                                                                     "联系人合并上传",
                                                                                     23),

        CONTACT_UPLOAD_KEEP_MAPPING("同步初始化覆盖上传", 26), // 上传联系人并且保留原有的mapping

        CONTACT_DOWNLOAD_KEEP_MAPPING("同步初始化覆盖下载", 27), // 下载联系人并且保留原有的mapping

        CONTACT_SYNC2("\t同步初始化合并", 3),

        CONTACT_SYNC_UNKONW("未开启同步操作", -1);

        /**
         * Each constant is one shared instance, so setId or setName changes the value seen by
         * every caller in the process, including the codes sent to ContactManager.
         */
        private int id;

        /***
         * @return the id
         */
        public int getId()
        {
            return id;
        }

        /***
         * @param id the id to set
         */
        public void setId(int id)
        {
            this.id = id;
        }

        private String name;

        /***
         * @return the name
         */
        public String getName()
        {
            return name;
        }

        /***
         * @param name the name to set
         */
        public void setName(String name)
        {
            this.name = name;
        }

        SyncAction(String name, int id)
        {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * startIntervalSync turns these into the send modes read by sendAlarm: ONE_DAY 1, ONE_WEEK 2,
     * ONE_MONTH 3, SELF_DEFINE 4.
     */
    public enum IntervalAction
    {
        INTERVAL_SYNC_ONE_DAY, INTERVAL_SYNC_ONE_WEEK, INTERVAL_SYNC_ONE_MONTH, INTERVAL_SYNC_SELF_DEFINE
    }

    /** 处理联系人具体操作 */
    public enum ContactAction
    {
        /**
         * The ids 16 to 19 are the codes that the adapter's onProgress switch matches when it
         * converts ContactManager progress reports.
         */
        CONTACT_ACTION_READ("读取联系人", 16), CONTACT_ACTION_ADD("添加联系人", 17), CONTACT_ACTION_DELETE(
                "删除联系人",
                19), CONTACT_ACTION_UPDATE("更新联系人", 18), CONTACT_ACTION_UNKNOWN("未知操作", -1);

        private int id;

        /***
         * @return the id
         */
        public int getId()
        {
            return id;
        }

        /***
         * @param id the id to set
         */
        public void setId(int id)
        {
            this.id = id;
        }

        private String name;

        /***
         * @return the name
         */
        public String getName()
        {
            return name;
        }

        /***
         * @param name the name to set
         */
        public void setName(String name)
        {
            this.name = name;
        }

        ContactAction(String name, int id)
        {
            this.id = id;
            this.name = name;
        }
    }

    /***
     * 负责把请求同步通讯录给到通讯录管理类
     */
    private ContactManager.SyncListener mSyncListener = new ContactManager.SyncListener()
    {

        /** 会话ID */
        @Override
        public String getAuthToken()
        {
            // Reads the session from the Auth stored by startSyncTask, so startSyncTask must have
            // run with a non-null Auth before ContactManager asks for the token.
            return sync_auth.getSession();
        }

        @Override
        public String getFrom()
        {
            return null;
        }

        @Override
        public void isRuning(Auth auth)
        {
            // Every forwarding callback checks sync_listener first, so events that arrive before
            // setContactSyncListener is called are dropped without error.
            if (sync_listener != null)
            {
                sync_listener.onRunning();
            }
        }

        @Override
        public void onProgress(Auth auth, int contact_action, int max, int progress)
        {
            if (sync_listener != null)
            {
                ContactAction action = null;
                // Converts ContactManager's integer operation code into ContactAction, for example
                // 18 becomes CONTACT_ACTION_UPDATE; any code outside 16 to 19 becomes
                // CONTACT_ACTION_UNKNOWN.
                switch (contact_action)
                {
                    case 17:
                        action = ContactAction.CONTACT_ACTION_ADD;
                        break;

                    case 19:
                        action = ContactAction.CONTACT_ACTION_DELETE;
                        break;

                    case 18:
                        action = ContactAction.CONTACT_ACTION_UPDATE;
                        break;

                    case 16:
                        action = ContactAction.CONTACT_ACTION_READ;
                        break;

                    default:
                        action = ContactAction.CONTACT_ACTION_UNKNOWN;
                        break;
                }
                sync_listener.onProgress(auth, action, max, progress);
            }
        }

        @Override
        public void onSync(Auth auth, int sync_action, boolean result)
        {
            if (sync_listener != null)
            {
                // modeToSyncAction decides which SyncAction the listener sees, so a run started
                // with a code it does not map is reported as CONTACT_SYNC_UNKONW.
                SyncAction action = modeToSyncAction(sync_action);
                sync_listener.onSync(auth, action, result);
            }
        }

        @Override
        public void onThrowException(Auth auth, int action, Exception e)
        {
            if (sync_listener != null)
            {
                SyncAction a = modeToSyncAction(action);
                sync_listener.onThrowException(auth, a, e);
            }
        }

        @Override
        public void onAck(Auth auth, String code)
        {
            if (sync_listener != null)
            {

            }
        }

        @Override
        public void onExecuting(Auth auth, int action)
        {
            if (sync_listener != null)
            {
                SyncAction a = modeToSyncAction(action);
                sync_listener.onExecuting(auth, a);
            }
        }

        @Override
        public void onSyncFailData(List<RawContact> files)
        {
            if (sync_listener != null)
            {
                sync_listener.onSyncFailData(files);
            }
        }

        @Override
        public void onAuthSession(Auth auth, boolean result)
        {
            if (sync_listener != null)
            {
                sync_listener.onAuthSession(auth, result);
            }

        }

        @Override
        public String getUser()
        {
            return null;
        }

        @Override
        public void onDeleteContacts(List<RawContact> contacts)
        {
        }

        @Override
        public void onPreAck(Auth auth)
        {
            if (sync_listener != null)
            {

            }
        }

        @Override
        public int getAction()
        {
            // Returns the id that startSyncTask stored, which tells ContactManager which kind of
            // sync to run.
            return contact_sync_action;
        }

        @Override
        public void setAction(int action)
        {

        }

        @Override
        public boolean isContactCanReadAndWrite()
        {
            // If no listener is registered, the permission check answers true, so ContactManager
            // goes ahead with reading and writing contacts.
            if (sync_listener != null)
            {
                return sync_listener.isContactCanReadAndWrite();
            }
            return true;
        }

        @Override
        public void onPreExecuteAuthSession(Auth auth)
        {
            if (sync_listener != null)
            {
                sync_listener.onPreExecuteAuthSession(auth);
            }
        }

        @Override
        public void httpResponseText(String msedLoc, String responeText)
        {
            if (sync_listener != null)
            {
                sync_listener.onHttpResponeText(msedLoc, responeText);
            }
        }

        @Override
        public Auth getAuth()
        {
            // Gives ContactManager the same Auth that getAuthToken reads its session from.
            return sync_auth;
        }

        @Override
        public boolean isReContactCanReadAndWrite()
        {
            if (sync_listener != null)
            {
                return sync_listener.isReContactCanReadAndWrite();
            }
            return true;
        }
    };

    /** 联系人同步model */
    private int contact_sync_action = 0;

    /**
     * Set on each startSyncTask call and read by the adapter's getAuth and getAuthToken for the
     * run in progress.
     */
    private Auth sync_auth;

    private static final String TAG = "ContactSyncManager";

    /**
     * Created only by init; until then getInstance returns null, and sendAlarm fails when it calls
     * startSyncTask.
     */
    private static ContactSyncManager instance;

    /**
     * This action string and request code 100 identify the alarm PendingIntent, and
     * cancelIntervalSync rebuilds the same pair to find and cancel it.
     */
    public static final String CONTACT_SYNC_ALARM = "com.intent.action.INTERVAL_CONTACT_SYNC_ALARM";

    private ContactSyncListener sync_listener;

    public interface ContactSyncListener
    {
        void onPreExecuteAuthSession(Auth auth);

        void onThrowException(Auth auth, SyncAction action, Exception e);

        void onSync(Auth auth, SyncAction action, boolean result);

        void onRunning();

        void onProgress(Auth auth, ContactAction action, int max, int progress);

        void onExecuting(Auth auth, SyncAction action);

        void onAuthSession(Auth auth, boolean result);

        void onSyncFailData(List files);

        void onHttpResponeText(String msedLoc, String responeText);

        /***
         * @MethodName: isContactCanReadAndWrite
         * @Description: 是否可读写联系人（这里是在自动同步中，接收到开机完成后开始同步通讯录，
         * 但此时没有联系人的读写权限所以让开上层判断是否能够去同步通讯录）
         */
        boolean isContactCanReadAndWrite();

        /***
         * @MethodName: isReContactCanReadAndWrite
         * @Description: 是否可读写联系人（这里是在自动同步中，接收到开机完成后开始同步通讯录，
         * 但此时没有联系人的读写权限所以让开上层判断是否能够去同步通讯录）
         */
        boolean isReContactCanReadAndWrite();
    } ;

    /**
     * The context is ignored here; init passes it on to ContactManager.init instead.
     */
    private ContactSyncManager(Context ct)
    {

    }

    /**
     * Description:注册获取DeviceId
     * 调用开始
     * @param appId
     * @param pwd
     * @param checkPermission 自己手机做的权限检测。看是否有权限去做获取
     */
    public static void registerDevice(Context ct,String appId,String pwd,PermissionManage.ICheckPermission checkPermission){
    	AOEHelperUtils.doRegister(ct,appId,pwd,checkPermission);
    }
    
    /**
     * Description:注册获取DeviceId
     * 调用开始
     * @param appId
     * @param pwd
     * @param checkPermission 自己手机做的权限检测。看是否有权限去做获取,可为null
     * @param mListener 是用来监听注册返回结果的函数
     */
    public static void registerDevice(Context ct,String appId,String pwd,AoiManager.OnAoiListener mListener,PermissionManage.ICheckPermission checkPermission){
    	// The listener is registered before doRegister runs, so it is already in place when the
    	// registration result is reported.
    	AoiManager.getInstance(ct).registListener(mListener);
    	AOEHelperUtils.doRegister(ct,appId,pwd,checkPermission);
    }
    
    /**
     * Description:需要在registerDevice以后调用，获取到deviceId后用于统计等功能
     * @param ct
     */
    public static String getDeviceId(Context ct){
    	// Per the doc comment, this is only meaningful after registerDevice has completed.
    	return AOEHelperUtils.getAndSaveDevice_id(ct);
    }
    
    /**
     * Description: 判断是否注册成功
     * @param ct
     */
    public static boolean getRegisterStatus(Context ct){
    	return AOEHelperUtils.is_reg_success(ct);

    }

    public static ContactSyncManager getInstance()
    {
        return instance;
    }

    /**
     * 最终版通讯录同步初始化函数
     * 
     */
    public static void init(Context ct)
    {
        // init can be called more than once: it creates ContactManager and the instance only when
        // each is missing, and a later call with another context replaces neither.
        if (ContactManager.getInstance() == null)
        {
            ContactManager.init(ct);
        }
        if (instance == null)
        {
            instance = new ContactSyncManager(ct);
        }
    }

    public static boolean debug = false;

    public static void setDebugMode(boolean debug)
    {
        // The same flag is passed down to ContactManager. Here it also makes sendAlarm,
        // startSyncTask, startContactSync and startIntervalSync stop early in some cases.
        ContactSyncManager.debug = debug;
        ContactManager.setDebugMode(debug);
    }

    public static String getSdkVersion()
    {
        return ContactManager.getSdkVersion();
    }

    /**
     * 自动同步实现
     * 
     * @param ctx
     * @param auth
     * @param send_mode 同步频率模式
     * @param time 自定义模式下的时间间隔（毫秒）
     */
    public static void send(Context ctx, Auth auth, int send_mode, long time)
    {
        sendAlarm(ctx, auth, send_mode, time);
    }

    private static void sendAlarm(Context ctx, Auth auth, int send_mode, long time)
    {
        // 间隔frequency天
        int frequency = 1;
        // Picks the interval in milliseconds from send_mode. Mode 1 is 86,400,000 (one day), mode
        // 2 is 604,800,000 (seven days) and mode 3 is 864,000,000 (ten days). Mode 4 keeps the
        // caller's time, and any other mode, such as -1, falls back to one day. frequency is the
        // same interval counted in days.
        switch (send_mode)
        {
            case 1:
                time = 1000 * 60 * 60 * 24;
                frequency = 1;
                break;
            case 2:
                frequency = 7;
                time = 1000 * 60 * 60 * 24 * 7;
                break;
            case 3:
                frequency = 10;
                time = 1000 * 60 * 60 * 24 * 10;

                // 开始执行定时同步的时候，就记录下时间
                IntervalSP.saveMonthTime(ctx, 0);

                // Stores a date 30 days ahead as a "yyyy-MM-dd HH:mm:ss" string, alongside the
                // month counter that the line above reset to 0.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                c.add(Calendar.DATE, 30);// 加上间隔日期
                // 将第一次同步时间计算出来存入数据库sp中
                IntervalSP.saveSyncMonthDate(ctx, format.format(c.getTime()));
                break;
            case 4:
                // 使用传入的自定义同步间隔
                frequency = 1;
                break;
            default:
                time = 1000 * 60 * 60 * 24;
                frequency = 1;
                break;
        }
        Date date = new Date();
        // 下次同步时间
        long start_time = date.getTime() + time;

        // 保存同步频率和下次同步时间到数据库sp中
        IntervalSP.saveAutoSyncIntervalData(ctx, time, start_time, send_mode);

        AlarmManager am;
        am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ContactSyncManager.CONTACT_SYNC_ALARM);
        intent.putExtra("title",
                "定时同步功能开始设定");
        // Request code 100 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent, so
        // a new call replaces the earlier alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        try
        {
            // 设置同步时间和同步代码
            Date startDate = new Date(start_time);

            // set arms a single alarm, not a repeating one, so each later period needs another
            // sendAlarm call, as startContactSync makes from the stored values.
            am.set(AlarmManager.RTC_WAKEUP, start_time, pi);

            // The action to run comes from the mode that startIntervalSync saved through
            // IntervalSP, not from a parameter, so that mode must be stored before this point.
            SyncAction action = modeToSyncAction(IntervalSP.getIntervalSyncMode(ctx));
            // 设置同步频率
            auth.setSyncFrequency(frequency + "");
            if (debug)
            {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            }
            // The early return needs both the network restriction and debug mode; when debug is
            // off the sync starts regardless.
            if (Utility.isForbiddenExecuteSyncViaNetwork(ctx) == true && debug)
            {
                return;
            }
            // Besides arming the alarm, this starts a sync at once. It needs init to have run, and
            // any exception thrown here is caught and printed below rather than passed to the
            // caller.
            getInstance().startSyncTask(auth, action);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /***
     * 设置日志输出
     * 
     * @param enable or disable write log file
     */
    public void setEnableWriteLog(boolean enable)
    {
        ContactManager.getInstance().setWriteFileLog(enable);
    }

    public String loginByOtherToken(Auth auth, String loginName, String from, String user,
            List<String> address,
            AbAsyncTask sms_token_parster)
    {
        ContactManager manager = ContactManager.getInstance();
        // Passes the caller's arguments through to ContactManager with null in the fifth position,
        // and returns the message id that ContactManager produces.
        String msgId = manager.loginByOtherToken(auth, loginName, from, user, null, address,
                sms_token_parster);
        return msgId;
    }

    public void startContactSync(Context ctx)
    {
        // A stored mode of -1, as written by cancelIntervalSync, means timed sync is off and leads
        // to cancelIntervalSync below.
        int autoSyncIntervalDays = IntervalSP.getAutoSyncInterval(ctx);
        Auth auth = IntervalSP.fetchAuth(ctx);
        if (auth == null)
        {
            // Without a stored Auth the method always returns, but it clears the alarm only in
            // debug mode.
            if (ContactSyncManager.debug)
            {
                cancelIntervalSync(ctx);
            }
            return;
        }
        if (autoSyncIntervalDays != -1 && auth != null)
        {
            long autoSyncIntervalTime = 0;
            // Both branches reload the stored interval time. sendAlarm then replaces that time for
            // modes 1, 2, 3 and the default case, so the stored value only takes effect for mode
            // 4.
            if (autoSyncIntervalDays == 3)
            {
                autoSyncIntervalTime = IntervalSP.getAutoSyncIntervalTime(ctx);
            } else
            {
                autoSyncIntervalTime = IntervalSP.getAutoSyncIntervalTime(ctx);
            }
            sendAlarm(ctx, auth, autoSyncIntervalDays, autoSyncIntervalTime);
        } else
        {
            cancelIntervalSync(ctx);
        }
    }

    /**
     * Turns stored or callback mode codes into SyncAction: 4 upload, 5 download, 23 append upload,
     * 24 append download; 3 and any other code give CONTACT_SYNC_UNKONW.
     */
    private static SyncAction modeToSyncAction(int mode)
    {
        SyncAction sync = SyncAction.CONTACT_SYNC_UNKONW;
        switch (mode)
        {
            case 3:
                sync = SyncAction.CONTACT_SYNC_UNKONW;

                break;

            case 4:
                sync = SyncAction.CONTACT_UPLOAD;
                break;

            case 5:
                sync = SyncAction.CONTACT_DOWNLOAD;
                break;

            case 23:
                sync = SyncAction.CONTACT_UPLOAD_APPEND;
                break;
            case 24:
                sync = SyncAction.CONTACT_DOWNLOAD_APPEND;
                break;
            default:
                break;
        }
        return sync;
    }

    /***
     * 通讯录同步，最终接口
     */
    public void startSyncTask(Auth auth, SyncAction sync_action)
    {
        // The action id and Auth are stored before the null check, so even an early return in
        // debug mode overwrites the values the adapter reports.
        contact_sync_action = sync_action.getId();
        this.sync_auth = auth;
        if (auth == null && ContactSyncManager.debug)
        {
            return;
        }
        // ContactManager drives the sync and calls back through mSyncListener, which reads
        // contact_sync_action and sync_auth as set above.
        ContactManager.getInstance().syncContacts(mSyncListener);
    }

    public void setContactSyncListener(ContactSyncListener sync_listener)
    {
        this.sync_listener = sync_listener;
    }

    public int getRemoteContactCounts(Auth auth)
    {
        return ContactManager.getInstance().getContactListcount(auth);

    }
    
    /**
     * Description:使用ContactAccessor.getInstance().getLocalContactsCount(ct) 
     * 该方法可能会获取到撤销了的联系人但是不影响可以调用
     * @param ct
     * @return 没有联系人读写权限时返回-1
     */
    public static int getLocalContactCounts(Context ct){
    	// Both contact permissions are needed. If either is missing the method returns -1 without
    	// querying, so callers must treat -1 as "no permission" and not as a count.
    	String[] PERMISSIONS = {
            	Manifest.permission.READ_CONTACTS,
            	Manifest.permission.WRITE_CONTACTS 
        	};
        boolean bul = PermissionManage.hasPermission(ct, PERMISSIONS[0], 0);
        boolean bul2 = PermissionManage.hasPermission(ct, PERMISSIONS[1], 0);
        if(!bul||!bul2){
        	return -1;
        }
        return ContactAccessor.getInstance().getLocalContactsCount(ct);
        
    }

    public void cancel()
    {
        ContactManager.getInstance().cancel();
    }

	public boolean getRunningStatus() {
		return ContactManager.getInstance().isRunning();
	}

	public static SyncAction getIntervalSyncMode(Context context) {
		return modeToSyncAction(IntervalSP.getIntervalSyncMode(context));
	}

	public static SyncAction getAutoSync(Context context) {
		// Any stored mode that is not an upload is reported as CONTACT_UPLOAD_APPEND. For example,
		// a stored 5 (download) gives the append-upload action.
		SyncAction sync = modeToSyncAction(IntervalSP.getSyncMode(context));
		// 如果不是上传类操作，自动同步中就默认变成合并上传
		if (sync != SyncAction.CONTACT_UPLOAD
				&& sync != SyncAction.CONTACT_UPLOAD_APPEND) {
			sync = SyncAction.CONTACT_UPLOAD_APPEND;
		}
		return sync;
	}

	public static boolean getEnableAutoSync(Context context) {
		return IntervalSP.getEnableAutoSync(context);
	}

	public static void setEnableAutoSync(Context context,
			boolean enable, SyncAction syncAction) {
		IntervalSP.saveEnableAutoSync(context, enable);
		// 如果不是上传类操作，自动同步中就默认变成合并上传
		if (syncAction!=SyncAction.CONTACT_UPLOAD&&syncAction!=SyncAction.CONTACT_UPLOAD_APPEND) {
			syncAction = SyncAction.CONTACT_UPLOAD_APPEND;
		}
		IntervalSP.saveSyncMode(context, syncAction.getId());
	}

	/***
	 * @MethodName: startIntervalSync
	 * @Description:
	 *            开启定时备份，在上传，下载，合并完成之后，调用这个方法设置备份方法，方法中会停止之前定时备份的功能
	 * @param context
	 * @param auth
	 * @param sync_mode
	 * @param interval_sync_enum
	 * @param time
	 */
	public static void startIntervalSync(Context context, Auth auth,
			SyncAction sync_mode, IntervalAction interval_sync_enum, long time) {
		if (auth == null && debug) {
			return;
		}
		// think becomes the send_mode that sendAlarm switches on; a null interval_sync_enum makes
		// this switch throw NullPointerException.
		int think = -1;
		switch (interval_sync_enum) {
		case INTERVAL_SYNC_ONE_DAY:
			think = 1;
			break;
		case INTERVAL_SYNC_ONE_WEEK:
			think = 2;
			break;
		case INTERVAL_SYNC_ONE_MONTH:
			think = 3;
			break;
		case INTERVAL_SYNC_SELF_DEFINE:
			think = 4;
			break;
		default:
			break;
		}
		// This must come before sendAlarm, which reads the saved mode back to pick the action for
		// the immediate sync.
		IntervalSP.saveIntervalSyncMode(context, sync_mode.getId());
		// 设置定时同步备份
		cancelIntervalSync(context);
		sendAlarm(context, auth, think, time);
	}

	public static void cancelIntervalSync(Context context) {

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(CONTACT_SYNC_ALARM);
		intent.putExtra("title", "定时同步功能开始设定");
		PendingIntent pi = PendingIntent.getBroadcast(context, 100, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// AlarmManager matches the PendingIntent by action and request code, so this only cancels
		// alarms armed by sendAlarm with CONTACT_SYNC_ALARM and code 100.
		am.cancel(pi);

		// 把保存的同步间隔和下次同步时间置空
		IntervalSP.saveAutoSyncIntervalData(context, -1, -1, -1);
	}

	public static void setOnlySyncEnableViaWifi(Context context,boolean syncWifiEnable) {
		// Stores the Wi-Fi-only preference, which getOnlySyncEnableViaWifi reads back.
		IntervalSP.saveSyncWifiEnable(context, syncWifiEnable);
	}

	public static boolean getOnlySyncEnableViaWifi(Context context) {
		return IntervalSP.getSyncWifiEnable(context);
	}

	public static void saveAuth(Context context, Auth auth) {
		// startContactSync reads this stored Auth back through fetchAuth, and without it no timed
		// sync is rebuilt.
		IntervalSP.saveAuth(context, auth);
	}

	public static Auth getAuth(Context context) {
		return IntervalSP.fetchAuth(context);
	}
}
