/*
 * Callback interface that receives a permission request's code together with arrays of permission
 * names and integer results.
 */
package com.gallaria.cisframework;

public interface CISNativeInterface {
    public class PermissionData{
        public String[] permission;
        public int[] result;
    }
    public void onPermissionResult(int code, PermissionData data);

}
