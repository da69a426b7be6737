/*
 * Launches album and camera intents under two request codes, reads a picked image's file path from
 * the result, and plays or records audio files with MediaPlayer and MediaRecorder. startRecord
 * stores its start time in a static field that stopRecord subtracts, so only one recording at a
 * time gets a correct duration.
 */
package com.comm.androidutil;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class CamereRecordUtil {
	/**
	 * Request codes for startActivityForResult; compare them with requestCode in onActivityResult.
	 */
	public static int getImageFromAlbum=8772;
	public static int getImageFromCamera=8773;
	
	private static CamereRecordUtil camereRecordUtil;
	public static CamereRecordUtil getCamereRecordUtil(){
		if(camereRecordUtil==null){camereRecordUtil=new CamereRecordUtil();}
		return camereRecordUtil;
	}
	public static void getImageFromAlbum(Activity activity) {
		// 打开相册
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try{
			activity.startActivityForResult(intent, getImageFromAlbum);
		}catch(Exception ex){
		}
	}
	/**
	 * Returns 1 when the parent directory cannot be created, 0 once the capture activity is
	 * launched, and -1 if launching throws; EXTRA_OUTPUT tells the camera to write the photo to
	 * filePath.
	 */
	public static int getImageFromCamera(Activity activity,String filePath) {
		// 打开相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f=new File(filePath);
		
		File dir = f.getParentFile();

        if (!dir.exists() && !dir.mkdirs())
        {
            //目录创建失败
        	return 1;
        }
		
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		try{
			activity.startActivityForResult(intent, getImageFromCamera);
			return 0;
		}catch(Exception ex){
			return -1;
		}
	}
	/**
	 * Reads the file path from the media DATA column of the first row for the Uri carried by data.
	 */
	public static String getImageFromResult(Intent data,Activity activity) {
		Uri uri = data.getData();
		Cursor cursor = activity.managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	/**
	 * Prepares synchronously before starting; on failure the player is released and null is
	 * returned. The caller frees a returned player with stopAudio.
	 */
	public static MediaPlayer playAudio(String filePath){
		MediaPlayer mPlayer=new MediaPlayer();
		try {  
			mPlayer.setDataSource(filePath);  
			mPlayer.prepare();  
			mPlayer.start();  
			return mPlayer;
		} catch (Exception e) {  
			mPlayer.release();
		} 
		return null;
	}
	public static void stopAudio(MediaPlayer mPlayer){
		if(mPlayer!=null){mPlayer.release();}
	}
	private static long startRecordTime;
	/**
	 * Source, format, output file and encoder must be set before prepare, and prepare must come
	 * before start. Either failure releases the recorder and returns null, and a start failure
	 * also shows a toast.
	 */
	public static MediaRecorder startRecord(String filePath){
		MediaRecorder mRecorder=new MediaRecorder();
		try{
			//MediaRecorder.AudioSource.MIC是麦克风
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			//OutputFormat.DEFAULT是默认的格式，需要其他的格式另外设置~
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setOutputFile(filePath);
			// 设置音频编码
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.prepare();
		}catch(Exception ex){
			try{
				mRecorder.release();
			}catch(Exception e){
				
			}
			return null;
		}
		try{
			mRecorder.start();
			startRecordTime=System.currentTimeMillis();
		}catch(Exception ex){
			try{
				mRecorder.release();
			}catch(Exception e){
				
			}
			LogUtil.showToast("录音失败,录音功能不可用");
			return null;
		}
		return mRecorder;
	}
	/**
	 * Returns milliseconds since the last successful startRecord, or -1 for null. Stop errors are
	 * ignored, and release still runs.
	 */
	public static long stopRecord(MediaRecorder mRecorder){
		if(mRecorder!=null){
			long elapsed=System.currentTimeMillis()-startRecordTime;
			try{mRecorder.stop();  mRecorder.reset();}catch(Exception ex){}
			try{mRecorder.release();}catch(Exception ex){}
			return elapsed;
		}else{
			return -1;
		}
	}
}
