/*
 * Sends a RECOVERY command with no payload, "3300", and reports success when the first reply byte
 * is 0x00; a null reply gives an empty map.
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;

import java.util.HashMap;
import java.util.Map;

public class Recovery extends BaseModel {
    private static int length = 0;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public byte[] encode() {
        return processData(String.format("%02X", Command.RECOVERY) + String.format("%02X", length));
    }

    @Override
    public Map<String, Object> decode(byte[] bytes) {
        Map<String, Object> json = new HashMap<>();
        if (bytes != null) {
            // An empty reply array would throw here, so at least one byte is expected.
            success = bytes[0] == 0x00;
            json.put("success", success);
        }


        return json;
    }
}
