/*
 * Runs an interactive session against the app: main starts this class as a JUnit test so that
 * Robolectric can build the Android environment. run then installs MotorDevice beside a second
 * device with another name, starts MainActivity and reads calls from standard input until it ends.
 * Each line becomes a MethodCall whose Result is printed, and the main looper is idled after each
 * line so that the answers and messages posted there print before the next line is read.
 */
package com.galrebex.mate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.galrebex.mate.device.MotorDevice;
import com.galrebex.mate.domain.FlutterPluginReceive;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the app under Robolectric with the device stand-in in reach, then plays Dart's part:
 * each line of standard input, "method key=value …", is a call on com.mo.kong/ble. It prints each
 * call's Result and each message that comes on com.mo.kong/receive.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // Only the failures' stack traces are printed; the exit code is 0 when the test passed and
        // 1 otherwise.
        org.junit.runner.Result run = new JUnitCore().run(Start.class);
        run.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(run.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BluetoothAdapter adapter = enableBluetooth();
        new MotorDevice("C4:7F:51:00:00:01", "SMMT-100", "SN20260801", new byte[]{1, 0, 0, 2, 1, 3, 0, 0, 2, 0, 7, 1},
                "2026-08-01", 23, 19).install(adapter);
        // Advertised under another name, so the scan's name filter can be seen dropping it.
        MotorDevice.advertise(adapter, "C4:7F:51:00:00:02", "OTHER-DEVICE");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        dart.setDartHandler(FlutterPluginReceive.SEND_CHANNEL, (call, result) ->
                System.out.println("receive: " + call.method + " " + call.arguments));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("ready: one call a line, as method key=value ...");
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            // An empty or blank line splits to one empty word and is skipped.
            if (words[0].isEmpty()) {
                continue;
            }
            Map<String, Object> arguments = new LinkedHashMap<>();
            for (int i = 1; i < words.length; i++) {
                // The limit 2 keeps later = signs in the value, so alias=a=b gives "a=b"; a word
                // without = maps its key to null.
                String[] pair = words[i].split("=", 2);
                arguments.put(pair[0], pair.length > 1 ? value(pair[1]) : null);
            }
            dart.callFromDart(FlutterPluginReceive.CHANNEL,
                    new MethodCall(words[0], arguments.isEmpty() ? null : arguments), printing(words[0]));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reached when standard input ends.
        controller.destroy();
    }

    /**
     * The user's part: Bluetooth on and its permissions granted.
     */
    public static BluetoothAdapter enableBluetooth() {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /**
     * As Dart's codec gives them: true/false as Boolean, whole numbers as Integer or Long.
     */
    private static Object value(String text) {
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        try {
            // "300" gives Integer 300 and "5000000000" gives Long, while "1.5" or "Motor2" stay
            // strings; "True" is a string too, as the match is case-sensitive.
            long number = Long.parseLong(text);
            return number == (int) number ? (Object) (int) number : (Object) number;
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /**
     * Prints each answer after the method's name, so that answers to successive calls can be told
     * apart; errorDetails is left out.
     */
    private static MethodChannel.Result printing(String method) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println(method + ": " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println(method + ": error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println(method + ": not implemented");
            }
        };
    }
}
