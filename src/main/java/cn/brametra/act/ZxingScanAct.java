/*
 * Shows a full-screen ZXing camera view that accepts only QR codes, and returns the first decoded
 * text as a "data" extra. A camera permission request through PermissionRequest2 runs on every
 * onStart. Its success callback starts the camera and the scan rectangle, while a failure closes
 * the activity. onStop stops the camera and onDestroy releases the view. A light button toggles
 * the flashlight and is shown when the camera reports a dark scene.
 */
package cn.brametra.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.comm.androidview.BaseAct;
import com.example.administrator.zxinglibrary.R;

import app.permission.PermissionRequest2;

public class ZxingScanAct extends Activity implements QRCodeView.Delegate {
	public ZXingView scanView;


	public View lightView;

	public PermissionRequest2 checker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_zxing_scan);
		BaseAct.setFullScr(this);
		scanView=findViewById(R.id.zxingview);
		scanView.setDelegate(this);
		scanView.setType(BarcodeType.ONLY_QR_CODE,null);

		findViewById(R.id.scan_ic_back).setOnClickListener(v ->onBackClick(v));
		lightView=findViewById(R.id.scan_ic_light);
		lightView.setOnClickListener(v -> onLightClick(v));

		// The checker is only built here and request2 is called from onStart, so the request
		// repeats on each return to the foreground after onStop stopped the camera.
		checker=PermissionRequest2.requestCamera(this, new PermissionRequest2.PermissionCallback() {
			@Override
			public void success() {
				getScanView(ZxingScanAct.this).startCamera();
				getScanView(ZxingScanAct.this).startSpotAndShowRect();
			}

			@Override
			public void fail() {
				finish();
			}
		});

	}

	@Override
	public void onDestroy() {

		scanView.onDestroy();

		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();

		checker.request2();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		PermissionRequest2.dispatchActivityResults(requestCode,checker);
	}

	@Override
	public void onStop() {
		scanView.stopCamera();
		super.onStop();
	}

	//点击返回按钮
	public final void onBackClick(View v){
		finish();
	}


	//点击灯光开关
	public final void onLightClick(View v){
		toggleLight();
		 
	 }

	public final void toggleLight(){

		// The selected state of lightView tracks whether the flashlight is on, and each click
		// flips both.
		if(lightView.isSelected()){
			lightView.setSelected(false);

			scanView.closeFlashlight();
		}else{
			lightView.setSelected(true);

			scanView.openFlashlight();
		}
	}


	@Override
	public void onCameraAmbientBrightnessChanged(boolean isDark) {

		String tipText = scanView.getScanBoxView().getTipText();
		String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
		if (isDark) {

			lightView.setVisibility(View.VISIBLE);

			// The tip is appended only once, so repeated dark reports don't stack it.
			if (!tipText.contains(ambientBrightnessTip)) {
				scanView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
			}
		} else {

			// Keeps the button visible while the flashlight is on so it can still be switched off.
			if(!lightView.isSelected()){
				lightView.setVisibility(View.GONE);
			}

			if (tipText.contains(ambientBrightnessTip)) {
				// Cuts off the tip and anything after it, restoring the text from before it was
				// added.
				tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
				scanView.getScanBoxView().setTipText(tipText);
			}
		}
	}
	@Override
	public void onScanQRCodeOpenCameraError() {

	}
	
	public static ZXingView getScanView(ZxingScanAct act){
		return act.scanView;
	}

	@Override
	public void onScanQRCodeSuccess(String result) {


		scanView.stopSpot();

		Intent intent=new Intent();
		intent.putExtra("data", result);
		setResult(Activity.RESULT_OK,intent);
		finish();
	}

	/**
	 * Starts HuaweiScanAct with request code 2666; both activities put their text under "data",
	 * which getResultData reads back.
	 */
	public static void startScan(Activity act) {
		act.startActivityForResult(new Intent(act, HuaweiScanAct.class), 2666);
	}

	public	static String getResultData(Intent data) {
		if(data==null) return null;
		return data.getStringExtra("data");
	}

}
