/*
 * Commands a move to an absolute position: encode sends MOVE_POS with a 4-byte position, and
 * decode reports success from the first reply byte.
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;

import java.util.HashMap;
import java.util.Map;

public class MovePosition extends BaseModel {
    private static int length = 4;

    private boolean success;
    private long position;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public byte[] encode() {
        // For example, position 1000 encodes as 36 04 000003E8; %08X stays at eight digits only
        // for values 0 to 0xFFFFFFFF.
        return processData(String.format("%02X", Command.MOVE_POS) + String.format("%02X", length) + String.format("%08X", position));
    }

    @Override
    public Map<String, Object> decode(byte[] bytes) {
        Map<String, Object> json = new HashMap<>();
        if (bytes != null) {
            success = bytes[0] == 0x00;
            json.put("success", success);
        }


        return json;
    }
}
