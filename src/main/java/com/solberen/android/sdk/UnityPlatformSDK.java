/*
 * Bridges a Unity player activity to a channel SDK. Subclasses override the login, pay, lifecycle
 * and key hooks, while the shared callbacks here pack results into maps and send them to Unity
 * through UnityPlatformDelegate.sendMessage under fixed notification names. Each activity hook
 * stores the activity it is given, so onCreate or setActivity must run before anything that uses
 * contextActivity, such as dialogs, URL launching, hiding the splash or restarting. onCreate also
 * lays a splash image over the Unity view, and it stays there until invokeSDKMethod receives
 * GAME_CLOSE_SPLASH. isLogined is set true only on the login-success path and is cleared by login
 * failure, restart, logout and the fail flag.
 */
package com.solberen.android.sdk;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.solberen.android.BenjieUnityPlayerActivity;
import com.solberen.android.SystemConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *SDK的基类，不同SDK通过继承此类提供的方法，实现具体方法
 */
public abstract class UnityPlatformSDK
{
	private static final String TAG = "UnityPlatformSDK";

	/**
	 * DialogExit compares its argument only with VAL_OPEN, so VAL_CLOSE and any other value take
	 * the native-dialog branch.
	 */
	public static final int VAL_CLOSE = 0;
	public static final int VAL_OPEN = 1;
	/**
	 * Stays 0 until initSDK runs, and is sent to Unity as the string accountType on login success,
	 * e.g. 3 becomes "3".
	 */
	protected int sdkType = 0;
	
	protected boolean isDebug = false;

	protected BenjieUnityPlayerActivity contextActivity;
	/**
	 * Non-null from showSplash until hideSplash, which clears it so a second hide call returns
	 * early.
	 */
	protected ImageView splashView;
	protected void showSplash(BenjieUnityPlayerActivity act){
		splashView = new ImageView(act);
		// The image is looked up by name at runtime, so it must be packaged as a drawable resource
		// named splash_bg.
		int resId = act.getResources().getIdentifier("splash_bg", "drawable", act.getPackageName());
		splashView.setBackgroundResource(resId);
		// Added to the Unity player's view so it covers the game until hideSplash removes it.
		act.getUnityPlayer().addView(splashView);
		
	}
	protected void hideSplash(BenjieUnityPlayerActivity act){
		Log.e(TAG, "------------------------------HideSplash");
		if(splashView == null) return;
		act.getUnityPlayer().removeView(splashView);
		Drawable d = splashView.getDrawable();
		// The field is cleared before any recycling, so a repeated GAME_CLOSE_SPLASH does nothing.
		splashView = null;
		if (d instanceof BitmapDrawable) {
	        ((BitmapDrawable)d).getBitmap().recycle();  
	    }  
	}
	/**
	 * FN方法，SDK对象需要持有一个unity的activity对象，在初始化的时候
	 * 初始化这个对象
	 * 
	 * @param activity
	 */
	public void setActivity(BenjieUnityPlayerActivity activity)
	{
		// Later used by goURL, DialogExit, BJRestartGame and the splash hiding in invokeSDKMethod.
		contextActivity = activity;
	}
	
	/**
	 * FN方法，这个方法用会jni方式SDK的Activity中调用，初始化SDK
	 * 
	 * @param sdkType
	 */
	public void initSDK(int sdkType)
	{
		this.sdkType = sdkType;
	}

	protected boolean isLogined = false;
	/**
	 * FN方法，更具不同的SDK实现不同的callback回调逻辑
	 * 
	 * @param callbackFlag
	 * @param additionalInfo
	 */
	public void invokeSDKMethod(int callbackFlag, String additionalInfo)
	{
		//游戏关闭的回调
		if(SystemConstant.SDK_INVOKE_LOGIN_FAIL == callbackFlag){
			// Only resets the flag and sends nothing to Unity, unlike U3dLoginFailCallback, which
			// also posts kLoginNotification.
			isLogined = false;
		}
		//重启游戏
		else if(SystemConstant.SDK_RESTART_GAME == callbackFlag){
			isLogined = false;
			// Clears login state first, then schedules a relaunch and asks Unity to exit.
			BJRestartGame();
		}  
		//hide splash
		else if(SystemConstant.GAME_CLOSE_SPLASH == callbackFlag){
			// Uses the stored activity, so it relies on onCreate having set contextActivity.
			hideSplash(contextActivity);
		}
	}
	/**
	 * FN方法，进行登陆，不同的SDK实现不同的登陆逻辑
	 * 
	 */
	public void login()
	{
		//not implement here
	}
	
	
	/**
	 * 是否已经进行过登陆操作了
	 * 
	 * @return
	 */
	public boolean isLogined()
	{
		Log.e(TAG, "isLogined:" + isLogined);
		return isLogined;
	}
	
	/**
	 * 返回是否需要进行调试环境接入
	 * 
	 * @return
	 */
	public boolean isDebug() {
		return isDebug;
	}
	
	/**
	 * 设置是否需要进行调试环境接入
	 * 
	 * @param debug
	 */
	public void setDebug(boolean debug) {
		isDebug = debug;
	}
	/**
	 * FN方法，进行支付，不同的SDK实现不同的支付逻辑，具体参考SDK基类中的定义
	 * 
	 * @param content
	 */
	public void uniPay(String content)
	{
		// The base class only logs, and channel subclasses supply the real payment.
		Log.i(TAG, "uniPay content: " + content);
	}
	
    /**
     * FN方法，渠道SDK支付接口
     * @param orderId
     * @param productId
     */
    public void pay(String orderId, String productId) {
        Log.i(TAG, "pay orderId:" + orderId + " itemId:" + productId);
    }
    
    /**
     * FN方法，更具完整的URL地址跳转
     * 
     * @param purl
     */
    public void goURL(String purl) {
        // Uri.parse does not check the string. If no installed app handles the view intent, the
        // exception is swallowed and the call does nothing.
        Intent gotoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(purl));
        try {
            contextActivity.startActivity(gotoIntent);
        } catch (ActivityNotFoundException ex) {
        }
    }
    
    /**
     * FN方法，当前应用在商店中评分
     * 
     * @param appId
     */
    public void rateApp(String appId) {
        // The id is appended directly to the MARKET_URI prefix, so appId must already be in the
        // form that prefix expects.
        String purl = SystemConstant.MARKET_URI + appId;
        goURL(purl);
    }
    
    /**
     * FN方法，弹窗提示用户退出游戏
     * 
     * @param opt
     */
	public void DialogExit(int opt) {
        Log.i(TAG, "DialogExit:" + opt);
        
		// A value of VAL_OPEN hands the decision to Unity through a confirm-exit result. Anything
		// else shows a native Yes/No dialog where only Yes leads to exit().
		if(opt == VAL_OPEN)
		{
			// 有确认窗口的返回
			U3dSendResultForConfirmExitCallback();
		}
		else
		{
			// 无确认窗口的返回
  
			// 直接弹出退出对话框
			AlertDialog.Builder dialog = new AlertDialog.Builder(contextActivity);
			// The dialog is built on contextActivity, so it needs a stored activity.
			dialog.setTitle("提示").setMessage("是否退出游戏?")
					.setPositiveButton("是", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Exit is requested from Unity through a message rather than by
							// finishing the activity here.
							exit();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
                            
						}
					}).create().show();
		}
	}
	
	/**
	 * FN方法，不同SDK的退出接口封装
	 */
	public void exit()
	{
		// 退出游戏
        UnityPlatformDelegate.sendMessage("kNdGameCenterExit","");
	}
	
	/**
	 * FN方法，接管Activity种的OnCreate回调
	 * 
	 * @param activity
	 * @param savedInstanceState
	 */
	public void onCreate(BenjieUnityPlayerActivity activity,
			Bundle savedInstanceState)
	{
		// The activity is stored before the splash is added, so later callbacks can reach it.
		setActivity(activity);
		showSplash(activity);
	}
	
	/**
	 * FN方法，接管Activity中的onStart回调
	 * 
	 * @param activity
	 */
	public void onStart(BenjieUnityPlayerActivity activity)
	{
		// Every lifecycle hook re-stores the activity it gets, so contextActivity follows the
		// instance that reported last.
		setActivity(activity);
	}
	
	/**
	 * FN方法，接管Activity中的onRestart回调
	 * 
	 * @param activity
	 */
	public void onRestart(BenjieUnityPlayerActivity activity)
	{
		setActivity(activity);
	}
	
	/**
	 *  FN方法，接管Activity中的OnPause回调
	 * 
	 * @param activity
	 */
	public void onPause(BenjieUnityPlayerActivity activity)
	{
		setActivity(activity);
	}
	
	/**
	 * FN方法，接管ACtivity中的OnResume获调
	 * 
	 * @param activity
	 */
	public void onResume(BenjieUnityPlayerActivity activity)
	{
		setActivity(activity);
	}

	public void onStop(BenjieUnityPlayerActivity activity)
	{
		setActivity(activity);
	}
	
	/**
	 * FN方法，接管Activity中的OnDestory回调
	 * 
	 * @param activity
	 */
	public void onDestroy(BenjieUnityPlayerActivity activity)
	{
		setActivity(activity);
	}
	
	/**
	 * PS方法，解析传递过来的状态为JSONT对象
	 * 
	 * @param param
	 * @return
	 */
	public JSONObject parseJson(String param)
	{
		// Returns null when param is not valid JSON, because the exception is only logged, so
		// callers must check the result.
		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject(param);
		}
		catch (JSONException e)
		{
			Log.e(TAG, e.toString());
		}
		return jsonObject;
	}
	
	/**
	 * PS方法，SDK初始化成功后的回调，之后可以进行基本的SDKAPI调用
	 */
	public void U3dSDKInitFinishCallback(Map<String,Object> map)
	{
		// A null map is replaced so the channel entry can still be added.
		if(map == null)
		{
			map = new HashMap<String,Object>();
		}

		// The base getThirdChannel gives "", so Unity gets an empty channel unless a subclass
		// overrides it.
		map.put("channel", getThirdChannel());
		// 通知Unity SDK初始化完成
		UnityPlatformDelegate.sendMessage("kSDKInitFinishNotification",map);
	}
	
	/**
	 * PS方法，各渠道登录成功后的回调，将会连带当前用户的相关存盘信息
	 * 
	 * @param uid
	 * @param info
	 */
	public void U3dLoginSuccessCallback(String uid, String info)
	{
		Log.d(TAG,"loginSuccessCallback----userId: " + uid + " userName: " +  info + " type: " + sdkType);
        // Wraps the two strings as userId and userName and passes them to the map overload, which
        // sets the login state.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("userId",uid);
        map.put("userName",info);
        U3dLoginSuccessCallback(map);
	}
	
	/**
	 * PS方法，各渠道登录成功后的回调，将会连带当前用户的相关存盘信息
	 * 
	 * @param map
	 */
    public void U3dLoginSuccessCallback(Map<String,Object> map)
    {
        // The caller's map is changed in place by adding accountType, so it must be non-null and
        // mutable.
        isLogined = true;
        map.put("accountType",sdkType+"");
        U3dLoginCallabck(map);
    }
    
	/**
	 * PS方法，各渠道登录失败后的回调，这里将会被统一处理，并且回到主菜单
	 */
	public void U3dLoginFailCallback()
	{
		isLogined = false;
		// Login success and failure share kLoginNotification, and failure is told apart by its
		// null payload.
		U3dLoginCallabck(null);
	}
	
	public void U3dLoginCallabck(Map<String,Object> map){
        UnityPlatformDelegate.sendMessage("kLoginNotification",map);
	}
	
	/**
	 * PS方法，渠道遮盖展示控制
	 */
	public void U3dSwitchWaitLayerCallback(int isOpen)
	{
	    Map<String,Object> map = new HashMap<String,Object>();
	    // isOpen is passed through unchanged, e.g. 1 or 0.
	    map.put("open",isOpen);
	    UnityPlatformDelegate.sendMessage("kSwitchWaitLayerNotification",map);
	}
	
	public void U3dBenjiePaySuccessCallabck(Map<String,Object> map){
        UnityPlatformDelegate.sendMessage("kBenjiePaySuccessNotification",map);
	}
	
    public void U3dThirdPaySuccessCallabck(Map<String,Object> map){
        UnityPlatformDelegate.sendMessage("kThirdPaySuccessNotification",map);
    }

    /**
     * PS方法, 注销回调， 然后统一处理
     */
    public void U3dLoginOutCallback() {
		isLogined = false;
	    // Logout sends an empty string rather than a map.
	    UnityPlatformDelegate.sendMessage("kLeavePlatformNotification","");
    }
	
	/**
	 * PS方法，统计接口，具体可以参考各个SDK接入文档
	 * 
	 * @param type
	 * @param data
	 */
	public void stat(int type, String data)
	{

	}
	
	/**
	 * 通过AlarmManager定时启动应用，然后退出当前游戏
	 */
	public void BJRestartGame()
	{
		// Posting to the main looper lets this be called from any thread while the activity and
		// alarm work runs on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                PackageManager pm = contextActivity.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(contextActivity.getApplicationContext().getPackageName());
                // The PendingIntent wraps the package's own launch intent, so the alarm reopens
                // the app's launcher activity.
                PendingIntent restartIntent = PendingIntent.getActivity(contextActivity.getApplicationContext(), 223344, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                AlarmManager mgr = (AlarmManager) contextActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                // The alarm uses wall-clock RTC set 100 ms ahead, so the relaunch fires just after
                // exit() has asked Unity to close.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                    restartIntent); // 100毫秒后重启应用
                //退出程序
                exit();
            }
		});
		
	}

	/**
	 * 当前SDK需要实现对Activity的回调控制，具体参考接口文档
	 * 
	 */
	public void onBackPressed() {
		
	}
	
	public boolean IsSDKSupportLogout(){
		// The base class reports logout as supported. Channels that cannot log out override this.
		return true;
	}
	
	/**
	 * 当前SDK需要实现对Activity的回调控制，具体参考接口文档
	 * 
	 * @param keyCode
	 * @param event
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the key unconsumed, so the activity's normal handling goes on.
		return false;
	}
	
	/**
	 * 当Session因为登录问题导致的失败，返回一个提示窗口
	 */
	public void U3dSessionInvalidCallabck(Map<String,Object> map){
        UnityPlatformDelegate.sendMessage("kSessionInvalidNotification",map);
	}
	/**
	 * 类型基类中的统一Callback实现
	 * 
	 * @param map
	 */
	public void U3dSendResultCallback(Map<String,Object> map){
        UnityPlatformDelegate.sendMessage("kResultNotification",map);
	}
	/**
	 * 请求SDK发出有确认窗口的返回
	 */
	public void U3dSendResultForConfirmExitCallback()
	{
        // 10001 ：需要返回确认窗口
        Map<String,Object> map = new HashMap<String,Object>();
        // The command value comes from SystemConstant and travels inside the generic
        // kResultNotification.
        map.put("cmd", SystemConstant.CMD_CONFIRM_EXIT);
        U3dSendResultCallback(map);
	}
	
	/**
	 * 请求SDK中的Purchase
	 */
	public void U3dLoadAppShopCallabck(Map<String,Object> map)
	{
        UnityPlatformDelegate.sendMessage("kLoadAppShopNotification",map);
	}
	
	/**
	 * 准备进入渠道对话窗口。可能在重登陆的时候有用。
	 * @param msg
	 */
	public void enterPlatform(String msg)
    {
	}
	
	/**
	 * 分享相关，参考结构中的U3D实现
	 * @param shareInfo
	 * @param picFlag
	 */
	public void share(String shareInfo, String picFlag)
	{
	}
	
    /**
         * 设置横竖屏
	 * @param type
	 */
	public void setScreenOrientation(int type){
    }
    
    /**
     * 设置语言
     * @param language
     */
    public void setLanguage(String language){
    }
    
    /**
     * 渠道切换账号
     */
    public void switchAccount(){
    }

    /**
     * 渠道登出
     */
    public void logout(){
    }
    
    /**
     *  网页支付是否与渠道支付同时存在
     */
    public boolean isOpenWebPay(String key){
    	// The base default reports that web pay does not run alongside channel pay, for any key.
    	return false;
    }

    public void U3dSendStatNotification(String message){
    	// Sends the message string as it is, not wrapped in a map.
    	UnityPlatformDelegate.sendMessage("kSendStatNotification", message);
    }
    public void enterAppBBS(String params) {
    }
    
    public void goToStore(String params) {
    }
    
    public String getThirdChannel(){
    	return "";
    }
    public String getPushToken(){
    	// The default push token is null, not an empty string.
    	return null;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	
    }
    public void onSaveInstanceState(Bundle outState)
    {
    	
    }
    
    public void payConfirm(String orderId, String productId, double price, String currType){
    }
    
    public void bugReport(String traceback){
    	
    }
    public void loadAppShop(String content){
    	
    };
    public void confirmExit(int direct){
}
public String getMacAddress(){
    // The base class gives an empty string, and channels that can read the address override it.
    return "";
}

    /*
     * Permission相关
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    }
    public void onConfigurationChanged(Configuration newConfig){}
    public void onNewIntent(Intent newIntent){}
    public void onActivityResult(int requestCode, int resultCode, Intent intent){}

}
