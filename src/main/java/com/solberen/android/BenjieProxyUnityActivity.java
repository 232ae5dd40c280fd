/*
 * Starts BenjieUnityPlayerActivity at once, passing on the launch Intent's extras, and then closes
 * itself. It also holds a dialog flow for the write-external-storage permission: a notice board
 * leads to a tip dialog, and the tip leads to the system request (code 321). A lasting denial
 * leads to a prompt that opens the app's settings page (code 123). Both result callbacks enter the
 * game once the permission is granted, and the dialog field lets onActivityResult close the
 * settings prompt.
 */
package com.solberen.android;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.solberen.benjie.main.R;

/**
 * 代理Activity，将启动参数转交给真正的游戏Activity后结束自身
 */
public class BenjieProxyUnityActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

    private static final String TAG = "BenjieProxyUnityActivity";

    /**
     * Holds the most recent settings prompt; each call to showDialogTipUserGoToAppSettting
     * replaces it.
     */
    private AlertDialog dialog;
    //动态权限声明
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public final String ZH_Suffix = "zh";
    public final String EN_Suffix = "en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Indonesia","----------------手机系统版本："+android.os.Build.VERSION.SDK_INT);

        // The game is started straight from onCreate, with no permission check on this path.
        enterGame();
    }

    private void enterGame(){
        //开启真正进入游戏的activity
        Intent intent = new Intent(this, BenjieUnityPlayerActivity.class);
        // Suppresses the transition, so the hand-off from this short-lived activity is not seen as
        // a screen change.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        //将当前activity接受到的bundle参数传入
        Bundle extras = this.getIntent().getExtras();
        // Extras are null when the launch Intent carried none; otherwise putExtras gives the game
        // activity the same keys.
        if(extras != null){
            intent.putExtras(extras);
        }
        startActivity(intent);

        // Finishing after startActivity removes this activity from the back stack, so leaving the
        // game does not land back here.
        finish();
    }

    /**
     * The only button re-checks the permission on API 23 and above. If it is still missing, the
     * tip dialog follows; if it is granted or the device is older, the dialog simply closes.
     */
    private void showNoticeBoard(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.boardTitleString)
                .setMessage(R.string.boardContentString)
                .setPositiveButton(R.string.boardGotItString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //6.0以上才有动态权限
                        if(android.os.Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(BenjieProxyUnityActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //弹出申请权限框之前给用户一个温馨提示
                                showDialogTipUserRequestPermission();
                            }
                        }
                    }
                })
                .setCancelable(false)
                .show();

        Log.e("BenjieProxyUnityActivity","-------------------------AlertDialog--NoticeBoard");
    }

    /**
     * 弹出动态申请权限之前对用户的提示对话框
     */
    private void showDialogTipUserRequestPermission() {
        // Cancel goes back to the notice board instead of closing. Together with
        // setCancelable(false), the user cycles between the two dialogs until they confirm.
        new AlertDialog.Builder(this)
                .setTitle(R.string.tipTitleString)
                .setMessage(R.string.tipContentString)
                .setPositiveButton(R.string.confirmString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                })
                .setNegativeButton(R.string.cancelString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showNoticeBoard();
                    }
                })
                .setCancelable(false)
                .show();
    }
    /**
     * 动态申请权限，弹出申请权限框的方法
     */
    private void startRequestPermission() {
        // 321 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    /**
     * 处理权限申请的回调
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e("Indonesia","----------请求权限回调,requestCode:"+requestCode);
        if(requestCode == 321) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // Only the first entry is read, which matches the one-permission array sent by
                // startRequestPermission.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, a false rationale flag means the system will not prompt
                    // again, so only the settings page can grant the permission. A true flag
                    // restarts the flow at the notice board.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {// 权限被拒绝后的友好提示
                        Log.e("Indonesia","----------获取权限失败");
                        showDialogTipUserGoToAppSettting();
                    } else {
                        showNoticeBoard();
                    }

                } else {
                    // 如果是第一次安装游戏弹出授权框按钮"允许"，则代码执行流程也走到这个代码块里。
                    Toast.makeText(this, R.string.getPermissinsOverString, Toast.LENGTH_SHORT).show();
                    enterGame();

                    Log.e("Indonesia","---------------------------------enterGame");
                }

            }
        }
    }
    private void showDialogTipUserGoToAppSettting() {
        Log.e("Indonesia","----------提示用户去应用设置界面手动开启权限");
        // Stored so that onActivityResult can close it after a grant made in settings.
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.goSettingTitleString)
                .setMessage(R.string.goSettingContentString)
                .setPositiveButton(R.string.confirmString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton(R.string.cancelString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends this activity without starting the game.
                        finish();
                    }
                })
                .setCancelable(false)
                .show();

    }

    private void goToAppSetting() {
        // 引导用户到应用设置界面

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI built from this app's own name opens its system details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // 123 is matched in onActivityResult. The settings page's result code is ignored there,
        // and the permission is checked again instead.
        startActivityForResult(intent, 123); // 设置完成后返回到原来的界面

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= 23) {
                // Still missing, so the prompt is shown again. The loop ends only on a grant or on
                // Cancel, which finishes the activity.
                if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    //手动允许权限后，关闭弹出框
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    Toast.makeText(this, R.string.getPermissinsOverString, Toast.LENGTH_SHORT).show();
                    enterGame();

                    Log.e("Indonesia","onActivityResult---------------------------------enterGame");
                }
            }
        }
    }
}
