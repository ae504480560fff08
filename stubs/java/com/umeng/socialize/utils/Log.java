// Stand-in for the Umeng share SDK (not served): its debug-log switch.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = false;
}
