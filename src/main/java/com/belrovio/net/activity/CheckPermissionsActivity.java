/*
 * Each time the activity resumes on API 23 or later, it asks for whichever of its location,
 * storage and phone-state permissions are still missing. The result callback looks at the grant
 * codes. On the first refusal it shows a dialog that only its buttons can close, whose positive
 * button opens this app's page in system settings. That refusal also turns the resume check off
 * for the rest of this instance's life. Subclasses inherit the check and may replace the protected
 * list.
 */
package com.belrovio.net.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.belrovio.net.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查定位、存储、电话权限；被拒绝时提示去应用设置中打开
 */
public class CheckPermissionsActivity extends BaseActivity {
    /**
     * The result callback compares against this code, so results of other permission requests
     * through this activity are ignored.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /** 只在第一次进入时检查，拒绝后不再反复申请 */
    private boolean isNeedCheck = true;

    @Override
    public void onResume() {
        super.onResume();
        // checkSelfPermission and requestPermissions exist only from API 23, so below that nothing
        // is checked.
        if (isNeedCheck && Build.VERSION.SDK_INT >= 23) {
            List<String> denied = new ArrayList<>();
            for (String permission : needPermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            // Only missing permissions are requested. When all are granted no request is made, so
            // later resumes do nothing even though isNeedCheck stays true.
            if (denied.size() > 0) {
                requestPermissions(denied.toArray(new String[denied.size()]), PERMISSON_REQUESTCODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSON_REQUESTCODE) {
            // An empty grantResults array, which comes back when the request is interrupted, shows
            // no dialog and leaves the check on for the next resume.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    showMissingPermissionDialog();
                    isNeedCheck = false;
                    return;
                }
            }
        }
    }

    private void showMissingPermissionDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }).setCancelable(false).show();
    }
}
