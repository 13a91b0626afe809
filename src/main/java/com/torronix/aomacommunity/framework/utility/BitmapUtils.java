package com.torronix.aomacommunity.framework.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 默认图片为PNG方式保存<br>
 */
public class BitmapUtils {

	/**
	 * 通过指定图片存储路径，获取缩略图
	 *
	 * @param imagePath 存储路径
	 * @param ratio 压缩倍率
	 * @return 返回Bitmap
	 */
	public static Bitmap compressImageFromFile(String imagePath, int ratio) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions into opts and returns no bitmap.
		opts.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(imagePath, opts);
		opts.inJustDecodeBounds = false;

		int bmpWidth = opts.outWidth;
		int bmpHeight = opts.outHeight;
		LogUtils.info(BitmapUtils.class, "Bitmap Before Compress W：" + opts.outWidth);
		LogUtils.info(BitmapUtils.class, "Bitmap Before Compress H：" + opts.outHeight);

		// 取比例的较大值
		int max;
		// The sample size is the longer side divided by ratio, so 4000x3000 with ratio 1000 gives
		// 4. Square images divide their side by ratio too, and ratio 0 throws.
		if (bmpWidth > bmpHeight) {
			max = bmpWidth / ratio;
		} else if (bmpWidth < bmpHeight) {
			max = bmpHeight / ratio;
		} else {
			max = bmpWidth / ratio;
		}

		// Clamped to 1 when the longer side is smaller than ratio.
		if (max <= 0) {
			max = 1;
		}
		opts.inSampleSize = max;

		LogUtils.info(BitmapUtils.class, "Bitmap Compress Rate：1/" + max);

		// 重新加载
		bmp = BitmapFactory.decodeFile(imagePath, opts);

		// outWidth and outHeight now hold the sampled size from the second decode.
		LogUtils.info(BitmapUtils.class, "Bitmap After Compress W：" + opts.outWidth);
		LogUtils.info(BitmapUtils.class, "Bitmap After Compress H：" + opts.outHeight);

		return bmp;
	}

	/**
	 * Bitmap对象转字节数组
	 *
	 * @param bmp Bitmap
	 * @return 返回byte[]
	 */
	public static byte[] toBytes(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();
	}
}
