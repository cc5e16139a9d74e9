/*
 * Checks a plugin through the path a host uses. A method is found by its YFunction name and
 * invoked reflectively, and its result reaches the static listener. Then getPropertie reads the
 * plugin's settings file.
 */
package com.renvanex.ymnsdk.feature;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.ymngvoice.YmnGVoiceInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YmnPluginWrapperTest {

    @Test
    public void functionReachedByNameSendsResultToHostWithPropertiesRead() throws Exception {
        List<String> results = new ArrayList<>();
        YmnPluginWrapper.setResultListener((plugin, code, message) -> results.add(code + " " + message));
        YmnGVoiceInterface plugin = new YmnGVoiceInterface();
        plugin.onInit(Robolectric.buildActivity(Activity.class).setup().get());
        for (Method method : plugin.getClass().getMethods()) {
            YFunction function = method.getAnnotation(YFunction.class);
            if (function != null && function.name().equals("initGVoice")) {
                // initGVoice takes one string, the user id.
                method.invoke(plugin, "u1");
            }
        }
        plugin.onDestroy();
        // The value comes from ymnsdk.properties, since no system property of that name is set
        // here.
        assertEquals("1234567890", plugin.getPropertie("ymngvoice_appId"));
        // Exactly one result, code 0, has arrived by the time the calls above return; the list is
        // read without idling the looper.
        assertEquals("[0 引擎初始化成功]", results.toString());
    }
}
