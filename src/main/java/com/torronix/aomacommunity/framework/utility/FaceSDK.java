/*
 * Runs the Android FaceDetector on a bitmap and judges each detected face by the area of a box
 * built from its eye distance. Each entry point first copies the input into a mutable RGB_565
 * bitmap whose width is trimmed to an even number, as the notes in the code require.
 * DetectionBitmap draws green boxes on that copy and returns it with a count wrapped in
 * FaceSDKTemp. DetectionBitmap2 returns only a count, using a lower area limit. detectionFace
 * returns the converted copy. DetectionBitmap and detectionFace recycle the caller's bitmap, so it
 * must not be used after either call.
 */
package com.torronix.aomacommunity.framework.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.util.Log;

public class FaceSDK {
    private static final String TAG = "FaceIdentify";

    /**
     * Counts and outlines only faces whose box covers more than 40000 square pixels. The box
     * reaches eyeDistance/1.2 to each side of the midpoint, eyeDistance above it and
     * 1.5×eyeDistance below it, so its area is about 4.17×eyeDistance² and the limit is passed
     * once eyeDistance exceeds about 98. For eyeDistance 120 the box is 200 by 300, with area
     * 60000, so that face is drawn and counted.
     */
    public static FaceSDKTemp DetectionBitmap(Bitmap bitmap) {


        // Face detection: NOTE 只支持RGB_565
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() & ~1, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, true);
        // The input is recycled here, so callers must treat it as unusable after this call; all
        // later work uses bitmap1.
        bitmap.recycle();
        // The detector is sized to bitmap1 and capped at 30 faces, matching the array below. Slots
        // that findFaces does not fill stay null, which is why the loop checks each entry.
        FaceDetector faceDetector = new FaceDetector(bitmap1.getWidth(), bitmap1.getHeight(), 30);
        FaceDetector.Face[] faces = new FaceDetector.Face[30];          // 保存人脸的数组
        Log.e("tag", "找到脸部数量:" + faceDetector.findFaces(bitmap1, faces));

        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setStrokeWidth(5);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setColor(Color.GREEN);
        Canvas canvas = new Canvas(bitmap1);
        PointF midpoint = new PointF();  // 人脸中间点
        RectF svp = new RectF();

        int count = 0;
        // midpoint and svp are reused for every face. This works because each box is drawn before
        // the next face overwrites it.
        for (int j = 0; j < faces.length; j++) {
            FaceDetector.Face face = faces[j];
            if (face != null) {


                face.getMidPoint(midpoint);  // 获取人脸中心点
                Log.e("tag", "FaceSDK : DetectionBitmap + " + face.confidence());
                float eyeDistance = face.eyesDistance();    // 获取人脸两眼的间距

                svp.left = midpoint.x - eyeDistance / 1.2f;
                svp.right = midpoint.x + eyeDistance / 1.2f;
                svp.top = midpoint.y - eyeDistance;
                svp.bottom = midpoint.y + eyeDistance * 1.5f;

                Log.d(TAG, svp.toString());
                float wid = svp.right - svp.left;
                float hei = svp.bottom - svp.top;
                Log.e("tag", "wid : " + wid + ",hei : " + hei);
                Log.e("tag", "wid * hei" + (wid * hei));
                if ((wid * hei) > 40000) {
                    canvas.drawRect(svp, paint1);
                    count++;
                }
            }
        }
        FaceSDKTemp faceSDKTemp = new FaceSDKTemp(bitmap1, count);
        return faceSDKTemp;
    }

    /**
     * Uses the same detection and box rule as DetectionBitmap but counts faces whose box exceeds
     * 10000 square pixels, which happens once eyeDistance passes about 49. For eyeDistance 60 the
     * box is 100 by 150, with area 15000, so that face is counted here but would not be counted in
     * DetectionBitmap. Nothing is drawn and the caller's bitmap is not recycled.
     */
    public static int DetectionBitmap2(Bitmap bitmap) {

        int count = 0;
        // Face detection: NOTE 只支持RGB_565
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() & ~1, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, true);
        FaceDetector faceDetector = new FaceDetector(bitmap1.getWidth(), bitmap1.getHeight(), 30);
        FaceDetector.Face[] faces = new FaceDetector.Face[30];          // 保存人脸的数组
        Log.e("tag", "找到脸部数量:" + faceDetector.findFaces(bitmap1, faces));

        PointF midpoint = new PointF();  // 人脸中间点
        RectF svp = new RectF();
        for (int j = 0; j < faces.length; j++) {
            FaceDetector.Face face = faces[j];
            if (face != null) {
                face.getMidPoint(midpoint);  // 获取人脸中心点
                Log.e("tag", "FaceSDK : DetectionBitmap + " + face.confidence());
                float eyeDistance = face.eyesDistance();    // 获取人脸两眼的间距
                svp.left = midpoint.x - eyeDistance / 1.2f;
                svp.right = midpoint.x + eyeDistance / 1.2f;
                svp.top = midpoint.y - eyeDistance;
                svp.bottom = midpoint.y + eyeDistance * 1.5f;
                Log.d(TAG, svp.toString());
                float wid = svp.right - svp.left;
                float hei = svp.bottom - svp.top;
                Log.e("tag", "wid : " + wid + ",hei : " + hei);
                Log.e("tag", "wid * hei" + (wid * hei));
                if ((wid * hei) > 10000) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Pairs the annotated RGB_565 copy from DetectionBitmap with the number of faces that passed
     * its area limit, which is held in lenght.
     */
    public static class FaceSDKTemp {
        public Bitmap b;
        public int lenght;

        public FaceSDKTemp(Bitmap b, int lenght) {
            this.b = b;
            this.lenght = lenght;
        }

        public Bitmap getB() {
            return b;
        }

        public void setB(Bitmap b) {
            this.b = b;
        }

        public int getLenght() {
            return lenght;
        }

        public void setLenght(int lenght) {
            this.lenght = lenght;
        }
    }

    /**
     * Converts the input the same way, caps detection at five faces and returns the converted copy
     * without drawing on it; the input bitmap is recycled.
     */
    public static Bitmap detectionFace(Bitmap bitmap) {


        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() & ~1, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, true);
        bitmap.recycle();
        FaceDetector faceDetector = new FaceDetector(bitmap1.getWidth(), bitmap1.getHeight(), 5); // 注意第一个参数要为偶数
        FaceDetector.Face[] faces = new FaceDetector.Face[5]; //保存人脸的数组
        faceDetector.findFaces(bitmap1, faces);

        // Only the first slot is read, and it is null when no face was found.
        FaceDetector.Face face = faces[0];
        if (face != null) {
        PointF pointF = new PointF();    //记录人脸的参数
        face.getMidPoint(pointF);       //获取人脸中心点
        float confidence = face.confidence();  //获取人脸检测的确信程序
        float eyesDistance = face.eyesDistance(); //获取人脸两眼的间距
        float pose = face.pose(FaceDetector.Face.EULER_X);
        }

        return bitmap1;


    }

}
