/*
 * Base for every device command. A subclass builds a hex string of command byte, length byte and
 * payload, and processData wraps it in a frame and escapes it into bytes. decode turns the reply's
 * bytes into a map of named values.
 */
package com.galrebex.mate.model;

import android.util.Log;

import com.galrebex.mate.manager.ManagerConstants;
import com.galrebex.mate.utils.ByteUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Map;

public abstract class BaseModel implements Serializable {

    public byte[] processData(String data) {
        ByteUtils.hexStr2Bytes(data);

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02X", ManagerConstants.PREFIX));
        sb.append(data);
        //校验位固定为全 1
        sb.append(String.format("%08x", -1L));
        sb.append(String.format("%02X", ManagerConstants.SUFFIX));
        Log.d("zzz", sb.toString());


        return escapeData(sb.toString());
    }

    private byte[] escapeData(String data) {
        if (data == null) {
            return null;
        }

        if (data.length() == 0) {
            return new byte[0];
        }

        // data.length() hex digits decode to half as many bytes, and escaping at most doubles each
        // byte, so this capacity is always enough.
        ByteBuffer bb = ByteBuffer.allocate(data.length());
        byte d;

        //舍去frame prefix 和suffix, 替换数据内部家族0x7E 0x7D 0x7F 的数据位 0x20
        for (int i = 0; i < data.length() / 2; i++) {

            d = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);

            // The first and last bytes are the frame delimiters and stay raw. An inner 0x7E, 0x7D
            // or 0x7F becomes 0x7D followed by the byte XOR 0x20, so 0x7E is sent as 7D 5E.
            if ((i != 0) && (i != (data.length() / 2 - 1)) && (d == ManagerConstants.PREFIX || d == ManagerConstants.ESCAPE_PREFIX || d == ManagerConstants.SUFFIX)) {
                bb.put(ManagerConstants.ESCAPE_PREFIX);
                d ^= ManagerConstants.ESCAPE;
                bb.put(d);

            } else {
                bb.put(d);
            }
        }

        byte[] rs = new byte[bb.position()];
        bb.flip();
        bb.get(rs);
        return rs;
    }

    /**
     * 具体业务接口执行编码
     */
    public abstract byte[] encode();

    /**
     * 具体业务接口执行解码
     */
    public abstract Map<String, Object> decode(byte[] bytes);


}
