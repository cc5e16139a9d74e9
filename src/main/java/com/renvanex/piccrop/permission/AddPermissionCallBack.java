/*
 * Receives the permission outcome: success with the function id, or failure.
 */
package com.renvanex.piccrop.permission;

public interface AddPermissionCallBack {
    void onAddSuccess(int functionId);

    void onAddFail();
}
