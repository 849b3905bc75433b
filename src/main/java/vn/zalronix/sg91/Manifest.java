package vn.zalronix.sg91;

/**
 * Permission names. Both contain the package name vn.zalronix.sg91 and must change along with it.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="vn.zalronix.sg91.permission.C2D_MESSAGE";
        public static final String sg91="getui.permission.GetuiService.vn.zalronix.sg91";
    }
}
