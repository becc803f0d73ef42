package ir.lormeto.paszaminekhas;

import android.content.Context;
import android.util.DisplayMetrics;

final class ColumnCalculator {
    /**
     * The grid columns that the screen holds: cells of a third of the shorter side, the count
     * rounded up so that the columns fill the width.
     */
    static int calculate(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int cellSize = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
        return (metrics.widthPixels + cellSize - 1) / cellSize;
    }
}
