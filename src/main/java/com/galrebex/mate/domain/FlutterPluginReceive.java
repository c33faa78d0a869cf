package com.galrebex.mate.domain;

import android.app.Activity;
import android.content.Context;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Bridge between Dart and the device code. CHANNEL takes calls from Flutter and SEND_CHANNEL
 * carries data to Flutter. Both exist only between engine attach and detach.
 */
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
    /**
     * These names must match the channel names used on the Dart side. Changing them here alone
     * cuts off communication.
     */
    public static String CHANNEL = "com.mo.kong/ble";
    public static String SEND_CHANNEL = "com.mo.kong/receive";

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        Log.d("onAttachedToEngine", "onAttachedToEngine");
        onAttachedToEngine(flutterPluginBinding.getApplicationContext(),
                flutterPluginBinding.getBinaryMessenger());
    }

    //Android 与 flutter通信桥
    private void onAttachedToEngine(Context applicationContext, BinaryMessenger messenger) {
        this.applicationContext = applicationContext;
        // methodChannel is static, so the engine that attached most recently owns the one shared
        // instance.
        methodChannel = new MethodChannel(messenger, CHANNEL);
        methodChannel.setMethodCallHandler(this);
        // No handler is set on mSendChannel, so it only sends to Flutter and never receives calls.
        mSendChannel = new MethodChannel(messenger, SEND_CHANNEL);
    }

    private void onAttachedToEngine(Context applicationContext, BinaryMessenger messenger, Activity activity) {
        this.applicationContext = applicationContext;
        methodChannel = new MethodChannel(messenger, CHANNEL);
        mSendChannel = new MethodChannel(messenger, SEND_CHANNEL);
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Assumes onAttachedToEngine ran first. If methodChannel is null here, teardown throws.
        teardownChannel();
        Log.d("onDetachedFromEngine", "onDetachedFromEngine");
    }

    //断开通信
    private void teardownChannel() {
        // The handler is cleared before the channel is dropped, so the engine stops delivering
        // calls to this instance.
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        mSendChannel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        activityPluginBinding.getActivity().getApplication();
        // Only the activity reference is kept. The detach and reattach callbacks below only log
        // and leave it as is.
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

    }

}
