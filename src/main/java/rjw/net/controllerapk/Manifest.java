package rjw.net.controllerapk;

/**
 * Keeps the permission name as a constant for use in permission checks.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to change the enabled state of components.
         *
         * <p class="note">Not for use by third-party applications.
         */
        public static final String CHANGE_COMPONENT_ENABLED_STATE = "android.permission.CHANGE_COMPONENT_ENABLED_STATE";
    }
}
