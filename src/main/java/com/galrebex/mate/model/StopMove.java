/*
 * Builds the stop-move request, the command byte followed by a "00" length byte, and decodes the
 * status reply the same way as set-zero: a first byte of 0x00 means success.
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;

import java.util.HashMap;
import java.util.Map;

public class StopMove extends BaseModel {

    private boolean success;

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
                String.format("%02X", Command.STOP_MOVE) + String.format("%02X", length)
        );

    }

    @Override
    public Map<String, Object> decode(byte[] bleData) {
        Map<String, Object> map = new HashMap<>();
        if (bleData == null) {
            return map;
        }
        // Bytes after the first are ignored; an empty array throws ArrayIndexOutOfBoundsException.
        success = bleData[0] == 0x00;
        map.put("success", success);

        return map;
    }
}
