/*
 * Holds the command codes written as the first payload byte of each device frame; each model
 * formats one with %02X ahead of its length byte, so GET_STATUS becomes "32".
 */
package com.galrebex.mate.manager;

public class Command {
    //Product 相关指令
    public static final int PRODUCT_MODEL = 0x01;
    public static final int PRODUCT_VERSION = 0x02;
    public static final int PRODUCT_SERIAL_NUMBER = 0x03;
    public static final int GET_PRODUCT_ALIAS = 0x04;
    public static final int SET_PRODUCT_ALIAS = 0x05;
    public static final int GET_BLE_NAME = 0x06;
    public static final int SET_BLE_NAME = 0x07;
    public static final int GET_USER_ID = 0x10;
    public static final int SET_USER_ID = 0x11;
    public static final int UPDATE_FIRMWARE = 0x20;
    public static final int UPDATE_BOOT_LOADER = 0x21;

    //Device 相关指令
    public static final int GET_CONFIG = 0x30;
    public static final int SET_CONFIG = 0x31;
    public static final int GET_STATUS = 0x32;
    public static final int RECOVERY = 0x33;
    public static final int SET_ZERO = 0x34;
    public static final int MOVE_STEPS = 0x35;
    public static final int MOVE_POS = 0x36;
    public static final int STOP_MOVE = 0x37;

}
