/*
 * Stand-in for the MSA OAID SDK's id supplier (see com.bun.miitmdid.core.MdidSdkHelper).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
