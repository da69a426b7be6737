/*
 * Adapts screen density so that layouts sized in dp fill a configured reference width, and scales
 * font density by a chosen factor. initOnce makes loadConfig read the integer and bool resources a
 * single time. When adaptation is enabled, initDisplay records the original metrics and the
 * screen's short side. adaptActivity then either writes a computed density into the activity's and
 * application's DisplayMetrics, or copies the stored original metrics back. On MIUI-style
 * Resources it also writes to a reflected mTmpMetrics copy. The static config fields and the
 * singleton's density are shared by every call.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class AutoScrUtil {

	public static AutoScrUtil instance=null;
	public static int defaultScrSize=0;//参考屏幕dp尺寸
	public static int defaultScrMaxDp=0;//超过此宽度的按此值设置dp
	public static int defaultScrMaxWdp=0;//此值及以上尺寸，按照defaultScrMaxDp设置dp
	
	
	public static float fontScale=1f;//字体的比例，小字体也会改变，但此处主要用于设置scaledDensity,即字体相关的比例值
	
	public static boolean enableAutoSet=false;//是否启用屏幕自适应功能
	
	public static boolean enableAutoLevel=false;//是否通过缩放来处理界面，否则只调整系统相关
	
	public Field mTmpMetricsField;
	
	public static AutoScrUtil getInstance(){
		if(instance==null) instance=new AutoScrUtil();
		return instance;
	}

	
	/**
	 * 是否miui 开发的系统，适用于miui开发的系统可能需要特殊处理
	 */
	public boolean isMiui=false;

	public float density=0;//如果用户指定了屏幕尺寸，这里将保存缩放系数
	public float scaledDensity=0;//如果用户指定了屏幕尺寸,这里将保存scaledDensity即字体相关的缩放系数
	public DisplayMetrics baseMetrics;//标准的DisplayMetrics，一般认为这是系统原始尺寸
	public float screenDp;// 当前屏幕的此代码尺寸的Dp值
	public float screenSize;//当前屏幕的此代码尺寸的px值
	
	public static enum FontSize{
		small,//最小
		normal,//普通
		big,//大
		morebig,//更大
		;
		
		public static FontSize[] getAll(){
			return new FontSize[]{small,normal,big,morebig};
		}
	}
	/**
	 * 设置字体尺寸，需在Activity的OnCreate之前调用，例如：Application的onCreate中调用
	 * @param fs 字体尺寸
	 */
	public static void setFontSize(FontSize fs){
		// Only scaledDensity is affected; for example, big on a density of 3 gives 3 * 1.15 =
		// 3.45.
		if(fs==FontSize.small) fontScale=0.85f;
		else if(fs==FontSize.big) fontScale=1.15f;
		else if(fs==FontSize.morebig) fontScale=1.3f;
		else fontScale=1f;//默认
	}
	
	public static void setScaledDensity(DisplayMetrics dm,float scaledDensity){
		if(dm==null)return;
		dm.scaledDensity=scaledDensity;
	}
	
	public static void setDensity(DisplayMetrics dm,float density,float scaledDensity){
		if(dm==null)return;
		dm.density=density;
		dm.scaledDensity=scaledDensity;
	}
	
	public static void copyMetrics(DisplayMetrics dstDm,DisplayMetrics srcDm){
		if(dstDm==null||srcDm==null)return;
		dstDm.setTo(srcDm);
	}
	
	/**
	 * 通过反射读取MIUI等系统Resources中的mTmpMetrics
	 */
	public final DisplayMetrics getTmpMetrics(Resources r){
		// A null result here is harmless, because every setter in this class ignores a null
		// DisplayMetrics.
		if(!isMiui) return null;
		if(mTmpMetricsField==null) return null;
		try {
			return (DisplayMetrics)mTmpMetricsField.get(r);
		} catch (Exception e) {
		}
		return null;
	}
	
	public boolean initialized=false;
	public final void initOnce(Context cxt){
		// loadConfig sets initialized itself, so even a failed load is never retried.
		if(initialized)return;
		
		loadConfig(cxt);
	}
	
	public final void initDisplay(Context cxt){
		// The check matches the simple class name of the Resources subclass, and only these two
		// names turn on the mTmpMetrics path.
		if("MiuiResources".equals(cxt.getResources().getClass().getSimpleName())||"XResources".equals(cxt.getResources().getClass().getSimpleName())){
			isMiui=true;//MIUI系统测试
			try {
				mTmpMetricsField = Resources.class.getDeclaredField("mTmpMetrics");
				mTmpMetricsField.setAccessible(true);
			} catch (Exception e) {
				mTmpMetricsField=null;
			}
		}
			
		Display display = ((WindowManager)cxt.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();  
	    DisplayMetrics metrics = new DisplayMetrics();  
	    display.getMetrics(metrics);  
	    
	    baseMetrics=new DisplayMetrics();
	    baseMetrics.setTo(metrics);
	    
	    
		// Uses the shorter side so orientation doesn't matter; for example, 1080 px at density 3
		// gives screenDp 360.
		screenSize=Math.min(metrics.widthPixels, metrics.heightPixels);
		screenDp=screenSize/metrics.density;
	}
	/**
	 * 加载配置信息
	 */
	public void loadConfig(Context context){
		initialized=true;
		Resources r=context.getResources();
		try{
			
			String pkg=context.getPackageName();
			// getIdentifier yields 0 for an undefined name, so the lookup throws and the catch
			// below resets every setting to off.
			defaultScrSize=r.getInteger(r.getIdentifier("default_scr_size", "integer", pkg));
			defaultScrMaxDp=r.getInteger(r.getIdentifier("default_scr_maxdp", "integer", pkg));
			defaultScrMaxWdp=r.getInteger(r.getIdentifier("default_scr_maxWdp", "integer", pkg));
			enableAutoSet=r.getBoolean(r.getIdentifier("enable_autoset", "bool", pkg));
			enableAutoLevel=r.getBoolean(r.getIdentifier("enable_autolevel", "bool", pkg));
		}
		catch (Exception e) {
			defaultScrSize=defaultScrMaxDp=defaultScrMaxWdp=0;
			enableAutoSet=enableAutoLevel=false;//某些原因（例如：没有配置）可能会获取不到配置，则按默认处理
		}
		
		// Display metrics are captured here only when adaptation is on; adaptActivity captures
		// them later for a first activity if they are still missing.
		if(enableAutoSet){initDisplay(context);}
	}
	
	/**
	 * 调整activity窗口的缩放，主要用于启用一些适配功能后，新的activity窗口尺寸自动变化
	 * @param act Activity实例
	 * @param isFirst 是否是第一次，这用于采用获取当前屏幕尺寸做计算参考时设定density相关变量，如果activity不是第一次，则使用以记录的density值
	 * @param widthAdapter 根据宽度调整(如果activity对于宽度变化敏感，可能需要设置为true）
	 */
	public void adaptActivity(Activity act,boolean isFirst,boolean widthAdapter){

		initOnce(act);
		// Without adaptation only scaledDensity changes, computed as the current density times
		// fontScale.
		if(!enableAutoSet){
			if(fontScale!=1f){
				Resources res=act.getResources();
				Resources appres=act.getApplication().getResources();
				float val=res.getDisplayMetrics().density*fontScale;
	
				setScaledDensity(res.getDisplayMetrics(), val);
				setScaledDensity(appres.getDisplayMetrics(), val);
				
	
				setScaledDensity(getTmpMetrics(res), val);
				setScaledDensity(getTmpMetrics(appres), val);
			}
			return;
		}
		
		
		if(isFirst&&baseMetrics==null){
			initDisplay(act);
		}
		
		Resources res=act.getResources();
		Resources appres=act.getApplication().getResources();
		// A first activity with a reference size gets the scaled density, and every other call
		// restores the original metrics.
		if(isFirst&&defaultScrSize>0){
			// density is cached, so later first activities reuse it and only scaledDensity picks
			// up a new fontScale.
			if(density==0){
				float rate=defaultScrSize;
				if(widthAdapter){
					// With width adaptation, screens at or above defaultScrMaxWdp dp use
					// defaultScrMaxDp as the reference, those between the two sizes grow linearly,
					// and narrower ones keep defaultScrSize.
					if(screenDp>=defaultScrMaxWdp){
						rate=defaultScrMaxDp;
					}else if(screenDp>defaultScrSize){//按比例于最大尺寸增大
							// Linear growth between defaultScrSize and defaultScrMaxDp, e.g. size
							// 360, maxDp 480, maxWdp 600, screenDp 480: rate = 120*120/240+360 = 420.
							rate=(screenDp-defaultScrSize)*(defaultScrMaxDp-defaultScrSize)/(defaultScrMaxWdp-defaultScrSize)+defaultScrSize;
					}
				}
				// Maps the short side onto rate dp; for example, 1080 px with rate 360 gives
				// density 3, and with rate 420 about 2.57.
				density=screenSize/rate;
			}
			
			scaledDensity=density*fontScale;
			setDensity(res.getDisplayMetrics(), density, scaledDensity);
			setDensity(appres.getDisplayMetrics(), density, scaledDensity);
			
			setDensity(getTmpMetrics(res), density, scaledDensity);
			setDensity(getTmpMetrics(appres), density, scaledDensity);
			
		}else{
			// Without captured metrics, the framework defaults are restored instead.
			if(baseMetrics==null){
				baseMetrics=new DisplayMetrics();
				baseMetrics.setToDefaults();
			}
			copyMetrics(res.getDisplayMetrics(), baseMetrics);
			copyMetrics(appres.getDisplayMetrics(), baseMetrics);
			copyMetrics(getTmpMetrics(res), baseMetrics);
			copyMetrics(getTmpMetrics(appres), baseMetrics);
		}
	}
	

}
