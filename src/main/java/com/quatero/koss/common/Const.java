/*
 * Compile-time debug switch, currently false.
 */
package com.quatero.koss.common;

public class Const {

    public static final boolean IS_DEBUG = false;

}
