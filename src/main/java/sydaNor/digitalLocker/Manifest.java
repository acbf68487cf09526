/*
 * Declares the package's GCM message permission name as a constant.
 */
package sydaNor.digitalLocker;

public final class Manifest {
    public static final class permission {
        /**
         * Permission for GCM
         */
        public static final String C2D_MESSAGE="sydaNor.digitalLocker.permission.C2D_MESSAGE";
    }
}
