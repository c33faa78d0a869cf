/*
 * Shared constants for framing and addressing the Bluetooth device: the frame delimiter and escape
 * bytes used by BaseModel, the GATT service and characteristic UUIDs, a device name, and a
 * preference file and key.
 */
package com.galrebex.mate.manager;

import java.util.UUID;

public class ManagerConstants {
    public static final byte PREFIX = 0x7E;
    public static final byte SUFFIX = 0x7F;
    public static final byte ESCAPE_PREFIX = 0x7D;
    public static final byte ESCAPE = 0x20;

    public static UUID serviceUuid = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static UUID notifyCharacteristicUuid = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    public static UUID writeCharacteristicUuid = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");

    public static String DEVICE_NAME = "RF-STAR-SMMT";
    public static String SHARED_PREFERENCES_NAME = "FlutterSharedPreferences";
    public static String KEY_MAC = "flutter.MACS";


}
