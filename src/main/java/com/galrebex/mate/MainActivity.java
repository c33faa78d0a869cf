/*
 * Hosts the Flutter UI; when the engine is configured it registers the generated plugins first and
 * then the app's own FlutterPluginReceive, which carries the Bluetooth method channels.
 */
package com.galrebex.mate;

import android.os.Bundle;

import com.galrebex.mate.domain.FlutterPluginReceive;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        //注册要使用的插件
        flutterEngine.getPlugins().add(new FlutterPluginReceive());
    }
}
