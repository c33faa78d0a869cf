/*
 * Bridges Flutter and the Bluetooth device manager over two method channels. Calls arrive on
 * CHANNEL, and a second channel on SEND_CHANNEL is handed to BleManager for traffic back to Dart.
 * onAttachedToEngine must run first, because it creates both channels and the BleManager that
 * every onMethodCall branch uses. Scan, connect and disconnect go straight to BleManager. Any
 * other method name is turned by toModel into a BaseModel, whose encode and decode define the
 * device frame, and that model goes to BleManager.send with the pending result; unknown names get
 * notImplemented. Detaching from the engine drops the channels but keeps bleManager.
 */
package com.galrebex.mate.domain;

import android.app.Activity;
import android.content.Context;

import com.galrebex.mate.manager.BleManager;
import com.galrebex.mate.model.BaseModel;
import com.galrebex.mate.model.BluetoothName;
import com.galrebex.mate.model.Configuration;
import com.galrebex.mate.model.DeviceStatus;
import com.galrebex.mate.model.MovePosition;
import com.galrebex.mate.model.MoveSteps;
import com.galrebex.mate.model.ProductAlias;
import com.galrebex.mate.model.ProductModel;
import com.galrebex.mate.model.ProductSerialNumber;
import com.galrebex.mate.model.ProductVersion;
import com.galrebex.mate.model.Recovery;
import com.galrebex.mate.model.SetZero;
import com.galrebex.mate.model.StopMove;
import com.galrebex.mate.model.UserId;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterPluginReceive implements
        FlutterPlugin,
        MethodChannel.MethodCallHandler,
        ActivityAware {
    private Context applicationContext;
    private Activity activity;
    /**
     * 与flutter 通信的Channel
     */
    static MethodChannel methodChannel;
    /**
     * 给flutter 发送数据的 Channel
     */
    private MethodChannel mSendChannel;
    private BleManager bleManager;
    /**
     * Both names must match the channel names used on the Dart side, or calls never arrive here.
     */
    public static String CHANNEL = "com.mo.kong/ble";
    public static String SEND_CHANNEL = "com.mo.kong/receive";

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        Log.d("onAttachedToEngine", "onAttachedToEngine");
        // Uses the application context rather than an activity, because Flutter attaches a plugin
        // to the engine before it attaches it to an activity.
        onAttachedToEngine(flutterPluginBinding.getApplicationContext(),
                flutterPluginBinding.getBinaryMessenger());
    }

    //Android 与 flutter通信桥
    private void onAttachedToEngine(Context applicationContext, BinaryMessenger messenger) {
        this.applicationContext = applicationContext;
        methodChannel = new MethodChannel(messenger, CHANNEL);
        methodChannel.setMethodCallHandler(this);
        mSendChannel = new MethodChannel(messenger, SEND_CHANNEL);
        // Built after the send channel because it takes that channel in its constructor; a method
        // call that arrives before this attach would find bleManager null.
        bleManager = new BleManager(applicationContext, mSendChannel);
    }

    private void onAttachedToEngine(Context applicationContext, BinaryMessenger messenger, Activity activity) {
        this.applicationContext = applicationContext;
        methodChannel = new MethodChannel(messenger, CHANNEL);
        mSendChannel = new MethodChannel(messenger, SEND_CHANNEL);
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clears the handler before nulling the field, so Flutter stops routing calls to this
        // instance; bleManager is left in place.
        teardownChannel();
        Log.d("onDetachedFromEngine", "onDetachedFromEngine");
    }

    //断开通信
    private void teardownChannel() {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        mSendChannel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        activityPluginBinding.getActivity().getApplication();
        // The activity is assigned only here; the config-change and detach callbacks below just
        // log.
        activity = activityPluginBinding.getActivity();
        Log.d("onAttachedToActivity", "onAttachedToActivity");
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        Log.d("onDetachedFromActivityForConfigChanges", "onDetachedFromActivityForConfigChanges");
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        Log.d("onReattachedToActivityForConfigChanges", "onReattachedToActivityForConfigChanges");
    }

    @Override
    public void onDetachedFromActivity() {
        Log.d("onDetachedFromActivity", "onDetachedFromActivity");
    }

    /**
     * @MethodCall 接收flutter调用平台 参数通信
     * @Result 向flutter 发送通知
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            // These three go to BleManager without a model. Returning is required: falling through
            // would reach toModel, which maps them to null and would answer the same result again
            // with notImplemented.
            case "scan":
                bleManager.scan(result);
                return;
            case "connect":
                // call.argument yields null when mac is absent, and the value is passed on
                // unchecked.
                bleManager.connect(call.argument("mac"), result);
                return;
            case "disconnect":
                bleManager.disconnect(result);
                return;
        }
        // For example, getDeviceStatus maps to a DeviceStatus model and is sent, while an unknown
        // name such as foo maps to null and is answered with notImplemented.
        BaseModel model = toModel(call);
        if (model == null) {
            result.notImplemented();
        } else {
            bleManager.send(model, result);
        }
    }

    /**
     * The model of a device call, its fields taken from the arguments; null for an unknown method.
     */
    private static BaseModel toModel(MethodCall call) {
        switch (call.method) {
            case "getProductModel":
                return new ProductModel();
            case "getProductVersion":
                return new ProductVersion();
            case "getProductSerialNumber":
                return new ProductSerialNumber();
            case "getProductAlias":
            case "setProductAlias":
                // The get and set pair share one case, and startsWith("get") sets the direction,
                // so setProductAlias gives isGet false. The alias argument is read for both and is
                // null when absent, which a get request never encodes.
                ProductAlias alias = new ProductAlias(call.method.startsWith("get"));
                alias.setAlias(call.argument("alias"));
                return alias;
            case "getBluetoothName":
            case "setBluetoothName":
                // Same pattern as the alias case: the name argument matters only for
                // setBluetoothName.
                BluetoothName name = new BluetoothName(call.method.startsWith("get"));
                name.setName(call.argument("name"));
                return name;
            case "getUserId":
            case "setUserId":
                UserId userId = new UserId(call.method.startsWith("get"));
                // Checked first because number() throws on a missing key; a request without userId
                // keeps the model's default.
                if (call.hasArgument("userId")) {
                    userId.setUserId(number(call, "userId"));
                }
                return userId;
            case "getConfiguration":
                // A get request carries no fields, so the model keeps its defaults.
                return new Configuration(true);
            case "setConfiguration":
                return toConfiguration(call);
            case "getDeviceStatus":
                return new DeviceStatus();
            case "recovery":
                return new Recovery();
            case "setZero":
                return new SetZero();
            case "moveSteps":
                MoveSteps moveSteps = new MoveSteps();
                // Anything other than Boolean.TRUE, including an absent or null argument, counts
                // as not inward.
                moveSteps.setInward(Boolean.TRUE.equals(call.argument("inward")));
                // steps and position are read without a hasArgument check, so these calls must
                // supply them or number() throws.
                moveSteps.setSteps(number(call, "steps"));
                return moveSteps;
            case "movePosition":
                MovePosition movePosition = new MovePosition();
                movePosition.setPosition(number(call, "position"));
                return movePosition;
            case "stopMove":
                return new StopMove();
            default:
                return null;
        }
    }

    /**
     * An absent argument keeps the model's default.
     */
    private static Configuration toConfiguration(MethodCall call) {
        // false marks a set request, so encode writes the full SET_CONFIG payload.
        Configuration configuration = new Configuration(false);
        if (call.hasArgument("maxSteps")) {
            configuration.setMaxSteps(number(call, "maxSteps"));
        }
        if (call.hasArgument("backlashSteps")) {
            configuration.setBacklashSteps(number(call, "backlashSteps"));
        }
        if (call.hasArgument("backlashPosition")) {
            // Narrowed to int; encode writes it as two hex digits, so only values 0 to 255 fill
            // exactly one byte.
            configuration.setBacklashPosition((int) number(call, "backlashPosition"));
        }
        if (call.hasArgument("speed")) {
            configuration.setSpeed(number(call, "speed"));
        }
        // Each of these four flags is set on every call: an absent or non-true value becomes
        // false, unlike the numeric fields above.
        configuration.setReverse(Boolean.TRUE.equals(call.argument("reverse")));
        configuration.setBeepOnMove(Boolean.TRUE.equals(call.argument("beepOnMove")));
        configuration.setBeepOnStartUp(Boolean.TRUE.equals(call.argument("beepOnStartUp")));
        configuration.setOpenBluetooth(Boolean.TRUE.equals(call.argument("openBluetooth")));
        return configuration;
    }

    /**
     * Dart's codec sends whole numbers as Integer or Long.
     */
    private static long number(MethodCall call, String key) {
        // The key must be present and numeric: a missing key yields null and longValue throws
        // NullPointerException, and a string throws ClassCastException.
        return ((Number) call.argument(key)).longValue();
    }

}
