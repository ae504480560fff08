/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.melmezo.android.utils;

public class BitmapRoundTransform {
}
