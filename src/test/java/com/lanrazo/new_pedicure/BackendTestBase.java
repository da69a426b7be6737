package com.lanrazo.new_pedicure;

import android.app.Application;

import com.comm.androidutil.ApplicationUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.mode.CheckRecordIdMode;
import com.lanrazo.stub.backend.BackendStub;
import com.lanrazo.stub.qiniu.QiniuStub;
import com.obdeto.eco.app.protobuf.RecordDataProto.RecordData;
import com.rentarex.CheckService;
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

    /** A check of this person uploaded as the check screen sends it: one finger sample of this reading. */
    protected static BaseResponse<CheckRecordIdMode> check(String userid, int reading) {
        return CheckService.sendCheckData(RecordData.newBuilder().setUserid(userid).addAdatalist(RecordData.AssessedData.newBuilder()
                .setItemid("i1").setItemtype(1).addSamples(RecordData.AssessedData.FingerSample.newBuilder().setOne(reading))).build().toByteArray());
    }

    @After
    public void stopBackend() throws Exception {
        Screens.awaitThreads();
        backend.stop();
    }
}
