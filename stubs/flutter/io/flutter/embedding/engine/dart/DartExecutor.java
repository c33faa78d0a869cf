// Stand-in for Flutter's DartExecutor (the Flutter engine is not served by any registry). No Dart
// code runs: the host plays Dart's side with setDartHandler and callFromDart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> javaHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        setHandler(javaHandlers, channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(dartHandlers.get(channel), call, result);
    }

    /** Dart's side: sets what receives the calls that Java sends on channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        setHandler(dartHandlers, channel, handler);
    }

    /** Dart's side: calls the Java handler of channel, as invokeMethod in Dart does. */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(javaHandlers.get(channel), call, result);
    }

    /**
     * Not part of Flutter's DartExecutor; it lets the host read the Java handler of channel.
     */
    public MethodChannel.MethodCallHandler getMessageHandler(String channel) {
        return javaHandlers.get(channel);
    }

    private static void setHandler(Map<String, MethodChannel.MethodCallHandler> handlers, String channel,
                                   MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A channel with no handler answers as not implemented, as Flutter's missing plugin does. */
    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result result) {
        // Handlers run at once on the caller's thread, whereas Flutter delivers channel messages
        // asynchronously.
        if (handler != null) {
            handler.onMethodCall(call, result);
        } else if (result != null) {
            result.notImplemented();
        }
    }
}
