package iknow.android.utils;

import android.content.Context;

/**
 * Stand-in for the iknow.android.utils library, which no registry serves: the app uses none of the
 * library's helpers that would read this context, so there is nothing to keep.
 */
public class BaseUtils {

    public static void init(Context context) {
    }
}
