/*
 * Decodes Android bitmaps from files, resources, assets, streams and Base64 text, resizes or crops
 * them to a target size, and encodes them back to JPEG or PNG bytes, Base64 text or files. File
 * and resource loads use two BitmapFactory passes: a bounds-only pass feeds a sample-size
 * calculation, then a sampled pass decodes the pixels. Most loaders then call getThumb(Bitmap,
 * LoadType, float, float, int), which applies EXIF rotation and one of the LoadType fit, stretch,
 * crop or tile rules. createScaleBitmap, getRoundBitmapByShader and saveBitmap recycle the bitmap
 * they receive, so callers must not draw that input afterwards.
 */
package com.comm.androidutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtil {
    /**
     * Each constant picks a branch in getThumb(Bitmap, LoadType, float, float, int); center is
     * replaced there by height_center or width_center before branching, and a null value makes
     * getThumb return null.
     */
    public enum LoadType{
        width_top,//将图片缩放为宽度等于大小，高度无所谓
        width_bottom,//将图片缩放为宽度等于大小，高度无所谓
        width_center,//将图片缩放为宽度等于大小，高度无所谓
        height_left,//将图片缩放为高度相等
        height_right,//将图片缩放为高度相等
        height_center,//将图片缩放为高度相等
        height_full,//将图片缩放为高度相等
        hold,//在目标大小以内显示全图
        scale,//在目标大小以内尽量显示全图
        center;//自动选择width_center或height_center模式
    }

    /**
     * Decodes the URL-safe Base64 alphabet, which uses '-' and '_' in place of '+' and '/', after
     * stripping any data-URI header; a null string, bad Base64 or undecodable bytes all end in
     * null rather than an exception.
     */
    public static Bitmap base64SafeToBitmap(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] imageBytes = Base64.decode(getBase64ImgStr(base64), Base64.URL_SAFE);
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }catch(Exception e) {

        }
        return bitmap;
    }

    /**
     * Same as base64SafeToBitmap but with the standard Base64 alphabet.
     */
    public static Bitmap base64ToBitmap(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] imageBytes = Base64.decode(getBase64ImgStr(base64), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }catch(Exception e) {

        }
        return bitmap;
    }

    /**
     * Photos become JPEG at quality 85; otherwise PNG is used, which is lossless and ignores the
     * quality argument.
     */
    public static byte[] bitmapToArray(Bitmap bitmap, boolean isPhoto){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if(isPhoto) {
            bitmap.compress(CompressFormat.JPEG, 85, baos);
        } else {
            bitmap.compress(CompressFormat.PNG, 85, baos);
        }
        byte[] bitmapBytes=baos.toByteArray();
        return bitmapBytes;
    }

    /**
     * outWidth and outHeight must already be filled by a bounds-only decode; on a fresh Options
     * both are 0, so the result is 1 for any positive request.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.e("calculateInSampleSize", width + "x" + height + "," + reqWidth + "x" + reqHeight);
        return calculateInSampleSize(width, height, reqWidth, reqHeight);
    }

    /**
     * Returns 1 unless the source exceeds the request on at least one side. Example: 4000x3000 for
     * 1000x1000 gives widthRatio round(4.0)=4 and heightRatio round(3.0)=3, so 3; 1500x1500 for
     * 1000x1000 gives round(1.5)=2 on both axes.
     */
    public static int calculateInSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = srcHeight;
        final int width = srcWidth;
        int outSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            outSize = Math.min(heightRatio, widthRatio);
        }
        return outSize;
    }

    /**
     * Fills a rounded rect whose side is min(width, height) and whose corner radius is half that
     * side, so a circle anchored at the top-left corner is drawn through a shader of the source;
     * the rest of the ARGB_4444 result, which keeps the source's full size, stays transparent.
     * Null input returns null.
     */
    public static Bitmap circleBitmap(Bitmap source) {
        if(null == source) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int radius = w > h ? h : w;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, TileMode.CLAMP, TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, radius, radius);
        canvas.drawRoundRect(rect, radius / 2, radius / 2, paint);
        
        // The shader samples source only while drawRoundRect runs, so source is handed to
        // MemCacheUtil.recycleBitmap only after drawing.
        MemCacheUtil.recycleBitmap(source);
        return result;
    }

    /**
     * Stretches src to exactly dstWidth x dstHeight, ignoring aspect ratio, and filters only when
     * enlarging horizontally. createScaledBitmap can return src itself when the size already
     * matches, so src is recycled only when a new bitmap came back; otherwise the caller would
     * receive a recycled bitmap.
     */
    private static Bitmap createScaleBitmap(Bitmap src, int dstWidth, int dstHeight){
        Bitmap output = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, src.getWidth() < dstWidth);
        if (src != output) {
            src.recycle();
        }
        return output;
    }

    /**
     * Scales uniformly by the smaller ratio so the result fits inside the request. Example:
     * 1000x500 into 200x200 gives scalex 0.2 and scaley 0.4, so 0.2 is used and the result is
     * 200x100. The input is not recycled here.
     */
    public static Bitmap decodeSampledBitmap(Bitmap bitmap, int reqWidth,
                                             int reqHeight) {
        Matrix matrix = new Matrix();
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        float scalex = ((float) reqWidth) / srcWidth;
        float scaley = ((float) reqHeight) / srcHeight;
        if (scalex > scaley) {
            matrix.setScale(scaley, scaley);
        } else {
            matrix.setScale(scalex, scalex);
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight,
                matrix, true);
        return bitmap;
    }

    /**
     * The bounds-only pass fills outWidth and outHeight without allocating pixels. The sampled
     * pass then loads a reduced image, which createScaleBitmap stretches to exactly reqWidth x
     * reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath,
                                                     int reqWidth, int reqHeight) {
        // 先取出原图的属性
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 计算inSampleSize的值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // 用上面计算出来的inSampleSize的值根据图片真实大小加载出来的图片大小最接近目标大小
        options.inJustDecodeBounds = false;

        // inJustDecodeBounds must be false by this point, or decodeFile would again return no
        // pixels; a file that cannot be decoded yields null.
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        if (bm == null) {
            return null;
        }
        return createScaleBitmap(bm, reqWidth, reqHeight);
    }

    /**
     * Uses the same two-pass sampled decode for a drawable resource but returns the sampled bitmap
     * as is, so its size is only near the request rather than stretched to it.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {
        // 先取出原图的属性
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // 计算inSampleSize的值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // 用上面计算出来的inSampleSize的值根据图片真实大小加载出来的图片大小最接近目标大小
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Strips a data-URI header, so "data:image/png;base64,AAAA" becomes "AAAA". A string that does
     * not start with "data", or that lacks the "base64," marker, passes through unchanged. Null
     * throws, and the callers catch it.
     */
    private static String getBase64ImgStr(String imgStr){
        if(imgStr.startsWith("data")) {
            String[] imgStrArr = imgStr.split("base64,");
            if(imgStrArr.length>1) {
                return imgStrArr[1];
            }
        }
        return imgStr;
    }

    /**
     * Decodes only the text between the first and second commas, using the standard alphabet. With
     * no comma the index lookup throws, and null is returned.
     */
    public static Bitmap getBase64StrImage(String imgStr){
        try {
            String base64String=imgStr.split(",")[1];
            byte[] imageBytes = Base64.decode(base64String, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }catch(Exception e) {

        }
        return null;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees for getThumb. An unreadable file, a
     * missing tag (read as -1), normal orientation and the mirrored orientations all yield 0.
     */
    public static int getExifOrientation(String imgPath) {
        ExifInterface oldExif = null;
        try {
            oldExif = new ExifInterface(imgPath);
        } catch (Exception e) {

        }
        int rotateDegree = 0;
        if (oldExif != null) {
            // 读取EXIF信息
            int orientation = oldExif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotateDegree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotateDegree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotateDegree = 270;
                        break;
                }
            }
        }
        return rotateDegree;
    }

    /**
     * Stretches bitmap to outWidth x outHeight through the shader's local matrix, scaling each
     * axis independently. It then fills a rounded rect inset by borderWidth on every side, so the
     * margin outside that rect stays transparent in the ARGB_8888 output. The input is recycled
     * before returning.
     */
    public static Bitmap getRoundBitmapByShader(final Bitmap bitmap, final int outWidth,
                                                final int outHeight, final int radius, final int borderWidth, final int borderColor) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float widthScale = outWidth * 1f / width;
        float heightScale = outHeight * 1f / height;
        Matrix matrix = new Matrix();
        matrix.setScale(widthScale, heightScale);
        // 创建输出的bitmap
        Bitmap desBitmap = Bitmap.createBitmap(outWidth, outHeight,
                Config.ARGB_8888);
        // 创建canvas并传入desBitmap，这样绘制的内容都会在desBitmap上
        Canvas canvas = new Canvas(desBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, TileMode.CLAMP,
                TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        RectF rect = new RectF(borderWidth, borderWidth, outWidth
                - borderWidth, outHeight - borderWidth);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 边框
        if (borderWidth > 0) {
            // The stroke is centred on the inset rect's edge, so half of borderWidth covers the
            // image and half falls in the transparent margin.
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
        bitmap.recycle();
        return desBitmap;
    }

    public static Bitmap getThumb(Context context, int resId, LoadType loadType, float width, float height){
        // Resource images are decoded as RGB_565, which drops transparency, and they are never
        // EXIF-rotated.
        return getThumb(readBitmap(context, resId), loadType, width, height, 0);
    }

    public static String getThumbBase64(String srcPath, int width, int height){
        // LoadType.scale stretches to exactly width x height without keeping the aspect ratio; the
        // result is then encoded as JPEG at quality 90.
        Bitmap bitmap = getThumb(srcPath, LoadType.scale, width, height);
        if(bitmap!=null){
            return toBase64(bitmap);
        }
        return null;
    }

    /**
     * The stream is neither reset nor closed here; the caller keeps ownership of it.
     */
    public static Bitmap inputStreamToBitmap(InputStream sm){
        return BitmapFactory.decodeStream(sm);
    }

    /**
     * Sizes the thumbnail from the view's measured size, so it returns null until the view has
     * been measured with a non-zero width and height.
     */
    public static Bitmap loadBitmap(String path, LoadType loadType, ImageView imageView){
        int w=0,h=0;
        int realWidth = imageView.getMeasuredWidth();
        int realHeight = imageView.getMeasuredHeight();
        if (realWidth > 0 && realHeight > 0) {
            w = realWidth;
            h = realHeight;
        }
        if(w>0 && h>0){
            return getThumb(path, loadType, w, h);
        }
        return null;
    }

    /**
     * Returns {width, height} from a bounds-only decode without loading pixels. {1,1} remains only
     * if decodeFile throws; a file that cannot be decoded instead leaves -1 in both entries, as
     * BitmapFactory reports decode errors.
     */
    public static int[] loadBitmapSize(String path){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inJustDecodeBounds = true;
        int[] size = new int[]{1,1};
        try{
            Bitmap bm = BitmapFactory.decodeFile(path, opts);
            size[0]=opts.outWidth;
            size[1]=opts.outHeight;
            if(bm!=null){
                MemCacheUtil.recycleBitmap(bm);
            }
        }catch (Exception ex){

        }
        return size;
    }

    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses half the memory of ARGB_8888 but has no alpha; any exception during
        // decoding gives null.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // 获取资源图片
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId, opt);
        }catch (Exception e){

        }
        return null;
    }

    public static File saveBitmap(Bitmap bitmap, String path){
        return saveBitmap(bitmap, new File(path));
    }

    public static String toBase64(Bitmap bitmap){
        // Defaults to JPEG at quality 90.
        return toBase64(bitmap, true, (int)(90));
    }


    public static Bitmap getThumb(Context context, String assetPath, LoadType loadType, float width, float height){
        // Asset images load as RGB_565 through readBitmap(Context, String) and get no EXIF
        // rotation.
        return getThumb(readBitmap(context, assetPath), loadType, width, height, 0);
    }

    /**
     * Replaces any existing file with a JPEG at quality 90. Write errors are swallowed, and the
     * File is returned whether or not the write succeeded. After the null or recycled check, the
     * bitmap is recycled on every path.
     */
    public static File saveBitmap(Bitmap bitmap, File file) {
        if(bitmap==null || bitmap.isRecycled()){
            return null;
        }
        FileOutputStream outputStream = null;
        try {
            if(file.exists()){
                file.delete();
            }
            outputStream = new FileOutputStream(file);
            bitmap.compress(CompressFormat.JPEG, 90,outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
        } finally {
            // Closes the stream again in case an exception skipped the close above.
            FileUtil.closeQuietly(outputStream);
        }
        bitmap.recycle();
        return file;
    }

    /**
     * percent has no effect for PNG. Base64.DEFAULT wraps the output with line breaks. A null
     * bitmap or any failure returns null.
     */
    public static String toBase64(Bitmap srcBitmap, boolean isJPG, int percent){
        ByteArrayOutputStream baos= null;
        String out = null;
        try{
            if(srcBitmap!=null) {
                baos = new ByteArrayOutputStream();
                if (isJPG) {
                    srcBitmap.compress(CompressFormat.JPEG, percent, baos);
                } else {
                    srcBitmap.compress(CompressFormat.PNG, percent, baos);
                }
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                out = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
            }
        }catch (Exception e){

        }finally {
            if(baos!=null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (Exception ex) {

                }
            }
        }
        return out;
    }

    /**
     * Samples only when both sides exceed the target, using the smaller rounded ratio. Example:
     * 3000x2000 for 800x600 gives wb=round(3.75)=4 and hb=round(3.33)=3, so be=3. An image larger
     * on only one side, such as 3000x400, loads at full size.
     */
    public static Bitmap getThumb(String srcPath, LoadType loadType,  float width, float height ){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int imgw=opts.outWidth;
        int imgh=opts.outHeight;
        int be = 1;
        if(imgw>width && imgh>height) {
            int wb = Math.round((float) imgw / (float) width);
            int hb = Math.round((float) imgh / (float) height);
            be = Math.min(wb, hb);
            if (be < 1) be = 1;
        }
        opts.inSampleSize = be;
        // 设置好缩放比例后，加载图片进内容
        opts.inJustDecodeBounds = false;
        // Bounds are read unrotated; the EXIF degrees then let getThumb swap axes for its fit or
        // crop. A failed decode passes null through, so null comes back.
        return getThumb(BitmapFactory.decodeFile(srcPath, opts), loadType, width, height, getExifOrientation(srcPath));
    }

    /**
     * inPurgeable and inInputShareable are ignored on newer Android versions. The asset stream is
     * closed after decoding.
     */
    public static Bitmap readBitmap(Context context, String assetPath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(is, null, opt);
        }catch (Exception e){

        }finally {
            FileUtil.closeQuietly(is);
        }
        return null;
    }
    public static Bitmap getThumb(Bitmap srcBitmap, LoadType loadType,  float width, float height) {
        // Uses orientation 0, so no rotation is applied.
        return getThumb(srcBitmap, loadType, width, height, 0);
    }
    /**
     * autoExifOrientation rotates before scaling. imgw and imgh are the unrotated sizes, so for a
     * 90/270 rotation the scale factors use the swapped axes. Unlisted load types return
     * null.
     */
    public static Bitmap getThumb(Bitmap srcBitmap, LoadType loadType,  float width, float height,int autoExifOrientation){
        // Null or recycled input returns null before any size is read.
        if(srcBitmap==null||srcBitmap.isRecycled()){
            return null;
        }
        int imgw=srcBitmap.getWidth();
        int imgh=srcBitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleW = width / imgw;
        float scaleH = height / imgh;
        if(autoExifOrientation==90 || autoExifOrientation==270){
            scaleW = width / imgh;
            scaleH = height / imgw;
        }
        if(autoExifOrientation!=0){
            matrix.postRotate(autoExifOrientation);
        }
        // Picks the axis needing the larger scale so the image covers the target. Example:
        // 1000x500 into 200x200 gives scaleW 0.2 and scaleH 0.4, so height_center scales to
        // 400x200 and crops the middle 200 columns.
        if(loadType==LoadType.center){
            if(scaleW<=scaleH){
                loadType = LoadType.height_center;
            }else{
                loadType = LoadType.width_center;
            }
        }
        if(loadType==LoadType.hold){
            // The smaller factor fits the whole image inside the target, so one side usually ends
            // up shorter than requested.
            float scale = Math.min(scaleW,scaleH);
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(srcBitmap, 0, 0,
                    imgw, imgh, matrix, true);
        }else if(loadType==LoadType.scale){
            // Independent factors stretch to the target size, changing the aspect ratio whenever
            // they differ.
            matrix.postScale(scaleW, scaleH);
            return Bitmap.createBitmap(srcBitmap, 0, 0,
                    imgw, imgh, matrix, true);
        }else if(loadType==LoadType.width_top || loadType==LoadType.width_bottom || loadType==LoadType.width_center){
            matrix.postScale(scaleW, scaleW);
            Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                    imgw, imgh, matrix, true);
            int dstw = dstBitmap.getWidth();
            int dsth = dstBitmap.getHeight();
            // If the scaled height is within 10 px of the target, the bitmap is returned
            // uncropped, so its height may differ slightly from height.
            if(Math.abs(dsth - height) < 10){
                return dstBitmap;
            }
            // Otherwise the image is composed onto a white RGB_565 canvas of exactly the target
            // size; any area the image does not cover stays white.
            Bitmap outputBitmap = Bitmap.createBitmap((int)width, (int)height, Config.RGB_565);
            Canvas canvas =  new Canvas(outputBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Style.FILL);
            paint.setColor(Color.WHITE);

            RectF rf = new RectF(0, 0, width, height);
            canvas.drawRect(rf, paint);

            // src2 starts as the top-left region that fits the target; each mode below only moves
            // its vertical bounds and the destination rect rf.
            Rect src2=new Rect(0,0,(int)Math.min(width, dstw),(int)Math.min(height, dsth));
            if(loadType==LoadType.width_top) {
                // width_top keeps the top rows; a short image sits at the top with white below it.
                rf = new RectF(0, 0, width, (int)Math.min(height, dsth));
            }else if(loadType==LoadType.width_bottom){
                // width_bottom cuts a tall image to its last height rows and pins a short one to
                // the bottom edge.
                if(dsth >height) {
                    src2.top=dsth-(int)height;
                    src2.bottom = dsth;
                    rf = new RectF(0, 0, width, height);
                }else{
                    rf = new RectF(0, (int)height-dsth, width, height);
                    src2.bottom = dsth;
                }
            }else{
                // Example with height=600: dsth=900 crops rows 150 to 750, and dsth=400 is drawn
                // into rows 100 to 500 with 100-row white bands above and below.
                if(dsth >height) {
                    src2.top=(int)((dsth-height)/2f);
                    src2.bottom = src2.top+(int)height;
                    rf = new RectF(0, 0, width, height);
                }else{
                    rf = new RectF(0, (int)((height-dsth)/2f), width, (int)((height-dsth)/2f)+dsth);
                    src2.bottom = dsth;
                }
            }
            canvas.drawBitmap(dstBitmap, src2, rf, paint);
            // dstBitmap is passed to MemCacheUtil.recycleBitmap once it has been drawn into
            // outputBitmap.
            MemCacheUtil.recycleBitmap(dstBitmap);
            return outputBitmap;
        }else if(loadType==LoadType.height_left || loadType==LoadType.height_right || loadType==LoadType.height_center || loadType==LoadType.height_full){
            // Mirrors the width branch: it scales to the target height, returns early when the
            // width is within 10 px, and otherwise positions the image horizontally on a white
            // canvas.
            matrix.postScale(scaleH, scaleH);
            Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                    imgw, imgh, matrix, true);
            int dstw = dstBitmap.getWidth();
            int dsth = dstBitmap.getHeight();
            if(Math.abs(dstw - width) < 10){
                return dstBitmap;
            }
            Bitmap outputBitmap = Bitmap.createBitmap((int)width, (int)height, Config.RGB_565);
            Canvas canvas =  new Canvas(outputBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Style.FILL);
            paint.setColor(Color.WHITE);

            RectF rf = new RectF(0, 0, width, height);
            canvas.drawRect(rf, paint);

            Rect src2=new Rect(0,0,(int)Math.min(width, dstw),(int)Math.min(height, dsth));
            if(loadType==LoadType.height_left) {
                // height_left keeps the left columns; a narrow image leaves white on the right.
                rf = new RectF(0, 0, (int)Math.min(width, dstw), height);
            }else if(loadType==LoadType.height_right){
                // height_right keeps the rightmost width columns of a wide image and pins a narrow
                // one to the right edge.
                if(dstw >width) {
                    src2.left=dstw-(int)width;
                    src2.right = dstw;
                    rf = new RectF(0, 0, width, height);
                }else{
                    rf = new RectF(width-dstw, 0, width, height);
                    src2.right = dstw;
                }
            }else if(loadType==LoadType.height_center){
                // Example with width=400: dstw=600 crops columns 100 to 500, and dstw=300 is drawn
                // at columns 50 to 350.
                if(dstw >width) {
                    src2.left=(int)((dstw-width)/2f);
                    src2.right = src2.left+(int)width;
                    rf = new RectF(0, 0, width, height);
                }else{
                    rf = new RectF((int)((width-dstw)/2f),0,(int)((width-dstw)/2f)+dstw,height);
                    src2.right = dstw;
                }
            }else if(loadType==LoadType.height_full){
                // height_full centre-crops when the image is too wide. Otherwise it repeats the
                // image left to right; the last copy is clipped so tileRight never overshoots width.
                // Example: dstw=300 and width=700 draws full tiles at 0 and 300, then 100 px at
                // 600.
                if(dstw >width) {
                    src2.left=(int)((dstw-width)/2f);
                    src2.right = src2.left+(int)width;
                    rf = new RectF(0, 0, width, height);
                }else{
                    // 横向平铺图片直到填满目标宽度
                    int tileRight=0;
                    // rf keeps top 0 and bottom height from the white fill rect; each pass moves
                    // only its left and right edges one tile over.
                    do {
                        src2.left=0;
                        tileRight+=dstw;
                        rf.left=tileRight-dstw;
                        rf.right=tileRight;
                        if(tileRight<width){
                            src2.right=(int)(dstw);
                            canvas.drawBitmap(dstBitmap, src2, rf, paint);
                        }else{
                            // src2.right equals width minus the tile's left edge, so the source
                            // and destination widths match and the last tile is clipped rather
                            // than squeezed.
                            src2.right=(int)(dstw-tileRight+width);
                            rf.right=width;
                            canvas.drawBitmap(dstBitmap, src2, rf, paint);
                            MemCacheUtil.recycleBitmap(dstBitmap);
                            return outputBitmap;
                        }
                    }while (true);
                }
            }
            // Reached by height_left, height_right, height_center and the cropping case of
            // height_full.
            canvas.drawBitmap(dstBitmap, src2, rf, paint);
            MemCacheUtil.recycleBitmap(dstBitmap);
            return outputBitmap;
        }
        // Reached only when loadType matches no branch, for example when it is null.
        return null;
    }
}
