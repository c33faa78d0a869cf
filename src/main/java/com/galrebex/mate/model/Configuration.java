/*
 * Carries the device configuration in both directions. With isGet true, encode sends a bare
 * GET_CONFIG request and decode fills the fields from the reply. With isGet false, the setters
 * fill the fields and encode writes an 18-byte SET_CONFIG payload. A value of -1 in maxSteps,
 * backlashSteps or speed marks a field the caller did not supply, and encoding replaces it with a
 * default. decode overwrites the fields it reads, so the instance reflects the last reply.
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;
import com.galrebex.mate.utils.UtilsBridge;

import io.flutter.Log;

import java.util.HashMap;
import java.util.Map;

public class Configuration extends BaseModel {
    /**
     * Matches the payload in getDataString: mask 4 bytes, maxSteps 4, backlashSteps 4, then six
     * single bytes, for 18.
     */
    private static int length = 18;

    private boolean isGet;

    /**
     * 0xffff_ffff is the int -1, so %08X prints FFFFFFFF; every set request writes it ahead of the
     * values.
     */
    private static int mask = 0xffff_ffff;
    private long maxSteps=-1;
    private long backlashSteps=-1;
    private int backlashPosition;
    private boolean reverse;
    private long speed=-1;
    private boolean beepOnMove;
    private boolean beepOnStartUp;
    private boolean openBluetooth;

    private boolean success;


    public Configuration(boolean isGet) {
        this.isGet = isGet;
    }

    public long getMaxSteps() {
        return maxSteps;
    }

    public void setMaxSteps(long maxSteps) {
        this.maxSteps = maxSteps;
    }

    public long getBacklashSteps() {
        return backlashSteps;
    }

    public void setBacklashSteps(long backlashSteps) {
        this.backlashSteps = backlashSteps;
    }

    public int getBacklashPosition() {
        return backlashPosition;
    }

    public void setBacklashPosition(int backlashPosition) {
        this.backlashPosition = backlashPosition;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public boolean isBeepOnMove() {
        return beepOnMove;
    }

    public void setBeepOnMove(boolean beepOnMove) {
        this.beepOnMove = beepOnMove;
    }

    public boolean isBeepOnStartUp() {
        return beepOnStartUp;
    }

    public void setBeepOnStartUp(boolean beepOnStartUp) {
        this.beepOnStartUp = beepOnStartUp;
    }

    public boolean isOpenBluetooth() {
        return openBluetooth;
    }

    public void setOpenBluetooth(boolean openBluetooth) {
        this.openBluetooth = openBluetooth;
    }

    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean get) {
        isGet = get;
    }

    @Override
    public byte[] encode() {
        // A get request sends GET_CONFIG with length 00, giving "3000".
        return processData(isGet ? String.format("%02X", Command.GET_CONFIG) + String.format("%02X", 0) : getDataString());
    }

    /**
     * With no setter called, the payload is 31 12 FFFFFFFF 00000000 00000000 00 00 01 00 00 01.
     */
    private String getDataString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("%02X", Command.SET_CONFIG));
        stringBuilder.append(String.format("%02X", length));
        stringBuilder.append(String.format("%08X", mask));
        // Unset maxSteps and backlashSteps are sent as 0; %08X keeps the field at eight digits
        // only for values 0 to 0xFFFFFFFF.
        stringBuilder.append(String.format("%08X", maxSteps == -1 ? 0 : maxSteps));
        stringBuilder.append(String.format("%08X", backlashSteps == -1 ? 0 : backlashSteps));
        stringBuilder.append(String.format("%02X", backlashPosition));
        stringBuilder.append(String.format("%02X", reverse ? 1 : 0));
        // An unset speed defaults to 1, not 0, and like backlashPosition it fills exactly two
        // digits only for 0 to 255.
        stringBuilder.append(String.format("%02X", speed == -1 ? 1 : speed));
        stringBuilder.append(String.format("%02X", beepOnMove ? 1 : 0));
        stringBuilder.append(String.format("%02X", beepOnStartUp ? 1 : 0));
        stringBuilder.append(String.format("%02X", 1));
        Log.d("zzz", stringBuilder.toString());
        return stringBuilder.toString();
    }

    @Override
    public Map<String, Object> decode(byte[] bytes) {
        Map<String, Object> json = new HashMap<>();
        if (bytes != null) {
            if (isGet()) {
                // The reply needs at least 18 bytes, or the reads below throw. Bytes 0–3 are not
                // read. backlashPosition and speed are read unsigned, 0..255.
                maxSteps = UtilsBridge.bytes2long(bytes, 4, 4);
                backlashSteps = UtilsBridge.bytes2long(bytes, 8, 4);
                backlashPosition = bytes[12] & 0xFF;
                // Each flag is true only for exactly 0x01; any other byte reads as false.
                reverse = bytes[13] == 0x01;
                speed = bytes[14] & 0xFF;
                beepOnMove = bytes[15] == 0x01;
                beepOnStartUp = bytes[16] == 0x01;
                openBluetooth = bytes[17] == 0x01;


                json.put("maxSteps", maxSteps);
                json.put("backlashSteps", backlashSteps);
                json.put("backlashPosition", backlashPosition);
                json.put("reverse", reverse);
                json.put("speed", speed);
                json.put("beepOnMove", beepOnMove);
                json.put("beepOnStartUp", beepOnStartUp);

            } else {
                // For a set, only the first reply byte is checked and 0x00 means success.
                success = bytes[0] == 0x00;
                json.put("success", success);
            }

        }


        return json;
    }

    @Override
    public String toString() {
        return "Configuration{" +
                "mask=" + mask +
                ", maxSteps=" + maxSteps +
                ", backlashSteps=" + backlashSteps +
                ", backlashPosition=" + backlashPosition +
                ", reverse=" + reverse +
                ", speed=" + speed +
                ", beepOnMove=" + beepOnMove +
                ", beepOnStartUp=" + beepOnStartUp +
                ", openBluetooth=" + openBluetooth +
                ", isGet=" + isGet +
                ", success=" + success +
                '}';
    }
}
