/*
 * Static UI helpers for SDK screens: toasts, a single shared loading dialog, confirmation alerts,
 * hiding of the navigation bar, and an SSL error prompt. The toast and loading methods post their
 * work with runOnUiThread, so they may be called from background threads. Styles, layouts, view
 * ids and strings are resolved by name at runtime through getIdentifier and RUtils. The static
 * mDialog is shared by every caller: showLoading replaces any dialog already there and
 * dissmissLoading clears it, so only one loading dialog is tracked at a time.
 */
package com.rensara.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;
import android.widget.Toast;

import com.rensara.sdk.mgr.EGLoginBindMgr;
import com.rensara.sdk.mgr.EGSDKMgr;

/**
 * 工具类
 * 包含Loading框显示/显示消息/各种弹窗显示
 */

public class UiUtil {

	private static final String TAG = "UiUtil";
	/**
	 * Only read and written inside runOnUiThread runnables, so all access happens on the main
	 * thread.
	 */
	private static Dialog mDialog;

	/**
	 * Resolves resId on the calling thread, then hands the text to the string overload, which
	 * posts it to the UI thread.
	 */
	public static void showToast(final Activity activity,int resId){
		if (activity == null){
			return;
		}
		String info = activity.getResources().getString(resId);
		showToast(activity, info);
	}

	/**
	 * A null activity is silently ignored; the toast is posted to the UI thread so that background
	 * callers are supported.
	 */
	public static void showToast(final Activity context,final String info) {
		if (context == null){
			return;
		}
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Dismisses any previous loading dialog before creating a new one, so repeated calls replace
	 * the dialog instead of stacking it. The theme, layout and text view are looked up by name in
	 * the host package, and cancelable controls whether the user can dismiss it with back.
	 */
	public static void showLoading(final Activity mActivity,final String dialogString,final boolean cancelable) {
		if (isFinish(mActivity)){
			return;
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = new Dialog(mActivity, mActivity.getResources().getIdentifier("EGThemeDialog","style", mActivity.getPackageName()));
				mDialog.setContentView(mActivity.getResources().getIdentifier("eg_progress_dialog", "layout",mActivity.getPackageName()));
				TextView view = mDialog.findViewById(mActivity.getResources().getIdentifier("eg_progress_text", "id", mActivity.getPackageName()));
				view.setText(dialogString);
				view.setTextColor(Color.WHITE);
				mDialog.setCancelable(cancelable);
				mDialog.show();
			}
		});
	}

	/**
	 * NewApi is suppressed because isDestroyed requires API 17. Returns true for a null, finishing
	 * or destroyed activity, which lets callers skip UI work on it.
	 */
	@SuppressLint("NewApi")
	static boolean isFinish(Activity mActivity) {
		return mActivity == null  || mActivity.isFinishing() || mActivity.isDestroyed();
	}

	/**
	 * Defaults to a cancelable dialog.
	 */
	public static void showLoading(final Activity mActivity, final String dialogString) {
		if (isFinish(mActivity)){
			return;
		}
		showLoading(mActivity, dialogString, true);
	}

	/**
	 * Falls back to the login-loading string as the dialog text.
	 */
	public static void showLoading(final Activity mActivity) {
		if (isFinish(mActivity)){
			return;
		}
		String dialogString = RUtils.getString(mActivity, "eg_string_user_login_loading");
		showLoading(mActivity, dialogString);
	}

	/**
	 * Sets mDialog to null after dismissing it, so that a later showLoading starts fresh; this is
	 * harmless when no dialog is showing.
	 */
	public static void dissmissLoading(final Activity mActivity) {
		if (isFinish(mActivity)){
			return;
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = null;
			}
		});
	}

	/**
	 * Has one confirm button; when isFinishActivity is true, tapping it also finishes the
	 * activity. Unlike the loading helpers, it is not posted to the UI thread, so it must be
	 * called on the main thread.
	 */
	private static void showAlertDialog(final Activity activity, final String message,final boolean isFinishActivity){
		if (isFinish(activity)){
			return;
		}
		new AlertDialog.Builder(activity, RUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert")).setMessage(message)
				.setPositiveButton(RUtils.getString(activity, "eg_string_alter_tips_confirm"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(isFinishActivity){
									EGUtil.log(TAG, "know the google play acc not availe...");
									activity.finish();
								}else{
									EGUtil.log(TAG, "know the remove bound tips...");
								}
							}
						}).create().show();
	}


    /**
     * On API 12–18 only the navigation bar is hidden; from API 19 IMMERSIVE_STICKY is added, so a
     * swipe shows the bars briefly before they hide again. Below API 12 nothing changes.
     */
    public static void hideBottomUiMenu(Activity activity) {    
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = activity.getWindow().getDecorView();    
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);    
        } else if (Build.VERSION.SDK_INT >= 19) {   
            View decorView = activity.getWindow().getDecorView();    
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION    
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;    
            decorView.setSystemUiVisibility(uiOptions);    
        }    
    }

	/**
	 * Passes true, so confirming the alert closes the activity.
	 */
	public static void showGpConnetFail(Activity activity){
		showAlertDialog(activity, RUtils.getString(activity, "eg_string_gp_no_account_tip_message"), true);
	}

	/**
	 * Passes false, so confirming the alert leaves the activity open.
	 */
	public static void showRmBindTips(Activity activity){
		showAlertDialog(activity, RUtils.getString(activity, "eg_new_string_remove_bind_dialog_tips"), false);
	}


	/**
	 * The confirm action reads EGLoginBindMgr's isGameGuestLogin at tap time. For a guest login it
	 * opens the login entry view without dismissing this dialog; otherwise it only dismisses the
	 * dialog.
	 */
	public static void showTipsGuestBound(final Activity activity,final String message){
		if (isFinish(activity)){
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AlertDialog.Builder(activity, RUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert")).setMessage(message)
				.setPositiveButton(RUtils.getString(activity, "eg_string_alter_tips_confirm"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (EGLoginBindMgr.getInstance().isGameGuestLogin) {
									EGSDKMgr.getInstance().showLoginEntryView();
								}else{
									dialog.dismiss();
								}
							}
						}).create().show();
			}
		});
	}

	/**
	 * Every path (positive button, negative button, back key) calls cancel on the handler. There
	 * is no isFinish check or UI-thread posting here.
	 */
	public static void showSslErroDialog(Activity activity, final SslErrorHandler mHandler){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(RUtils.getString(activity, "eg_new_ssl_erro_tips"));
		builder.setPositiveButton(RUtils.getString(activity, "eg_new_ssl_erro_contunie_btn"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mHandler.cancel();
			}
		});
		builder.setNegativeButton(RUtils.getString(activity, "eg_string_user_permission_dilog_nag_onece"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mHandler.cancel();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_UP of the back key keeps one press from cancelling
				// twice; returning true consumes the event.
				if (event.getAction() ==  KeyEvent.ACTION_UP && keyCode ==  KeyEvent.KEYCODE_BACK) {
					mHandler.cancel();
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		builder.create().show();
	}

}
