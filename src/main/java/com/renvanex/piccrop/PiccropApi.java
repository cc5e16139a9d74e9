/*
 * Holds one process-wide permission callback and launches the AddPermissionDialog activity that
 * asks for permissions. A plugin registers its callback with setPermissionCallback, then calls
 * addpermission with a permission string and a function id, and both travel to the dialog as
 * intent extras named permission and functionId.
 */
package com.renvanex.piccrop;

import android.content.Context;
import android.content.Intent;

import com.renvanex.piccrop.permission.AddPermissionCallBack;
import com.renvanex.piccrop.permission.AddPermissionDialog;

public class PiccropApi {

    /**
     * Static, so the last registered callback replaces any earlier one.
     */
    private static AddPermissionCallBack addPermissionCallBack;

    /**
     * 设置权限回调
     * @param addPermissionCallBack
     */
    public static void setPermissionCallback(AddPermissionCallBack addPermissionCallBack){
        PiccropApi.addPermissionCallBack = addPermissionCallBack;
    }

    /**
     * 获取权限回调
     * @return
     */
    public static AddPermissionCallBack getPermissionCallback(){
        return addPermissionCallBack;
    }

    /**
     * 请求权限
     * @param context
     * @param permission
     * @param functionId
     */
    public static void addpermission(Context context, String permission, int functionId){
        Intent starterIntent = new Intent(context, AddPermissionDialog.class);
        starterIntent.putExtra("permission",permission);
        starterIntent.putExtra("functionId",functionId);
        context.startActivity(starterIntent);
    }
}
