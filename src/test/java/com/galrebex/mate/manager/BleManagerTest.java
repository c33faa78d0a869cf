/*
 * Tests BleManager end to end through the plugin channel against a fresh MotorDevice for each
 * test. Messages to Dart are collected in received. call builds the arguments from alternating
 * keys and values, idles the main looper, and returns the value, "error " plus the code, or
 * "notImplemented"; it returns null while the device has not answered, which lets a test answer by
 * hand.
 */
package com.galrebex.mate.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import com.galrebex.mate.MainActivity;
import com.galrebex.mate.Start;
import com.galrebex.mate.device.MotorDevice;
import com.galrebex.mate.domain.FlutterPluginReceive;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
    private static final String MAC = "C4:7F:51:00:00:01";

    private final List<String> received = new ArrayList<>();
    private MotorDevice device;
    private DartExecutor dart;
    private MainActivity activity;
    private Object answer;

    @Before
    public void start() {
        device = new MotorDevice(MAC, "SMMT-100", "SN1", new byte[]{1, 0, 0, 2, 1, 3, 0, 0, 2, 0, 7, 1}, "2026-08-01", 23, 19);
        BluetoothAdapter adapter = Start.enableBluetooth();
        device.install(adapter);
        MotorDevice.advertise(adapter, "C4:7F:51:00:00:02", "OTHER");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        dart.setDartHandler(FlutterPluginReceive.SEND_CHANNEL, (call, result) -> received.add(call.method + " " + call.arguments));
    }

    private Object call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Reset so that a call left unanswered returns null rather than the previous answer.
        answer = null;
        dart.callFromDart(FlutterPluginReceive.CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) {
                answer = result;
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer = "error " + errorCode;
            }

            public void notImplemented() {
                answer = "notImplemented";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void scanReportsOnlyTheDeviceAndConnectSavesItsAddressOnce() {
        call("scan");
        // The second device is missing from received: only the expected name is reported.
        assertEquals(List.of("scanResult {name=RF-STAR-SMMT, mac=" + MAC + "}"), received);
        call("connect", "mac", MAC);
        call("disconnect");
        call("connect", "mac", MAC);
        // Index 0 is the scanResult; connect, disconnect and a second connect give connected, not
        // connected and connected again.
        assertEquals(List.of("connectionState {connected=true, mac=" + MAC + "}",
                "connectionState {connected=false, mac=" + MAC + "}",
                "connectionState {connected=true, mac=" + MAC + "}"), received.subList(1, 4));
        // The stored value is the address alone: the second connection did not add it twice.
        assertEquals(MAC, activity.getSharedPreferences(ManagerConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(ManagerConstants.KEY_MAC, null));
    }

    @Test
    public void identitySetIsReadBack() {
        call("connect", "mac", MAC);
        // '~' and '}' are 0x7E and 0x7D in ASCII, so the alias goes through the frame escapes both
        // ways.
        assertEquals(Map.of("success", true), call("setProductAlias", "alias", "Bench~A}1"));
        assertEquals(Map.of("alias", "Bench~A}1"), call("getProductAlias"));
        call("setBluetoothName", "name", "Motor2");
        assertEquals(Map.of("name", "Motor2"), call("getBluetoothName"));
        call("setUserId", "userId", 0x123);
        // Sent as an Integer, read back as a Long.
        assertEquals(Map.of("userId", 0x123L), call("getUserId"));
    }

    @Test
    public void configurationSetIsReadBack() {
        call("connect", "mac", MAC);
        call("setConfiguration", "maxSteps", 50000L, "backlashSteps", 20, "backlashPosition", 1, "reverse", true,
                "speed", 3, "beepOnMove", true);
        // Numbers come back as Long, except backlashPosition; beepOnStartUp, never passed, reads
        // false.
        assertEquals(Map.of("maxSteps", 50000L, "backlashSteps", 20L, "backlashPosition", 1, "reverse", true,
                "speed", 3L, "beepOnMove", true, "beepOnStartUp", false), call("getConfiguration"));
    }

    @Test
    public void movesChangeTheReportedPosition() {
        call("connect", "mac", MAC);
        call("setZero");
        call("moveSteps", "inward", false, "steps", 300);
        call("moveSteps", "inward", true, "steps", 100);
        // 300 steps with inward false, then 100 with inward true, leave 200.
        assertEquals(200L, ((Map<?, ?>) call("getDeviceStatus")).get("position"));
        call("movePosition", "position", 1000);
        assertEquals(Map.of("success", true), call("stopMove"));
        assertEquals(1000L, ((Map<?, ?>) call("getDeviceStatus")).get("position"));
    }

    @Test
    public void productInfoIsRead() {
        call("connect", "mac", MAC);
        assertEquals(Map.of("model", "SMMT-100"), call("getProductModel"));
        // The twelve version bytes split into three groups of four, each joined with dots, and the
        // date follows.
        assertEquals(Map.of("policyVersion", "1.0.0.2", "hardwareVersion", "1.3.0.0", "firmwareVersion", "2.0.7.1",
                "firmwareDate", "2026-08-01"), call("getProductVersion"));
        assertEquals(Map.of("serialNumber", "SN1"), call("getProductSerialNumber"));
    }

    @Test
    public void errorPaths() {
        // Before any connection, send has no characteristic to write to.
        assertEquals("error NOT_CONNECTED", call("getProductModel"));
        call("connect", "mac", MAC);
        assertEquals("notImplemented", call("fly"));
        device.setAnswering(false);
        // Left waiting under command 0x32, since the device does not answer.
        call("getDeviceStatus");
        // A status reply with three data bytes, fewer than the fourteen MotorDevice sends for
        // 0x32, so the model cannot decode it.
        device.notify(MotorDevice.frame(new byte[]{0x32, 3, 0, 0, 0}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error BAD_REPLY", answer);
    }

    @Test
    public void replySplitInsideAnEscapeIsJoined() {
        call("connect", "mac", MAC);
        device.setAnswering(false);
        call("getUserId");
        byte[] reply = MotorDevice.frame(new byte[]{0x10, 4, 0, 0x7E, 0x7D, 1});
        // The body frames as 7E 10 04 00 7D 5E 7D 5D 01 …, so index 4 is the escape byte in front
        // of the 7E.
        assertEquals(0x7D, reply[4]);
        device.notify(Arrays.copyOfRange(reply, 0, 5));
        // The first notification ends on that escape byte; receive must carry it over to turn the
        // 5E that starts the second notification into 7E.
        device.notify(Arrays.copyOfRange(reply, 5, reply.length));
        shadowOf(Looper.getMainLooper()).idle();
        // The data 00 7E 7D 01, read as one number.
        assertEquals(Map.of("userId", 0x7E7D01L), answer);
    }
}
