/*
 * Exposes one permission name as a compile-time string constant.
 */
package vn.welralor.app;

public final class Manifest {

    public static final class permission {
        /**
         * Being a constant, its value is copied into callers when they compile.
         */
        public static final String C2D_MESSAGE = "com.example.nativecmsflip.permission.C2D_MESSAGE";
    }
}
