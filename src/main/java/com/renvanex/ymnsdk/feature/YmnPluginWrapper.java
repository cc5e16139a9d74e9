package com.renvanex.ymnsdk.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Base of every plugin. The host calls onInit with its Activity, forwards activity results and
 * lifecycle events, and receives every sendResult through the one ResultListener it sets.
 */
public abstract class YmnPluginWrapper {

    /** What the host implements to receive plugin results. */
    public interface ResultListener {
        void onResult(YmnPluginWrapper plugin, int code, String message);
    }

    private static volatile ResultListener resultListener;

    private static Properties properties;

    private Context context;

    public static void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void onInit(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return (Activity) context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void sendResult(int code, String message) {
        ResultListener listener = resultListener;
        if (listener != null) {
            listener.onResult(this, code, message);
        }
    }

    /**
     * Reads a plugin property from ymnsdk.properties; a system property of the same name
     * overrides it.
     */
    public String getPropertie(String key) {
        synchronized (YmnPluginWrapper.class) {
            if (properties == null) {
                properties = new Properties();
                try (InputStream in = YmnPluginWrapper.class.getResourceAsStream("/ymnsdk.properties")) {
                    if (in != null) {
                        properties.load(in);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return System.getProperty(key, properties.getProperty(key));
    }

    public abstract String getPluginId();

    public abstract String getPluginName();

    public abstract int getPluginVersion();

    public abstract String getSdkVersion();
}
