/*
 * Compresses one image file with Luban into an app-specific directory and reports the outcome
 * through an OnLubanLisenter. External storage must be mounted first. getPath creates the target
 * directory on demand. Results arrive through the listener callbacks, not as a return value.
 */
package com.torronix.aomacommunity.framework.utility;

import android.os.Environment;
import android.util.Log;

import com.torronix.aomacommunity.AomaCommunity;
import com.torronix.aomacommunity.framework.impl.OnLubanLisenter;

import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CompressPicFileUtil {
    public static void compressFile(File file, OnLubanLisenter lisenter) {
        // When storage is not mounted, only a toast is shown and the method returns. The listener
        // gets neither success nor fail.
        if (!isExitsSdcard()) {
            ToastUtils.showMessage("SD卡不存在");
            return;
        }
        Log.d("picdebug","file.getAbsolutePath()=:"+file.getAbsolutePath());
        com.blankj.utilcode.util.LogUtils.e("压缩前file大小=" + file.length());

        // 压缩图片，跳过gif，结果写入getPath()目录
        Luban.with(AomaCommunity.getInstance().getContext())
                .load(file)
                .ignoreBy(100)
                .setTargetDir(CompressPicFileUtil.getPath())
                .filter(new CompressionPredicate() {
                    // The filter rejects empty paths and any path ending in ".gif", compared
                    // case-insensitively, so "photo.GIF" is excluded as well.
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        com.blankj.utilcode.util.LogUtils.e("压缩后file大小=" + file.length());
                        // Receives Luban's output file, not the input. A null listener is allowed
                        // because of this check.
                        if (lisenter!=null) lisenter.success(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.blankj.utilcode.util.LogUtils.e(e.getMessage());
                        // The error is only logged and the listener learns nothing about its
                        // cause.
                        if (lisenter!=null) lisenter.fail();
                    }
                }).launch();
    }


    /**
     * 获取SD卡路径
     */
    public static String getSdCardPath() {
        boolean exist = isExitsSdcard();
        // Returns this placeholder text rather than null when no storage is mounted, so callers
        // get a string that is not a path.
        String sdpath = "暂无SD卡";
        if (exist) {
            sdpath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        return sdpath;
    }


    /**
     * 判断是否有SD卡
     */
    public static boolean isExitsSdcard() {
        // Only MEDIA_MOUNTED counts. A read-only mount returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }


    /**
     * 返回压缩图片路径
     */
    public static String getPath() {
        // The path ends with a slash and sits under the app's external files directory.
        String path = AomaCommunity.getInstance().getContext().getExternalFilesDir(null) + "/Luban/image/";
        File file = new File(path);
        if (!file.exists()) {
            // A failed mkdirs is only logged, and the path is still returned.
            boolean mkdirs = file.mkdirs();
            if (mkdirs){
                Log.e("picdebug", "文件创建成功");
            }else {
                Log.e("picdebug", "文件创建失败");
            }
        }
        return path;
    }
}
