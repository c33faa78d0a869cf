/*
 * Queries version information with a "0200" request and splits the reply into three dotted version
 * strings and a date string.
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;
import com.galrebex.mate.utils.UtilsBridge;

import java.util.HashMap;
import java.util.Map;

public class ProductVersion extends BaseModel {


    private String firmwareDate;
    private String policyVersion;
    private String hardwareVersion;
    private String firmwareVersion;

    @Override
    public byte[] encode() {
        return processData(String.format("%02X", Command.PRODUCT_VERSION) + String.format("%02X", 0));
    }

    @Override
    public Map<String, Object> decode(byte[] bytes) {

        Map<String, Object> json = new HashMap<>();
        if (bytes != null) {
            // Bytes 0–3 hold the policy version, 4–7 the hardware version and 8–11 the firmware
            // version, each joined with "." by bytesToString; from offset 12 the firmware date is
            // read as text by bytesToAscii(bytes, 12, 24).
            policyVersion = UtilsBridge.bytesToString(bytes, 0, 4, ".");
            hardwareVersion = UtilsBridge.bytesToString(bytes, 4, 4, ".");
            firmwareVersion = UtilsBridge.bytesToString(bytes, 8, 4, ".");
            firmwareDate = UtilsBridge.bytesToAscii(bytes, 12, 24);


            json.put("policyVersion", policyVersion);
            json.put("hardwareVersion", hardwareVersion);
            json.put("firmwareVersion", firmwareVersion);
            json.put("firmwareDate", firmwareDate);


        }

        return json;
    }
}
