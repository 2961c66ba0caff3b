package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for AndroidAutoSize's AutoSizeCompat, which no registry serves here. The app does not
 * adapt its density to a design width, so both calls just keep the system's own density.
 */
public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    /** Gives the resources back the system's density. */
    public static void cancelAdapt(Resources resources) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = system.density;
        metrics.densityDpi = system.densityDpi;
        metrics.scaledDensity = system.scaledDensity;
    }

    /** Applies the adapted density, which is the system's here. */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        cancelAdapt(resources);
    }
}
