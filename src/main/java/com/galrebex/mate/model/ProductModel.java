/*
 * Asks the device for its model with a "0100" request and returns the whole reply, turned into
 * text by bytesToAscii, under the key model; a null reply gives an empty map.
 */
package com.galrebex.mate.model;

import com.galrebex.mate.manager.Command;
import com.galrebex.mate.utils.UtilsBridge;

import java.util.HashMap;
import java.util.Map;

public class ProductModel extends BaseModel {
    private String model;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public byte[] encode() {
        return processData(String.format("%02X", Command.PRODUCT_MODEL) + String.format("%02X", 0));
    }

    @Override
    public Map<String, Object> decode(byte[] bytes) {

        Map<String, Object> json = new HashMap<>();
        if (bytes != null) {
            model = UtilsBridge.bytesToAscii(bytes);
            json.put("model", model);
        }

        return json;
    }
}
