/*
 * Declares an empty FindDetailActivity class with no members.
 */
package com.melmezo.android.ui.activities;

public class FindDetailActivity {}
