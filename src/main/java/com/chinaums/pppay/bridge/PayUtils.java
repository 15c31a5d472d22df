package com.chinaums.pppay.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Helpers of the payment bridge: messages, and the WeChat client. */
public final class PayUtils {
    static final String WX_PACKAGE = "com.tencent.mm";

    /** The instance fields that type declares, as "Type{name=value, ...}". */
    public static String describe(Object value, Class<?> type) {
        StringBuilder sb = new StringBuilder(type.getSimpleName()).append('{');
        String separator = "";
        // Only the fields that type itself declares, not its superclasses'; static fields are
        // skipped.
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Lets private fields be read; a field that still throws is left out and adds no
            // separator.
            field.setAccessible(true);
            try {
                sb.append(separator).append(field.getName()).append('=').append(field.get(value));
                separator = ", ";
            } catch (IllegalAccessException e) {
                // an inaccessible field is left out
            }
        }
        return sb.append('}').toString();
    }

    /** The message, with the extra and the detail added where they are not null. */
    public static String formatMessage(String message, String extra, String detail) {
        StringBuilder sb = new StringBuilder(message == null ? "" : message);
        for (String part : new String[]{extra, detail}) {
            if (part != null) {
                // A space only when text precedes: (null, "a", "b") gives "(a) (b)"; ("m", null,
                // "b") gives "m (b)".
                sb.append(sb.length() == 0 ? "" : " ").append('(').append(part).append(')');
            }
        }
        return sb.toString();
    }

    public static boolean isWxInstalled(Context context) {
        try {
            // Only NameNotFoundException means WeChat is absent.
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens WeChat's launcher with the code, for WeChat to show as a QR code. */
    public static void showQrCode(Context context, String code) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(WX_PACKAGE, "com.tencent.mm.ui.LauncherUI"));
        // Required because the application context has no task of its own to start the activity
        // into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("qrCode", code);
        context.getApplicationContext().startActivity(intent);
    }
}
