// Stand-in for the RF-STAR-SMMT motor device, for the start and the tests: Robolectric's Bluetooth
// shadows are the host. It advertises under its name, offers the UART-style service on connectGatt
// and answers each written frame with a frame of the same form, keeping what the sets send and the
// position that the moves change. It is not the device's firmware.
package com.galrebex.mate.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;

import com.galrebex.mate.manager.ManagerConstants;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class MotorDevice {
    /** What one notification carries at the default MTU. */
    private static final int CHUNK = 20;

    private final String address;
    private final byte[] model;
    private final byte[] serialNumber;
    private final byte[] versions;
    private final int internalTemperature;
    private final int externalTemperature;

    private byte[] alias = new byte[32];
    private byte[] name = ManagerConstants.DEVICE_NAME.getBytes(StandardCharsets.US_ASCII);
    private byte[] userId = new byte[4];
    /** Mask, max steps, backlash steps, backlash position, reverse, speed, beeps, Bluetooth. */
    private byte[] configuration = {-1, -1, -1, -1, 0, 0, 0x27, 0x10, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1};
    private long position;
    private boolean answering = true;

    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * versions holds the policy, hardware and firmware versions, four bytes each.
     */
    public MotorDevice(String address, String model, String serialNumber, byte[] versions, String firmwareDate,
                       int internalTemperature, int externalTemperature) {
        this.address = address;
        this.model = model.getBytes(StandardCharsets.US_ASCII);
        this.serialNumber = serialNumber.getBytes(StandardCharsets.US_ASCII);
        this.versions = ByteBuffer.allocate(12 + firmwareDate.length()).put(versions)
                .put(firmwareDate.getBytes(StandardCharsets.US_ASCII)).array();
        this.internalTemperature = internalTemperature;
        this.externalTemperature = externalTemperature;
    }

    /**
     * Advertises this device under its name and takes the connections made to it.
     */
    public void install(BluetoothAdapter adapter) {
        BluetoothDevice device = advertise(adapter, address, ManagerConstants.DEVICE_NAME);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /**
     * Puts a device with that name in the scan's results.
     */
    public static BluetoothDevice advertise(BluetoothAdapter adapter, String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
        return device;
    }

    /**
     * Off, written frames get no answer, so that a caller can answer with notify.
     */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /**
     * Sends raw bytes to the app as one notification.
     */
    public void notify(byte[] bytes) {
        // This runs the app's callback at once on the calling thread, while Android on a phone
        // delivers notifications to BluetoothGattCallback on a Bluetooth binder thread; results
        // still reach Dart only once the main looper is idled, since BleManager posts them there.
        appCallback.onCharacteristicChanged(gatt, notifyCharacteristic, bytes);
    }

    private void onNewGattConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(ManagerConstants.serviceUuid,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(ManagerConstants.notifyCharacteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(ManagerConstants.writeCharacteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        appCallback = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                appCallback.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                appCallback.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                appCallback.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                appCallback.onCharacteristicWrite(gatt, characteristic, status);
                if (answering) {
                    byte[] reply = frame(answer(unescape(shadow.getLatestWrittenBytes())));
                    for (int i = 0; i < reply.length; i += CHUNK) {
                        MotorDevice.this.notify(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + CHUNK)));
                    }
                }
            }
        });
        shadow.notifyConnection(address);
    }

    /**
     * The reply to request (command, length, data): the same command, its data's length, the data.
     */
    private byte[] answer(byte[] request) {
        int command = request[0];
        byte[] data = Arrays.copyOfRange(request, 2, 2 + (request[1] & 0xFF));
        byte[] answer = {0};
        switch (command) {
            case 0x01: answer = model; break;
            case 0x02: answer = versions; break;
            case 0x03: answer = serialNumber; break;
            case 0x04: answer = alias; break;
            case 0x05: alias = data; break;
            case 0x06: answer = name; break;
            case 0x07: name = data; break;
            case 0x10: answer = userId; break;
            case 0x11: userId = data; break;
            case 0x30: answer = configuration; break;
            case 0x31: configuration = data; break;
            case 0x32:
                answer = ByteBuffer.allocate(14).putInt(internalTemperature).putInt(externalTemperature)
                        .put((byte) 1).put((byte) 0).putInt((int) position).array();
                break;
            case 0x33: break;
            case 0x34: position = 0; break;
            case 0x35:
                long steps = ByteBuffer.wrap(data, 1, 4).getInt() & 0xFFFFFFFFL;
                position += data[0] == 0 ? -steps : steps;
                break;
            case 0x36: position = ByteBuffer.wrap(data).getInt() & 0xFFFFFFFFL; break;
            case 0x37: break;
            default: answer = new byte[]{1};
        }
        return ByteBuffer.allocate(2 + answer.length).put((byte) command).put((byte) answer.length).put(answer).array();
    }

    private static byte[] unescape(byte[] frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < frame.length - 1; i++) {
            out.write(frame[i] == ManagerConstants.ESCAPE_PREFIX ? frame[++i] ^ ManagerConstants.ESCAPE : frame[i]);
        }
        return out.toByteArray();
    }

    /**
     * 7E, body, eight FF check bytes, 7F; 7D, 7E and 7F inside are sent as 7D, byte XOR 20.
     */
    public static byte[] frame(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ManagerConstants.PREFIX);
        for (byte b : ByteBuffer.allocate(body.length + 8).put(body).put(new byte[]{-1, -1, -1, -1, -1, -1, -1, -1}).array()) {
            if (b == ManagerConstants.PREFIX || b == ManagerConstants.ESCAPE_PREFIX || b == ManagerConstants.SUFFIX) {
                out.write(ManagerConstants.ESCAPE_PREFIX);
                b ^= ManagerConstants.ESCAPE;
            }
            out.write(b);
        }
        out.write(ManagerConstants.SUFFIX);
        return out.toByteArray();
    }
}
