/*
 * Requests the device status with an empty GET_STATUS frame and parses the reply into two
 * temperatures, sensor presence, a moving flag and a position.
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;
import com.galrebex.mate.utils.UtilsBridge;

import java.util.HashMap;
import java.util.Map;

public class DeviceStatus extends BaseModel {
    private static int length = 0;
    /**
     * decode accepts only replies of exactly 14 bytes: two 4-byte temperatures, two flag bytes,
     * then a 4-byte position at offset 10.
     */
    private static int RESPONSE_LENGTH = 14;

    private long internalTemperatureValue;
    private long externalTemperatureValue;
    private boolean externalSensorInsertion;
    private boolean move;
    private long position;


    public void setInternalTemperatureValue(long internalTemperatureValue) {
        this.internalTemperatureValue = internalTemperatureValue;
    }

    public void setExternalTemperatureValue(long externalTemperatureValue) {
        this.externalTemperatureValue = externalTemperatureValue;
    }

    public void setExternalSensorInsertion(boolean externalSensorInsertion) {
        this.externalSensorInsertion = externalSensorInsertion;
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public byte[] encode() {
        // length is 0, so the payload is just "3200".
        return processData(String.format("%02X", Command.GET_STATUS) + String.format("%02X", length));
    }

    @Override
    public Map<String, Object> decode(byte[] bytes) {
        Map<String, Object> json = new HashMap<>();
        // A null or wrongly sized reply yields null rather than an empty map, so callers must
        // handle null.
        if (bytes == null || bytes.length != RESPONSE_LENGTH) {
            return null;
        }
        internalTemperatureValue = UtilsBridge.bytes2long(bytes, 0, 4);
        externalTemperatureValue = UtilsBridge.bytes2long(bytes, 4, 4);
        // Both flags are true only for exactly 0x01.
        externalSensorInsertion = bytes[8] == 0x01;
        move = bytes[9] == 0x01;
        position = UtilsBridge.bytes2long(bytes, 10, 4);

        json.put("internalTemperatureValue", internalTemperatureValue);
        json.put("externalTemperatureValue", externalTemperatureValue);
        json.put("externalSensorInsertion", externalSensorInsertion);
        json.put("move", move);
        json.put("position", position);
        return json;
    }
}
