// Test shadow of Android's FaceDetector (Robolectric has none; the device's native detector is the
// host here): finds plain drawn faces, a skin-coloured blob holding two dark eyes.
package com.torronix.aomacommunity.cameras;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

/**
 * Robolectric runs this in place of FaceDetector's native detect and get-face calls, so the face
 * count and positions come from the bitmap's pixels.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    /**
     * Pixels are sampled on a 4-pixel grid, so a 720 by 960 photo becomes 180 by 240 cells.
     */
    private static final int STEP = 4;
    /** Per face: midpoint x, y and eye distance, in pixels. */
    private final List<float[]> faces = new ArrayList<>();

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        // Cleared on each call so fft_get_face indexes only the faces of the latest bitmap.
        faces.clear();
        int w = bitmap.getWidth() / STEP;
        int h = bitmap.getHeight() / STEP;
        int[] cells = new int[w * h];
        for (int i = 0; i < cells.length; i++) {
            // Cell i sits at column i % w and row i / w; with w = 180, cell 181 samples pixel (4,
            // 4).
            cells[i] = bitmap.getPixel(i % w * STEP, i / w * STEP);
        }
        boolean[] seen = new boolean[cells.length];
        for (int i = 0; i < cells.length; i++) {
            // Each unvisited skin cell starts one blob, and flood marks the whole blob seen so it
            // is counted once.
            if (seen[i] || !skin(cells[i])) continue;
            int[] blob = flood(i, w, h, seen, c -> skin(cells[c]));
            // Blobs under 64 cells (1024 pixels at step 4) are skipped; a drawn 300 by 400 oval
            // covers roughly 5900 cells.
            if (blob[0] < 64) continue;
            // A fresh seen array per blob; only dark cells strictly inside this blob's bounds are
            // grouped into eyes, each drawn eye being about 50 cells.
            boolean[] eyeSeen = new boolean[cells.length];
            List<int[]> eyes = new ArrayList<>();
            for (int c = 0; c < cells.length; c++) {
                if (!eyeSeen[c] && dark(cells[c]) && inside(c, w, blob)) {
                    eyes.add(flood(c, w, h, eyeSeen, d -> dark(cells[d]) && inside(d, w, blob)));
                }
            }
            // Exactly two dark groups make a face; a blob with none, one or three is not counted.
            if (eyes.size() != 2) continue;
            // For the one-face photo the eyes sit near x 300 and 420 at y 440, giving a midpoint
            // near (360, 440) and an eye distance near 120, to within the 4-pixel grid.
            float x0 = centre(eyes.get(0), 1), y0 = centre(eyes.get(0), 2);
            float x1 = centre(eyes.get(1), 1), y1 = centre(eyes.get(1), 2);
            faces.add(new float[]{(x0 + x1) / 2, (y0 + y1) / 2, (float) Math.hypot(x1 - x0, y1 - y0)});
        }
        return faces.size();
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int i) {
        float[] f = faces.get(i);
        // Confidence is fixed at 0.9; the other values come from the list fft_detect filled, so i
        // must be below its last returned count.
        ReflectionHelpers.setField(face, "mConfidence", 0.9f);
        ReflectionHelpers.setField(face, "mMidPointX", f[0]);
        ReflectionHelpers.setField(face, "mMidPointY", f[1]);
        ReflectionHelpers.setField(face, "mEyesDist", f[2]);
    }

    private static boolean skin(int c) {
        // The alpha byte is ignored. Drawn skin rgb(240,190,150) passes, while the background
        // rgb(90,140,200) fails on r > 150.
        int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
        return r > 150 && r > g + 15 && g > b && b > 50;
    }

    private static boolean dark(int c) {
        // All three channels must be under 70: the black eyes pass, and skin and background do
        // not.
        return (c >> 16 & 0xff) < 70 && (c >> 8 & 0xff) < 70 && (c & 0xff) < 70;
    }

    /** Whether a cell lies within a blob's bounds (minX, minY, maxX, maxY at 3..6). */
    private static boolean inside(int c, int w, int[] blob) {
        int x = c % w, y = c / w;
        // The comparisons are strict, so cells on the blob's outermost rows and columns never
        // count as inside.
        return x > blob[3] && x < blob[5] && y > blob[4] && y < blob[6];
    }

    private static float centre(int[] blob, int axis) {
        // axis 1 picks the x sum and axis 2 the y sum; dividing by the cell count and multiplying
        // by STEP gives a mean in pixels.
        return (float) blob[axis] / blob[0] * STEP;
    }

    /** The 4-connected cells from start that match: count, sum x, sum y, minX, minY, maxX, maxY. */
    private static int[] flood(int start, int w, int h, boolean[] seen, IntPredicate match) {
        // Minimums start at w and h and maximums at 0, so the first cell sets all four bounds.
        int[] blob = {0, 0, 0, w, h, 0, 0};
        ArrayList<Integer> stack = new ArrayList<>();
        stack.add(start);
        seen[start] = true;
        while (!stack.isEmpty()) {
            // An explicit stack keeps blobs of thousands of cells off the call stack.
            int c = stack.remove(stack.size() - 1);
            int x = c % w, y = c / w;
            blob[0]++;
            blob[1] += x;
            blob[2] += y;
            blob[3] = Math.min(blob[3], x);
            blob[4] = Math.min(blob[4], y);
            blob[5] = Math.max(blob[5], x);
            blob[6] = Math.max(blob[6], y);
            // A neighbour past the left or right edge, or outside the top or bottom row, becomes
            // -1 and is skipped, so row ends never wrap into the next row.
            int[] next = {x > 0 ? c - 1 : -1, x < w - 1 ? c + 1 : -1, y > 0 ? c - w : -1, y < h - 1 ? c + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && match.test(n)) {
                    // Cells are marked when pushed rather than when popped, so each is pushed at
                    // most once.
                    seen[n] = true;
                    stack.add(n);
                }
            }
        }
        return blob;
    }
}
