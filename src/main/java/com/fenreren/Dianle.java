/*
 * Static entry point of the Dianle SDK. initDianleContext stores the context, saves the app id and
 * a channel id, and may start the SdkManager; the other calls depend on that stored context. The
 * money, ad amount and update calls forward to the SdkManager singleton and turn a bad number or a
 * thrown exception into the listener's failure callback, while online parameter calls fall back to
 * a locally stored value. showOffers starts the offers activity class, which setCustomActivity can
 * replace by name, as setCustomService does for the service class.
 */
package com.fenreren;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.net.URLEncoder;

/**
 * dianle SDK 的引导类，初始化方法，启动service方法等都放在该类中
 * 
 */
public final class Dianle 
{
	static String appKey = "";
	static String updateUrl;
	
	/**
	 * Set only in initContext; every call here that reaches SdkManager or starts an activity uses
	 * it, so initDianleContext has to run first.
	 */
	static Context appContext;
	
	static String customNameError = " curstom Activity name or Service name error,you must set you activity and service in AndroidMenifest.xml";

	static long minInterval = -1;

	static long lastTime =0;
	private static String currentUserId = "";

	/**
	 * Defaults until replaced by setCustomService and setCustomActivity; showOffers uses
	 * customActivity as the Intent target.
	 */
	static Class customService  = DianleOfferHelpService.class;
	static Class customActivity = DianleOfferActivity.class;
	
	/**
	 * 是否只在WIFI下获取更新信息,默认否
	 */
	private static boolean updateOnlyWifi = false;
	private Dianle() {

	}
	
	/**
	 * 设置用户的id
	 * 
	 * @param userId
	 */
	public static void setCurrentUserID(String userId)
	{
		// A null id is ignored and the previous one kept; encodedUserId URL-encodes whatever is
		// stored.
		if (userId != null)
			Dianle.currentUserId = userId;
	}
	
	/**
	 * 领取ad币
	 * @param number ad币数量
	 * @param listener
	 */
	public static void giveMoney(int number, GiveMoneyListener listener)
	{
		// Without a listener the call does nothing; a non-positive number fails at once without
		// reaching SdkManager, and any exception from SdkManager is reported through the same
		// callback.
		if (listener != null) {
			if (number <= 0)//数量不能小于或等于0
			{
				listener.giveMoneyFailed("the number can not <= 0");
			}
			else {
				try {
					SdkManager.getInstance(appContext)
							.giveMoney(number, listener);
				} catch (Exception e) {
					listener.giveMoneyFailed(e.toString());
				}
			}
		}
	}
	
	/**
	 * 设置自定义的offer ui的 activity
	 * 
	 * @param activityName
	 *            activity全路径名
	 */
	public static void setCustomActivity(String activityName) 
	{
		// resolveClass throws before the assignment on an empty or unknown name, so the previous
		// class stays in place.
		customActivity = resolveClass(customActivity, activityName);
	}
	
	/**
	 * 设置自定义的后台运行的service
	 * 
	 * @param serviceName
	 *            service全路径名
	 */
	public static void setCustomService(String serviceName) 
	{
		customService = resolveClass(customService, serviceName);
	}
	
	
	/**
	 * 设置总金额
	 * @param number 总金额数量
	 * @param listener 监听器
	 */
	public static void setTotalMoney(int number, final SetTotalMoneyListener listener)
	{
		if (listener != null) {
			if (number <= 0) {
				listener.setTotalMoneyFailed("the number can not <= 0");
			}
			else {
				try {
					// Done in two steps: the current total is queried first, and
					// TotalMoneyAdapter, built with the target number and the listener, receives
					// that query's result.
					getTotalMoney(new TotalMoneyAdapter(number,listener));
				} catch (Exception e) {
					listener.setTotalMoneyFailed(e.toString());
				}
			}
		}
	}
	
	/**
	 * Same checks and failure reporting as giveMoney, forwarding to spendMoney on the SdkManager.
	 */
	public static void spendMoney(int number, SpendMoneyListener listener)
	{
		if (listener != null) {
			if (number <= 0)//数量不能小于或等于0
			{
				listener.spendMoneyFailed("the number can not <= 0");
			}
			else {
				try {
					SdkManager.getInstance(appContext)
							.spendMoney(number, listener);
				} catch (Exception e) {
					listener.spendMoneyFailed(e.toString());
				}
			}
		}
	}
	
	/**
	 * 取得总金额
	 * @param listener 获取总金额的监听器
	 */
	public static void getTotalMoney(GetTotalMoneyListener listener) 
	{
		if(listener != null)
		{
			try
			{
				SdkManager.getInstance(appContext).queryTotalMoney(listener);
			}
			catch(Exception e)
			{
				listener.getTotalMoneyFailed(e.toString());
			}
		}
	}
	
	/**
	 * 调用该方法弹出来的获取积分的窗口
	 */
	public static void showOffers() 
	{
	
    	// With a Service context there is no calling task, so the intent needs
    	// FLAG_ACTIVITY_NEW_TASK; from an Activity it starts in the current task.
    	Intent intent = new Intent(appContext,customActivity);
    	if (appContext instanceof Service) 
    	{
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
    	appContext.startActivity(intent);	
	}

	
	/**
	 * 根据Context 初始化Dianle 环境,使用默认的 cid
	 * 
	 * @param context
	 * @param publisherId
	 */
	public static void initDianleContext(Activity context, String publisherId) 
	{
		// "Dianle_cid" is used only when the manifest gives no usable com.fenreren.cid.
		initContext(context, publisherId, "Dianle_cid");
	}
	
	/**
	 * 根据Context 初始化Dianle 环境
	 * 
	 * @param context
	 * @param publisherId
	 */
	public static void initDianleContext(Activity context, String publisherId,String cid) 
	{
		// Same path as the two-argument form with a caller-given fallback cid; a cid in the
		// manifest meta-data still wins.
		initContext(context, publisherId, cid);
	}
	
	
	/**
	 * 根据Context 初始化Dianle 环境,，使用默认的 cid
	 * 
	 * @param context
	 * @param publisherId
	 */
	public static void initDianleContext(Service context, String publisherId) {
		// Falls back to "Dianle_cid" exactly like the Activity overload.
		initContext(context, publisherId, "Dianle_cid");
	}

	/**
	 * 根据Context 初始化Dianle 环境
	 * 
	 * @param context
	 * @param publisherId
	 */
	public static void initDianleContext(Service context, String publisherId,String cid) {
		initContext(context, publisherId, cid);
	}
	
	/**
	 * 初始化环境，并将appId保存在preferences中，以便后面使用，提前启动service
	 * 
	 * @param context
	 * @param appId
	 * @param defaultCid
	 */
	private static void initContext(Context context, String appId,String defaultCid)
	{
		// All three checks run before anything is stored, so a failing call leaves appContext and
		// the saved ids untouched; the last one requires a layout resource named
		// download_notification.
		if (null == context) throw new IllegalArgumentException("Dianle SDK 提醒您:你在调用initDianleContext方法时，首参数为null");
		
		if (appId == null || appId.trim().equals("")) throw new IllegalArgumentException("Dianle SDK 提醒您:You must set app id ! You can obtain more help from SDK document.");

		if (ResourceUtil.getIdentifier(context, "layout", "download_notification") == 0) throw new IllegalArgumentException("Dianle SDK 提醒您: You must copy  download_notification.xml into layout! You can obtain more help from  SDK document.");
		
		// appContext has to be set here, before getMetaDataCid, which reads the package manager
		// through it.
		Dianle.appContext = context;
		AppIdStore.saveAppId(context, appId);
		//读取manifest文件中的cid
		String cid = getMetaDataCid(defaultCid);
		// Cid precedence: manifest meta-data, then the given default, then "default_cid" when both
		// are blank.
		if(cid == null || cid.trim().equals("")) cid = "default_cid";
		AppIdStore.saveChannelId(context, cid);

		SdkManager.getInstance(appContext);

		Preferences prefs = Preferences.getPreferences(appContext);

		// The manager is started only while the stored "ism" value is "false", which is also what
		// an absent value reads as.
		if (prefs.getString("ism", "false").equals("false")) 
		{
			SdkManager.getInstance(appContext).start();
		}
	}
	
	/**
	 * Reads com.fenreren.cid from the application meta-data; no meta-data bundle, a blank value or
	 * an unknown package name all return defaultCid.
	 */
	private static String getMetaDataCid(String defaultCid) 
	{
		
		PackageManager manager = appContext.getPackageManager();
		
		ApplicationInfo appInfo;
		
		try 
		{
			appInfo = manager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
			
			//如果metadata为null或 appInfo为null
			if(appInfo.metaData == null || appInfo == null)
			{
				return defaultCid;
			}
			
			String cid = appInfo.metaData.getString("com.fenreren.cid");
			
			if(cid != null && !cid.trim().equals("")) return cid;
			else return defaultCid;
			
		}catch (PackageManager.NameNotFoundException e) 
		{
			return defaultCid;
		}
	}
	
	/**
	 * 检查类文件是否存在,防止用户写错了类名
	 * 
	 * @param originClass
	 * @param customName
	 */
	static Class resolveClass(Class originClass, String customName) 
	{
		// Loads the class by name with Class.forName and returns it; a null or empty name, or one
		// that cannot be found, throws IllegalArgumentException with the shared message.
		try 
		{
			if (null == customName || customName.equals("")) throw new IllegalArgumentException("Dianle SDK 提醒您:" + customNameError);
			
			originClass = Class.forName(customName);
			
		} catch (ClassNotFoundException e) 
		{
			throw new IllegalArgumentException("Dianle SDK 提醒您:" + customNameError);
		}
		return originClass;
	}
	
	
	/**
	 * 获得用户id，进行编码处理
	 */
	static String encodedUserId() 
	{
		// The one-argument URLEncoder.encode uses the platform default charset.
		return URLEncoder.encode(Dianle.currentUserId);
	}
	
	/**
	 * 是否只在WIFI下获取更新信息
	 * @param isAutoUpdate
	 */
	public static void setUpdateOnlyWifi(boolean isAutoUpdate) 
	{
		Dianle.updateOnlyWifi = isAutoUpdate;
	}
	
	public static boolean isUpdateOnlyWifi()
	{
		return updateOnlyWifi;
	}
	
	/**
	 * 后台检测更新
	 */
	public static void autoUpdate()
	{
			// Does nothing while updateUrl is null or blank; otherwise the check runs on a new
			// thread, so the caller is not blocked.
			if(updateUrl != null && !updateUrl.trim().equals(""))
				new Thread(new UpdateChecker(updateUrl, appContext)).start();
	}
	
	/**
	 * 根据key值得到后台运营中设置的参数
	 * @param key 下载的key属性名称
	 * @param callBack 联网得到数据后的回调函数
	 */
	public static void getOnlineParams(String key,
			GetOnlineParamsListener callBack,String channelId)
	{
		
		// A blank key throws even when a callback is given; if SdkManager throws, the callback
		// still gets an answer, the locally stored value for the key and channel, on the calling
		// thread.
		if(callBack != null) {
			if (key == null || key.trim().equals("")) throw new IllegalArgumentException("Dianle SDK 提醒您: You must set an usable key name");
			//出现异常时从本地取值
			try 
			{
				SdkManager.getInstance(appContext).getOnlineParams(key, callBack,channelId); 
			} 
			catch (Exception e) 
			{
				callBack.onParamsReturn(NetworkUtil.getLocalParam(appContext, key, channelId));	
			}
		}
	}
	
	/**
	 * 根据key值,同步得到后台运营中设置的参数
	 * @param key 下载的key属性名称
	 */
	public static String getOnlineParams(String key,String channelId) 
	{
		
		// Any exception from the synchronous fetch yields the local value for the key and channel
		// instead.
		if (key == null || key.trim().equals("")) 
			throw new IllegalArgumentException("Dianle SDK 提醒您: You must set an usable key name");
		String result;
		//出现异常时从本地取值
		try 
		{
			result = SdkManager.getInstance(appContext)
					.getOnlineParamsSync(key,channelId);
		} 
		catch (Exception e) 
		{
			result = NetworkUtil.getLocalParam(appContext, key, channelId);
		}		
		return result;
	}
	
	
	/**
	 * 获取总广告量
	 * @param listener 获取总广告量的监听器
	 */
	public static void getAdAmount(GetADAcountListener listener)
	{
		// Without a listener nothing is queried; exceptions become getADAcountFailed.
		if(listener != null)
		{
			try
			{
				SdkManager.getInstance(appContext).queryAdAmount(listener);
			}
			catch(Exception e)
			{
				listener.getADAcountFailed(e.toString());
			}
		}
	}	
	
	/**
	 * 获取更新信息
	 * @param listener 获取更新信息的监听器
	 */
	public static void getUpdateMessage(GetUpdateMessageListener listener)
	{
		if(listener != null)
		{
			try
			{
				//只允许在wifi下更新
				if(isUpdateOnlyWifi())
				{
					// With the Wi-Fi-only flag set, any network type other than "WIFI", ignoring
					// case, reports failure without querying.
					if (NetworkUtil.getNetworkType(Dianle.appContext).equalsIgnoreCase("WIFI")) 
					{//wifi状态
						SdkManager.getInstance(appContext).queryUpdateMessage(listener);
					}else 
					{
						listener.getGetUpdateMessageFailed("net is not WIFI");
					}
					
				}//不限网络时直接获取更新消息
				else SdkManager.getInstance(appContext).queryUpdateMessage(listener);
			}
			catch(Exception e)
			{
				listener.getGetUpdateMessageFailed(e.toString());
			}
		}
	}
	
}
