// Stand-in for Flutter's BinaryMessenger (the Flutter engine is not served by any registry).
// Messages pass as plain Java objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets the Java handler of calls that Dart makes on channel; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from Java to Dart on channel; result, when given, gets Dart's answer. */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
