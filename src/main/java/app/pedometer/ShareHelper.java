/*
 * Shares an image by first writing it to one fixed JPEG file in the app directory on the I/O
 * executor. Then, on the main thread, it sends that file with an image SEND intent wrapped in a
 * chooser. Every save overwrites the same file, so a share reads whatever was written last.
 * shareImageToApp aims at one package: it looks for the package among image SEND handlers, then
 * among launcher activities, and offers a market page when neither has it.
 */
package app.pedometer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.prisario.stepcounter.activity.GetAchievementBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import app.dialog.DialogFactory;
import app.dialog2.BaseDialog;
import app.dialog2.StyledDialog;
import app.thread.AppExecutors;
import app.util.ActivityTracker;
import app.util.AppExecutor;
import app.util.StorageUtils;
import tool.fitness.step.counter.pedometer.R;

public class ShareHelper {
    //分享图片的目录
    public static final String tmpDir = StorageUtils.getAppDir();

    public static String packageForApp(String appName) {
        String packageName;
        // The string switch is case-sensitive and throws NullPointerException for a null name.
        // Unknown names yield an empty string.
        switch (appName) {
            case "Facebook":
                packageName = "com.facebook.katana";
                break;
            case "Twitter":
                packageName = "com.twitter.android";
                break;
            case "Whatsapp":
                packageName = "com.whatsapp";
                break;
            case "Messenger":
                packageName = "com.facebook.orca";
                break;
            case "Instagram":
                packageName = "com.instagram.android";
                break;
            case "Gmail":
                packageName = "com.google.android.gm";
                break;
            case "Youtube":
                packageName = "com.google.android.youtube";
                break;
            default:
                packageName = "";
        }

        return packageName;
    }

    /**
     * 保存新文件，完成后回调
     */
    public static void saveTmpImage(Bitmap bitmap, Runnable callback) {
        // A null or recycled bitmap returns at once, and the callback never runs.
        if (bitmap == null || bitmap.isRecycled()) return;
        AppExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(tmpDir, "ShareTmpImage.jpg");

                // Writes JPEG at quality 80. The callback is posted to the main thread only after
                // a successful write. Any exception is caught and dropped, so on failure nothing
                // is shared.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    AppExecutor.getInstance().runOnMain(callback);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 打开分享对话框
     */
    public static void shareImage(GetAchievementBaseActivity activity, String packageName, String className) {
        File file = new File(tmpDir, "ShareTmpImage.jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24, file URIs cannot be handed to other apps, so a content URI is built
            // through the FileProvider whose authority is the package name plus ".fileProvider".
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", uri);
        // An explicit component is set only when both names are given. With either one empty, the
        // chooser lists every matching app.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            intent.setClassName(packageName, className);
        }

        intent.setType("image/*");
        intent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.share_to));
        intent.putExtra("android.intent.extra.TITLE", activity.getResources().getString(R.string.share_to));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser title reuses the TITLE extra set just above.
        activity.startActivity(Intent.createChooser(intent, intent.getStringExtra("android.intent.extra.TITLE")));
    }

    /**
     * 打开分享对话框
     */
    public static void shareImageGeneric(GetAchievementBaseActivity activity, Bitmap bitmap) {
        saveTmpImage(bitmap, new Runnable() {
            @Override
            public void run() {
                shareImage(activity, "", "");
            }
        });
    }

    public static void shareImageToApp(GetAchievementBaseActivity activity, Bitmap bitmap, String packageName) {
        saveTmpImage(bitmap, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                PackageManager pm = ActivityTracker.getInstance().getApplication().getPackageManager();

                ResolveInfo resolveInfo = null;
                // The first SEND handler whose package matches is used, so an app with several
                // share targets gets the one listed first.
                Iterator<ResolveInfo> iterator = pm.queryIntentActivities(intent, 0).iterator();

                while (iterator.hasNext()) {
                    ResolveInfo info = iterator.next();
                    if (packageName.equals(info.activityInfo.packageName)) {
                        resolveInfo = info;
                        break;
                    }
                }

                if (resolveInfo == null) {
                    // Fallback for a package that declares no image SEND handler: its launcher
                    // activity becomes the explicit target.
                    Intent launcherIntent = new Intent("android.intent.action.MAIN");
                    launcherIntent.addCategory("android.intent.category.LAUNCHER");
                    Iterator<ResolveInfo> launcherIterator = pm.queryIntentActivities(launcherIntent, 0).iterator();

                    while (launcherIterator.hasNext()) {
                        ResolveInfo launcherInfo = launcherIterator.next();
                        if (packageName.equals(launcherInfo.activityInfo.packageName)) {
                            resolveInfo = launcherInfo;
                            break;
                        }
                    }
                }

                // Neither query matched, so the package is treated as absent and a dialog offers
                // its store page through a market: URI.
                if (resolveInfo == null) {
                    StyledDialog.Params params = DialogFactory.createDialog(activity);
                    params.message = activity.getResources().getString(R.string.redirect_market);    //是否跳转到应用市场下载该应用
                    params.negativeText = activity.getResources().getString(R.string.cancel);
                    params.positiveText = activity.getResources().getString(R.string.install);
                    params.positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseDialog.dismissAll();
                            Uri uri = Uri.parse("market://details?id=" + packageName);
                            Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(goToMarket);
                        }
                    };
                    StyledDialog.showDialog(activity, params);
                } else {
                    // The matched activity's class becomes the explicit component of the SEND
                    // intent.
                    shareImage(activity, packageName, resolveInfo.activityInfo.name);
                }
            }
        });
    }
}
