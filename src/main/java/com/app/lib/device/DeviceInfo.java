/*
 * Collects a snapshot of the device: SIM presence, the line-1 phone number, the build model, the
 * SDK and OS versions and the telephony device id. It hands this out through one lazily created
 * shared instance. Every field is filled only in the constructor, so all values come from the
 * Context given to the first getInstance call. toString joins them into one bracketed line.
 */
package com.app.lib.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceInfo {

    private static DeviceInfo instance = null;

    public boolean simCardPresent;
    public String sdkVersion;
    public String osVersion;
    public String model;
    public String deviceId;
    public String phoneNumber;

    private DeviceInfo(Context context) {
        super();

        // initialize telephony manager
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        this.simCardPresent = telephonyManager.hasIccCard();
        // The phone number is read only when a SIM card is reported, so without one phoneNumber
        // stays null and toString prints "null" for it.
        if (this.simCardPresent == true) {
            this.phoneNumber = telephonyManager.getLine1Number();
        }

        // retrieve build information
        this.model = Build.MODEL;
        this.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceId = telephonyManager.getDeviceId();

        return;
    }

    public static DeviceInfo getInstance(Context context) {
        // After the first call the Context argument is ignored and the cached instance is returned
        // unchanged.
        if (instance == null) {
            instance = new DeviceInfo(context);
        }

        return instance;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[ model: ").append(this.model).append(" | sdkVersion: ").append(this.sdkVersion).append(" | osVersion: ")
                .append(this.osVersion).append(" | deviceId: ").append(this.deviceId).append(" | hasIccCard: ").append(this.simCardPresent)
                .append(" phoneNum: ").append(this.phoneNumber).append(" ]");
        return buffer.toString();
    }
}
