/*
 * Empty utility class that declares no fields, constructors or methods.
 */
package com.garrebex.baseandroidlib.utils;

public class TextUtils {
}
