/*
 * Queries the serial number with a "0300" request. decode converts the entire reply with
 * bytesToAscii and stores it under serialNumber; a null reply leaves the map empty.
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;
import com.galrebex.mate.utils.UtilsBridge;

import java.util.HashMap;
import java.util.Map;

public class ProductSerialNumber extends BaseModel {

    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public byte[] encode() {
        return processData(String.format("%02X", Command.PRODUCT_SERIAL_NUMBER) + String.format("%02X", 0));
    }

    @Override
    public Map<String, Object> decode(byte[] bytes) {
        Map<String, Object> json = new HashMap<>();
        if (bytes != null) {
            // Also stored in the field, so getSerialNumber returns the last decoded value.
            serialNumber = UtilsBridge.bytesToAscii(bytes);
            json.put("serialNumber", serialNumber);
        }


        return json;
    }
}
