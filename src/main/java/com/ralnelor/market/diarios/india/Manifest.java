/*
 * Holds this package's permission name as a compile-time string constant.
 */
package com.ralnelor.market.diarios.india;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ralnelor.market.diarios.india.permission.C2D_MESSAGE";
    }
}
