/*
 * Reads or sets the device's Bluetooth name. isGet, fixed by the caller at construction, decides
 * both the frame that encode builds and how decode reads the reply.
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;
import com.galrebex.mate.utils.UtilsBridge;

import java.util.HashMap;
import java.util.Map;

public class BluetoothName extends BaseModel {
    private boolean isGet;
    /**
     * Set requests declare a 32-byte field: the length byte is "20", and asciiToHex receives the
     * same 32.
     */
    private static int length = 32;
    private String name;

    private boolean success;

    public BluetoothName(boolean isGet) {
        this.isGet = isGet;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean get) {
        isGet = get;
    }

    @Override
    public byte[] encode() {
        // A get request is only GET_BLE_NAME with length 00, giving the payload "0600".
        return processData(isGet ? String.format("%02X", Command.GET_BLE_NAME) + String.format("%02X", 0) :
                String.format("%02X", Command.SET_BLE_NAME) + String.format("%02X", length) + UtilsBridge.asciiToHex(name, length));
    }

    @Override
    public Map<String, Object> decode(byte[] bytes) {
        Map<String, Object> json = new HashMap<>();
        if (bytes != null) {
            if (isGet) {
                name = UtilsBridge.bytesToAscii(bytes);
                json.put("name", name);
            } else {
                // For a set, only the first reply byte is checked and 0x00 means success; decode
                // needs at least one byte.
                success = bytes[0] == 0x00;
                json.put("success", success);
            }

        }


        return json;
    }
}
