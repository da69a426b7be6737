// Stand-in for the RongCloud sight kit's io.rong.sight.record.SightRecordActivity (the SDK is not
// served by the registry): the video recorder. The camera is not rebuilt: it returns no recording.
package io.rong.sight.record;

import android.app.Activity;
import android.os.Bundle;

public class SightRecordActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
