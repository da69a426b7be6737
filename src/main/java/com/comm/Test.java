/*
 * Decodes data-URI Base64 strings into numbered image files and also holds two standalone console
 * routines. bbbb reads a JSON file through readString, collects each asset's "p" string, and
 * passes the list to batchConvert. batchConvert builds a path for each entry and calls
 * convertAndSave, which strips the data:image header, decodes the rest and writes the bytes.
 * convertAndSave reports failure as false, so one bad entry does not stop the batch. main does not
 * use the other methods and only prints drawable frame lines.
 */
package com.comm;

import com.comm.util.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class Test {

    /**
     * 批量将Base64数据转换为图片文件
     *
     * @param base64List 包含data:image格式的Base64数据列表
     * @param outputDir  输出目录（如：/sdcard/images/）
     * @param fileName   输出文件名前缀（如：image）
     * @param fileExt    输出文件扩展名（如：png）
     * @return 成功保存的文件数量
     */
    public static int batchConvert(List<String> base64List, String outputDir, String fileName, String fileExt) {
        // Null or empty input returns 0 before any directory is touched.
        if (base64List == null || base64List.isEmpty()) {
            System.out.println("没有需要转换的Base64数据");
            return 0;
        }

        int successCount = 0;
        File dir = new File(outputDir);
        // The directory is created only when it is missing; if mkdirs fails, nothing is written
        // and 0 is returned.
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            if (!created) {
                System.err.println("无法创建输出目录: " + outputDir);
                return 0;
            }
        }

        for (int i = 0; i < base64List.size(); i++) {
            String base64WithHeader = base64List.get(i);
            // Names are 1-based and follow list order: fileName image and fileExt png give
            // image_1.png, image_2.png and so on.
            String filePath = fileName + "_" + (i + 1) + "." + fileExt;
            String filePath2 = outputDir + File.separator + filePath;

            // A failed entry is logged and skipped, so the returned count can be lower than the
            // list size.
            if (convertAndSave(base64WithHeader, filePath2)) {
                successCount++;
                System.out.println("成功保存图片: " + filePath2);
            } else {
                System.err.println("转换失败: 第" + (i + 1) + "个图片");
            }
        }

        return successCount;
    }

    public static void bbbb() {
        List<String> images = new ArrayList<>();
        // Exceptions are swallowed here, so assets collected before a failure are still converted,
        // and an unreadable file yields an empty list and a count of 0.
        try {
            JsonObject jsonObject = GsonUtil.jsonToBean(readString(new FileInputStream(new File("D:\\Temp\\home_center_btn.json"))), JsonObject.class);
            JsonArray assets = jsonObject.getAsJsonArray("assets");
            for (JsonElement asset : assets) {
                String img = asset.getAsJsonObject().get("p").getAsString();
                images.add(img);
            }
        }catch (Exception e){
            // 读取或解析失败时按已收集的数据继续
        }
        // 执行批量转换
        int savedCount = batchConvert(images, "z:/images", "image", "png");
        System.out.println("转换完成，成功保存 " + savedCount + " 张图片");
    }

    /**
     * 将单个Base64数据转换为文件
     */
    private static boolean convertAndSave(String base64WithHeader, String outputPath) {
        // Any exception is caught and turned into false, including a null input or characters the
        // basic Base64 decoder rejects, such as line breaks. The greedy header pattern removes
        // everything up to the last ";base64," and leaves a string without the header unchanged.
        try {
            // 去除data:image/xxx;base64,头部信息
            String base64Data = base64WithHeader.replaceAll("^data:image/.*;base64,", "");

            // 解码Base64数据
            byte[] imageBytes = Base64.getDecoder().decode(base64Data);

            // 写入文件
            try (OutputStream out = new FileOutputStream(outputPath)) {
                // The try-with-resources block closes the stream even when the write throws.
                out.write(imageBytes);
                out.flush();
            }
            return true;
        } catch (Exception e) {
            System.err.println("转换出错: " + e.getMessage());
            return false;
        }
    }

    public static void main(String[] args) {
        // Prints one frame line for each number from 1 to 119 but skips the number after each
        // multiple of 4. After 4 the extra increment moves the next value to 6, so 5, 9, 13 and so
        // on up to 117 never appear.
        for (int i=1; i<120; i++){
            System.out.println("<item android:drawable=\"@drawable/image_"+i+"\" android:duration=\"90\"/>");
            if (i % 4 == 0){
                i++;
            }
        }
    }

    public static String readString(InputStream assets) {
        if (assets == null) return null;
        StringBuilder json = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(assets));
            String line = null;
            // Lines are joined with no separator, so line breaks in the input are dropped.
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
        } catch (Exception e) {
            // A read error returns null rather than the partial text read so far.
            return null;
        }
        return json.toString();
    }
}
