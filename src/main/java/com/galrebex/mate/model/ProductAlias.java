/*
 * Reads or sets the product alias. The isGet flag given at construction chooses both the request
 * frame and how the reply is read, either as alias text or as a success byte.
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;
import com.galrebex.mate.utils.UtilsBridge;

import java.util.HashMap;
import java.util.Map;

public class ProductAlias extends BaseModel {
    private boolean isGet;
    private static int length = 32;
    private String alias;

    private boolean success;

    public ProductAlias(boolean isGet) {
        this.isGet = isGet;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean get) {
        isGet = get;
    }

    @Override
    public byte[] encode() {
        // A get request is "0400"; a set sends SET_PRODUCT_ALIAS, length 0x20 and the alias passed
        // through asciiToHex with the same 32.
        return processData(isGet ? String.format("%02X", Command.GET_PRODUCT_ALIAS) + String.format("%02X", 0) :
                String.format("%02X", Command.SET_PRODUCT_ALIAS) + String.format("%02X", length) + UtilsBridge.asciiToHex(alias, length));
    }

    @Override
    public Map<String, Object> decode(byte[] bytes) {
        Map<String, Object> json = new HashMap<>();
        if (bytes != null) {
            if (isGet) {
                alias = UtilsBridge.bytesToAscii(bytes);
                json.put("alias", alias);
            } else {
                // Only the first byte is checked; 0x00 means the device accepted the alias.
                success = bytes[0] == 0x00;
                json.put("success", success);
            }

        }


        return json;
    }

}
