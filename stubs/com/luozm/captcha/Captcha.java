// Stand-in of the slider captcha library (com.luozm.captcha, not served by any registry), written for
// this project: a picture with a gap and a slider that must bring the cut-out piece onto the gap.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

/** The slider: positions 0..100; a release within 3 of the gap passes. */
public class Captcha extends LinearLayout {

    public interface CaptchaListener {
        /** Passed, after time milliseconds; returns the text shown under the slider. */
        String onAccess(long time);

        /** Missed for the count-th time (below the maximum). */
        String onFailed(int count);

        /** Missed as often as the maximum allows: the captcha stays locked. */
        String onMaxFailed();
    }

    private static final int RANGE = 100;
    private static final int TOLERANCE = 3;

    private final Random random = new Random();
    private final PictureView picture;
    private final SeekBar slider;
    private final TextView hint;
    private CaptchaListener listener;
    private Bitmap bitmap;
    private int maxFailedCount = 3;
    private int failedCount;
    /** Slider position of the gap. */
    private int target;
    private long shownAt;

    public Captcha(Context context, AttributeSet attrs) {
        // XML attributes reach only LinearLayout here, while the library's Captcha reads its own
        // ones, such as the picture and the maximum failures, so in this stub the picture stays
        // grey until setBitmap is called.
        super(context, attrs);
        setOrientation(VERTICAL);
        float dp = getResources().getDisplayMetrics().density;
        picture = new PictureView(context);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (160 * dp)));
        slider = new SeekBar(context);
        slider.setMax(RANGE);
        addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hint = new TextView(context);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                picture.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                check();
            }
        });
        newPuzzle();
    }

    public void setMaxFailedCount(int count) {
        maxFailedCount = count;
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /** Shows a new picture with a new gap. */
    public void setBitmap(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        newPuzzle();
    }

    private void newPuzzle() {
        target = RANGE * 3 / 10 + random.nextInt(RANGE * 6 / 10);
        slider.setProgress(0);
        slider.setEnabled(failedCount < maxFailedCount);
        hint.setText("");
        shownAt = SystemClock.elapsedRealtime();
        picture.invalidate();
    }

    private void check() {
        if (failedCount >= maxFailedCount || listener == null) return;
        if (Math.abs(slider.getProgress() - target) <= TOLERANCE) {
            slider.setEnabled(false);
            hint.setText(listener.onAccess(SystemClock.elapsedRealtime() - shownAt));
        } else if (++failedCount >= maxFailedCount) {
            slider.setEnabled(false);
            hint.setText(listener.onMaxFailed());
        } else {
            String text = listener.onFailed(failedCount);
            newPuzzle();
            hint.setText(text);
        }
    }

    /** The picture, the dark gap at the target and the piece at the slider's position. */
    private class PictureView extends View {
        private final Paint paint = new Paint();

        PictureView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            int size = h / 3, top = h / 3;
            Rect view = new Rect(0, 0, w, h);
            Rect gap = new Rect(x(target, w, size), top, x(target, w, size) + size, top + size);
            Rect piece = new Rect(x(slider.getProgress(), w, size), top, x(slider.getProgress(), w, size) + size, top + size);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, view, null);
            } else {
                canvas.drawColor(Color.LTGRAY);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(gap, paint);
            if (bitmap != null) {
                int bw = bitmap.getWidth(), bh = bitmap.getHeight();
                Rect source = new Rect(gap.left * bw / w, gap.top * bh / h, gap.right * bw / w, gap.bottom * bh / h);
                canvas.drawBitmap(bitmap, source, piece, null);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
            canvas.drawRect(piece, paint);
        }

        private int x(int position, int width, int size) {
            return position * (width - size) / RANGE;
        }
    }
}
