/*
 * Runs a barcode scan through the HMS Scan Kit and hands the decoded text back to the caller.
 * onCreate collects any missing camera and image-reading permissions. If some are missing it
 * requests them, and otherwise it starts scanning at once. onRequestPermissionsResult resumes the
 * scan once the camera is allowed. startScan opens the Scan Kit screen, and onActivityResult turns
 * its answer into this activity's result: a "data" string extra on success, or RESULT_CANCELED
 * otherwise, before finishing.
 */
package cn.brametra.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.List;

public class HuaweiScanAct  extends Activity {
	private final static int REQUEST_CODE_SCAN = 13579;
	private final static int REQUEST_CODE_PERMISSION = 24680;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		List<String> perms=new ArrayList<>();
		int sdk= Build.VERSION.SDK_INT;
		if (checkSelfPermission(Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED) {
			perms.add(Manifest.permission.CAMERA);
		}
		// API 33 and above need READ_MEDIA_IMAGES, while older releases need READ_EXTERNAL_STORAGE
		// instead.
		if (sdk>=Build.VERSION_CODES.TIRAMISU){
			if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)!=PackageManager.PERMISSION_GRANTED) {
				perms.add(Manifest.permission.READ_MEDIA_IMAGES);
			}
		}else{
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
				perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		}
		// When anything is missing, scanning waits for the permission callback rather than
		// starting here.
		if (!perms.isEmpty()){
			requestPermissions(perms.toArray(new String[0]),REQUEST_CODE_PERMISSION);
			return;
		}
		startScan();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode==REQUEST_CODE_PERMISSION){
			// Only the camera grant decides the outcome, so a denied storage permission still lets
			// the scan start.
			if (checkSelfPermission(Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED) {
				startScan();
			}else{
				Toast.makeText(this, "需要相机权限才能使用扫码功能", Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
		
	}
	public final void startScan(){
		// Bit flags combined with OR limit decoding to QR, Code 128, EAN-13, EAN-8 and UPC-A.
		int type= HmsScan.QRCODE_SCAN_TYPE| HmsScan.CODE128_SCAN_TYPE | HmsScan.EAN13_SCAN_TYPE | HmsScan.EAN8_SCAN_TYPE | HmsScan.UPCCODE_A_SCAN_TYPE;
		ScanUtil.startScan(this,REQUEST_CODE_SCAN,
				new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(type).create());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case REQUEST_CODE_SCAN:{
				// A cancel, a missing extra or a null original value all fall through to
				// RESULT_CANCELED.
				if(resultCode == Activity.RESULT_OK && data!=null){
					HmsScan res=data.getParcelableExtra(ScanUtil.RESULT);
					if(res!=null && res.getOriginalValue()!=null){
						Intent dataRet=new Intent();
						dataRet.putExtra("data",res.getOriginalValue());
						setResult(Activity.RESULT_OK,dataRet);
						finish();
						return;
					}
				}
				setResult(Activity.RESULT_CANCELED);
				finish();
				return;
			}
		}
	}
}
