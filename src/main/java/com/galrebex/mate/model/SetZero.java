/*
 * Sends the set-zero command with an empty payload and turns the device's one-byte status reply
 * into success.
 */
package com.galrebex.mate.model;

import android.util.Log;

import com.galrebex.mate.manager.Command;
import com.galrebex.mate.utils.ByteUtils;

import java.util.HashMap;
import java.util.Map;

public class SetZero extends BaseModel {

    private boolean success;

    /**
     * Never reassigned, so the length byte is always "00".
     */
    private static int length = 0;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public byte[] encode() {

        return processData(
                String.format("%02X", Command.SET_ZERO) + String.format("%02X", length)
        );

    }

    @Override
    public Map<String, Object> decode(byte[] bleData) {
        Map<String, Object> map = new HashMap<>();
        Log.d("zzz", ByteUtils.toHexString(bleData));
        if (bleData == null) {
            return map;
        }
        // Only a first byte of 0x00 means success; an empty array throws
        // ArrayIndexOutOfBoundsException.
        success = bleData[0] == 0x00;
        map.put("success", success);

        return map;
    }
}
