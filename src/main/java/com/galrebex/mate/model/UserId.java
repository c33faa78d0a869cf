/*
 * Reads or writes the device's 4-byte user id. isGet picks the command encode sends and whether
 * decode expects the id or a status byte. decode stores that value in the matching field and
 * returns it under "userId" or "success".
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;
import com.galrebex.mate.utils.UtilsBridge;

import java.util.HashMap;
import java.util.Map;

public class UserId extends BaseModel {

    private long userId;

    private boolean isGet;

    private boolean success;

    /**
     * isGet drives both the request encode builds and how decode reads the reply.
     */
    public UserId(boolean isGet) {
        this.isGet = isGet;
    }

    /**
     * Only the set request uses this. With %08X, a userId outside 0..0xFFFFFFFF prints more than
     * eight hex digits and no longer matches this length.
     */
    private static int length = 4;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean get) {
        isGet = get;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public byte[] encode() {

        // Get sends "1000". Set sends "11", length "04", then userId as 4 bytes: 0x1234 gives
        // "110400001234".
        return processData(
                isGet ?
                        String.format("%02X", Command.GET_USER_ID) + String.format("%02X", 0x00) :
                        String.format("%02X", Command.SET_USER_ID) + String.format("%02X", length) + String.format("%08X", userId)
        );
    }

    @Override
    public Map<String, Object> decode(byte[] bleData) {
        Map<String, Object> map = new HashMap<>();
        if (bleData == null) {
            return map;
        }
        if (isGet) {
            // The whole reply is converted, so its length decides how many bytes form the id;
            // success is left untouched.
            userId = UtilsBridge.bytes2long(bleData);
            map.put("userId", userId);
        } else {
            success = bleData[0] == 0x00;
            map.put("success", success);
        }
        return map;
    }
}
