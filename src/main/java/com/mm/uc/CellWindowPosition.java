package com.mm.uc;

import android.graphics.Rect;

/**
 * Where each cell of a window split into cellCount cells lies: a grid of as many columns as the
 * square root of the count, rounded up, filled row by row. One cell fills the whole window.
 */
public class CellWindowPosition {
    final int mCols;
    final int mRows;

    public CellWindowPosition(int cellCount) {
        mCols = (int) Math.ceil(Math.sqrt(cellCount));
        mRows = (cellCount + mCols - 1) / mCols;
    }

    /** The rectangle of the cell at pos inside parentRect; the edges split the parent exactly. */
    public Rect getCellWindowRect(int pos, Rect parentRect) {
        int col = pos % mCols;
        int row = pos / mCols;
        int w = parentRect.width();
        int h = parentRect.height();
        return new Rect(parentRect.left + w * col / mCols, parentRect.top + h * row / mRows,
                parentRect.left + w * (col + 1) / mCols, parentRect.top + h * (row + 1) / mRows);
    }
}
