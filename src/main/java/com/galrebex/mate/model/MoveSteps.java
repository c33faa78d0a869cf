/*
 * Commands a relative move by a number of steps in one direction. encode sends MOVE_STEPS with a
 * direction byte and a 4-byte count, and decode reports success from the first reply byte.
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;

import java.util.HashMap;
import java.util.Map;

public class MoveSteps extends BaseModel {
    private static int length = 5;

    private boolean inward;
    private long steps;

    private boolean success;

    public boolean isInward() {
        return inward;
    }

    public void setInward(boolean inward) {
        this.inward = inward;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public byte[] encode() {
        // The direction byte is 0 for inward and 1 otherwise, so 200 steps inward encode as 35 05
        // 00 000000C8.
        return processData(String.format("%02X", Command.MOVE_STEPS) + String.format("%02X", length) + String.format("%02X", inward ? 0 : 1) + String.format("%08X", steps));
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
