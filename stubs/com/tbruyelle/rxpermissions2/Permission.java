/*
 * Replacement for RxPermissions' answer for one permission (the library is not served by Maven
 * Central): its name, whether it is granted, and whether the system would still ask the user
 * (false for a refusal the user has made final).
 */
package com.tbruyelle.rxpermissions2;

public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
