/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.quatero.koss;

/**
 *
 * Classe gerer les permissions
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.quatero.koss.permission.C2D_MESSAGE";
    }
}
