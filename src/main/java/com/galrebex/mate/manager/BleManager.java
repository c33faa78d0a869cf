/*
 * Finds the device by scanning, connects over GATT and exchanges command frames with it for
 * Flutter. After connect, the GATT callbacks discover the service and turn on notifications, and
 * onReady then sets writeCharacteristic, saves the address and sends connectionState; send fails
 * with NOT_CONNECTED until that has happened. send registers each call under its frame's command
 * byte, receive rebuilds whole frames from notifications, and handleReply answers the call that
 * has the same command.
 */
package com.galrebex.mate.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.galrebex.mate.model.BaseModel;
import com.galrebex.mate.utils.UtilsBridge;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scans for and talks to the RF-STAR-SMMT device. Each device call writes the model's frame and
 * answers the call's Result with the model's decode of the reply of the same command. Results and
 * messages to Flutter are posted to the main thread, as Bluetooth calls back on others.
 */
@SuppressWarnings({"deprecation", "MissingPermission"})
public class BleManager {
    // The standard Client Characteristic Configuration descriptor; writing
    // ENABLE_NOTIFICATION_VALUE to it asks the peripheral to send notifications.
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final MethodChannel sendChannel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Filled by send and emptied by handleReply, which runs on a Bluetooth thread; the keys are
    // command bytes 0 to 255.
    private final Map<Integer, Request> requests = new ConcurrentHashMap<>();

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /** The reply being collected; null outside a frame. */
    private ByteArrayOutputStream reply;
    // Kept across notifications, so an escape split between two of them still decodes.
    private boolean escaped;

    public BleManager(Context context, MethodChannel sendChannel) {
        this.context = context;
        this.sendChannel = sendChannel;
    }

    private static class Request {
        final BaseModel model;
        final MethodChannel.Result result;

        Request(BaseModel model, MethodChannel.Result result) {
            this.model = model;
            this.result = result;
        }
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void scan(MethodChannel.Result result) {
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner == null) {
            result.error("BLUETOOTH_OFF", "Bluetooth is off", null);
            return;
        }
        // The scan runs until connect stops it, and each matching result is forwarded, so one
        // device can be reported many times.
        scanner.startScan(scanCallback);
        result.success(null);
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult scanResult) {
            BluetoothDevice device = scanResult.getDevice();
            if (ManagerConstants.DEVICE_NAME.equals(device.getName())) {
                Map<String, Object> found = new HashMap<>();
                found.put("name", device.getName());
                found.put("mac", device.getAddress());
                mainHandler.post(() -> sendChannel.invokeMethod("scanResult", found));
            }
        }
    };

    public void connect(String mac, MethodChannel.Result result) {
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner != null) {
            // BluetoothLeScanner identifies a scan by its callback, so the same scanCallback
            // object must be passed to stop it.
            scanner.stopScan(scanCallback);
        }
        // Answered at once; the outcome arrives later as a connectionState message. The new
        // BluetoothGatt replaces any earlier one.
        gatt = adapter().getRemoteDevice(mac).connectGatt(context, false, gattCallback);
        result.success(null);
    }

    public void disconnect(MethodChannel.Result result) {
        if (gatt != null) {
            // Only starts the disconnection; the close and the connected=false message follow in
            // onConnectionStateChange.
            gatt.disconnect();
        }
        result.success(null);
    }

    /**
     * Writes the model's frame. Its second byte is the command that the reply carries back.
     */
    public void send(BaseModel model, MethodChannel.Result result) {
        if (writeCharacteristic == null) {
            result.error("NOT_CONNECTED", "No device is connected", null);
            return;
        }
        byte[] frame = model.encode();
        // Registered before the write so that a fast reply finds it; MovePosition's frame 7E 36 …
        // gives key 0x36. A second send of the same command before its reply replaces the waiting
        // Request.
        requests.put(frame[1] & 0xFF, new Request(model, result));
        writeCharacteristic.setValue(frame);
        gatt.writeCharacteristic(writeCharacteristic);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Cleared first so that send answers NOT_CONNECTED from now on; close releases
                // this connection's GATT client.
                writeCharacteristic = null;
                gatt.close();
                sendConnectionState(gatt, false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(ManagerConstants.serviceUuid);
            if (service == null) {
                // Without the service the setup stops here: onReady never runs and no
                // connectionState is sent.
                return;
            }
            BluetoothGattCharacteristic notify = service.getCharacteristic(ManagerConstants.notifyCharacteristicUuid);
            // This only routes the characteristic's notifications to the callback on the phone's
            // side; the descriptor write below is what turns them on at the device.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG_UUID);
            if (descriptor != null) {
                // The device is ready once the descriptor is written: onDescriptorWrite finishes.
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            } else {
                // Without the descriptor there is nothing to wait for, so the device counts as
                // ready now.
                onReady(gatt);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            onReady(gatt);
        }

        // Newer Android releases call the overload that passes the value, older ones the one that
        // leaves it in the characteristic; both feed receive.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            receive(value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            receive(characteristic.getValue());
        }
    };

    private void onReady(BluetoothGatt gatt) {
        writeCharacteristic = gatt.getService(ManagerConstants.serviceUuid)
                .getCharacteristic(ManagerConstants.writeCharacteristicUuid);
        // Only a connection that reaches this point adds its address to the saved list.
        saveMac(gatt.getDevice().getAddress());
        sendConnectionState(gatt, true);
    }

    private void sendConnectionState(BluetoothGatt gatt, boolean connected) {
        Map<String, Object> state = new HashMap<>();
        state.put("mac", gatt.getDevice().getAddress());
        state.put("connected", connected);
        mainHandler.post(() -> sendChannel.invokeMethod("connectionState", state));
    }

    /**
     * Adds mac to the comma-separated addresses under KEY_MAC, once.
     */
    private void saveMac(String mac) {
        SharedPreferences preferences = context.getSharedPreferences(ManagerConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // With nothing saved, "".split(",") gives one empty entry, so the first address is stored
        // alone: A gives "A", a later B gives "A,B", and A again changes nothing.
        String saved = preferences.getString(ManagerConstants.KEY_MAC, "");
        if (!Arrays.asList(saved.split(",")).contains(mac)) {
            preferences.edit().putString(ManagerConstants.KEY_MAC, saved.isEmpty() ? mac : saved + "," + mac).apply();
        }
    }

    /**
     * Collects notified bytes from 7E to the first unescaped 7F, undoing the 7D escapes; a reply
     * may come in several notifications.
     */
    private synchronized void receive(byte[] value) {
        // synchronized so that one notification at a time changes reply and escaped. Bytes before
        // the first 7E are dropped, and a 7E inside a frame starts it over, losing what was
        // collected; 7D 5E comes out as 7E, as BleManagerTest's split reply shows.
        for (byte b : value) {
            if (b == ManagerConstants.PREFIX) {
                reply = new ByteArrayOutputStream();
                escaped = false;
            } else if (reply == null) {
                continue;
            } else if (escaped) {
                reply.write(b ^ ManagerConstants.ESCAPE);
                escaped = false;
            } else if (b == ManagerConstants.ESCAPE_PREFIX) {
                escaped = true;
            } else if (b == ManagerConstants.SUFFIX) {
                // Bytes after 7F are ignored until the next 7E, since reply is null.
                handleReply(reply.toByteArray());
                reply = null;
            } else {
                reply.write(b);
            }
        }
    }

    /**
     * frame is command, length, data, check bytes; the check bytes are not read.
     */
    private void handleReply(byte[] frame) {
        // The reply's command byte picks the waiting call; replies nobody asked for, or a second
        // reply to the same command, find no Request and are dropped.
        Request request = requests.remove(frame[0] & 0xFF);
        if (request == null) {
            return;
        }
        // decode runs here on the Bluetooth thread; only the Result call is posted to the main
        // thread.
        Map<String, Object> decoded = request.model.decode(UtilsBridge.copyFrom(frame, 2, frame[1] & 0xFF));
        mainHandler.post(() -> {
            // A null decode means the model could not read the data, as with a 3-byte status reply
            // in BleManagerTest, and becomes BAD_REPLY.
            if (decoded == null) {
                request.result.error("BAD_REPLY", "The device's reply could not be read", null);
            } else {
                request.result.success(decoded);
            }
        });
    }
}
