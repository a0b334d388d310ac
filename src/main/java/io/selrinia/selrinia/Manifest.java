/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package io.selrinia.selrinia;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "io.selrinia.selrinia.permission.C2D_MESSAGE";
    }

}
