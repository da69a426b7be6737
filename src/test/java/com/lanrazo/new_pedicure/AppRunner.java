package com.lanrazo.new_pedicure;

import android.app.Application;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric's runner, with one difference: while the manifest's Application class
 * (ProjAppliction) is not yet in the build, a plain Application stands in so that the screens that
 * are in the build still start. Once it is built, the manifest's Application is used as is.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(GlobalConfigProvider.class, AppRunner::globalConfig).build());
    }

    private static Config globalConfig() {
        Config config = Config.Builder.defaults().build();
        try {
            Class.forName("com.lanrazo.new_pedicure.activity.base.ProjAppliction", false, AppRunner.class.getClassLoader());
            return config;
        } catch (ClassNotFoundException e) {
            return new Config.Builder(config).setApplication(Application.class).build();
        }
    }
}
