package com.lanrazo.new_pedicure;

import android.app.Application;

import com.comm.androidutil.ApplicationUtil;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.stub.backend.BackendStub;
import com.lanrazo.stub.qiniu.QiniuStub;
import com.rentarex.Constants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Screens against the backend stand-in: the app's URL settings point at it for each test. */
public abstract class BackendTestBase {
    protected BackendStub backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationUtil.saveApplication(app);
        backend = BackendStub.start(0);
        Constants.setUrl(backend.url());
        Constants.setUrlLogin(backend.url());
        QiniuStub.pointSdk(backend.url());
    }

    @After
    public void stopBackend() throws Exception {
        Screens.awaitThreads();
        backend.stop();
    }
}
