/*
 * Static helpers for a dictionary app. They format sizes, dates, durations and prices, resolve
 * locale-specific resources, and read or copy streams and assets. They also run pre-flight checks
 * for storage, free space, network and active downloads; each check shows a Toast and returns
 * false when its condition fails. The class holds no instance state: apart from the three size
 * constants, data arrives through parameters or app singletons such as CatalogManager,
 * LaunchApplication and ExternalService. verifyDictionaryFile is the most involved part. It checks
 * a downloaded dictionary file against its expected size and version through the native engine and
 * reports a problem by running one of two caller-supplied Runnables. Several helpers turn checked
 * failures into unchecked exceptions, so callers need no try blocks.
 */
package de.welbevex.woerterbuecher;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.Toast;

import com.torvibex.component.http_downloader.Downloader;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.ExternalService;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public final class BillingProducts
{
    /**
     * Binary size units used by formatFileSize: 1024, 1024² and 1024³ bytes.
     */
    public static long KIB_SIZE = 1024L;
    public static long MIB_SIZE = KIB_SIZE * 1024L;
    public static long GIB_SIZE = MIB_SIZE * 1024L;

    /**
     * Converts milliseconds to whole days, rounding any part of a day up: 1 ms and 86400000 ms
     * both give 1, 86400001 ms gives 2, and 0 gives 0.
     */
    public static int toDays(long millis)
    {
        long secsInDay = 24 * 60 * 60 * 1000;
        double days = (double) millis / secsInDay;
        return (int) Math.ceil(days);
    }

    public static int getLocalizedDrawableId(Context context, Resources res, String imageName)
    {
        // Looks for a drawable named "<imageName>_<locale>", for example "banner_de", using the
        // locale string resource. getIdentifier returns 0 when there is no such resource.
        int imgId = res.getIdentifier(imageName + "_" + context.getString(R.string.locale), "drawable", context.getPackageName());
        if (imgId == 0)
        {
            // Falls back to the catalog's default locale; the result is still 0 if that variant is
            // missing too.
            imgId = res.getIdentifier(imageName + "_" + CatalogManager.getInstance().getDefaultLocale(), "drawable", context.getPackageName());
        }
        return imgId;
    }

    public static int getLangStringId(Resources res, String id)
    {
        // Resolves "lang_<id>" in the package of the LaunchApplication instance; 0 means no such
        // string exists.
        return res.getIdentifier("lang_" + id, "string", LaunchApplication.getInstance().getPackageName());
    }

    public static String getAppVersionName(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Turns the checked exception into an unchecked one, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String readStream(InputStream in) throws IOException
    {
        // Lines are joined with no separator, so line breaks in the input are lost.
        return readText(false, in);
    }

    public static Spannable buildStrikethroughText(PriceComparison comparePrice)
    {
        // Builds "<compared>  <price>" with two spaces between the two prices. All three spans
        // cover only the compared price: for "10" and "5" the text is "10  5" and the spans cover
        // characters 0 to 2.
        SpannableStringBuilder span = new SpannableStringBuilder(comparePrice.comparedPrice.text + "  " + comparePrice.price.text);

        span.setSpan(new ForegroundColorSpan(0xffff0000), 0, comparePrice.comparedPrice.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StrikethroughSpan(), 0, comparePrice.comparedPrice.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second argument true makes the 11 a dip value rather than pixels.
        span.setSpan(new AbsoluteSizeSpan(11, true), 0, comparePrice.comparedPrice.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static String formatDate(Date days)
    {
        // A new formatter is made on every call, so no SimpleDateFormat instance is shared between
        // threads. The output uses the default locale and time zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(days);
    }

    public static String escapeQuotes(String value)
    {
        if (value != null)
        {
            // Replaces every ASCII apostrophe with the typographic right single quotation mark
            // (U+2019); null is returned unchanged.
            return value.replace('\'', '\u2019');
        }
        return value;
    }

    public static String readText(boolean newLines, InputStream in) throws IOException
    {
        String text = "";
        // Decodes as UTF-8. Closing this reader in the finally block also closes the caller's
        // stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // With newLines set, every line, including the last, ends with "\n"; an empty
                // stream yields "".
                text += line + (newLines ? "\n" : "");
            }
        } finally
        {
            try
            {
                reader.close();
            } catch (Exception e)
            { // ignored
            }
        }
        return text;
    }

    public static Calendar parseDate(String format, String dateStr)
    {
        // The Calendar starts in the default time zone and locale, and the parsed Date then
        // replaces its time.
        Calendar fromDate = Calendar.getInstance();
        try
        {
            fromDate.setTime(new SimpleDateFormat(format).parse(dateStr));
            return fromDate;
        } catch (ParseException e)
        {
            // Unparseable input becomes an unchecked IllegalArgumentException that wraps the
            // ParseException.
            throw new IllegalArgumentException(e);
        }
    }

    public static CharSequence getLocalizedText(Context context, String s, String defValue)
    {
        int strRef = getLangStringId(context.getResources(), s);
        // Uses the localized "lang_" string when it exists, otherwise the caller's default.
        return strRef != 0 ? context.getString(strRef) : defValue;
    }

    public static void copyAssetToFile(Context context, String name, File file)
    {
        InputStream in = null;
        OutputStream out = null;
        // Removes any old copy first, so a failed copy cannot leave stale content behind.
        if (file.exists())
        {
            file.delete();
        }
        try
        {
            in = new BufferedInputStream(context.getAssets().open(name));
            out = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buf = new byte[8196];
            int readLen;
            while ((readLen = in.read(buf)) != -1)
            {
                out.write(buf, 0, readLen);
            }
            // Closing here, inside the try, flushes the buffer. A failed flush is caught below and
            // the partial file is deleted; the second close in finally is then ignored.
            out.close();
        }
        catch (Exception ie)
        {
            ie.printStackTrace();
            // Failures go no further than the stack trace and the deletion; the caller is not
            // told.
            file.delete();
        }
        finally
        {
            closeStream(in);
            closeQuietly(out);
        }
    }

    public static void executeTask(AsyncTask task, Object... params)
    {
        if (LayoutUtils.hasHoneycomb())
        {
            // From Honeycomb on, execute() runs tasks one after another on a single background
            // thread; the thread pool lets several tasks run at once.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
        else
        {
            task.execute(params);
        }
    }

    private static void closeQuietly(OutputStream stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            } catch (Exception ignored)
            {
            }
        }
    }

    public static boolean isLaunchAppInstalled()
    {
        // Returns true only when the LaunchApplication instance's own package carries the
        // system-app flag, meaning it is part of the system image.
        return isSystemPackage(LaunchApplication.getInstance(), LaunchApplication.getInstance().getPackageName());
    }

    public static boolean hasEnoughSpace(Context context, long expectedSize)
    {
        // Delegates the free-space test to the downloader and shows the user why the download
        // cannot start.
        if (!Downloader.isExternalStorageReadyForWriteSize(context, expectedSize))
        {
            Toast.makeText(context, R.string.cant_start_download_unsufficient_space, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static boolean canOpenDictionary(Context context, Product2 item)
    {
        // Refuses to open a dictionary while DownloadManager reports it as downloading.
        if (DownloadManager.isDownloading(item))
        {
            Toast.makeText(context, R.string.cant_open_dictionary_active_downloading, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private static boolean isSystemPackage(Context context, String packageName)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);

            // Tests the FLAG_SYSTEM bit in the application flags; a package that is not found
            // becomes an IllegalStateException.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns true only when the file at the product state's path matches the expected size and
     * the "major.minor" version. Otherwise it returns false after running handleOldVersion for a
     * mismatch or an outdated state, or handleNoFileError for a missing or unreadable file.
     * state.code sets the order of the checks; an unknown code throws IllegalArgumentException.
     */
    public static boolean verifyDictionaryFile(Product2 product, DictType dictType, Runnable handleOldVersion, Runnable handleNoFileError)
    {
        final BaseState state = product.states.get(dictType);
        File file = new File(state.path);
        if (file.exists())
        {
            switch (state.code)
            {
            case BaseCheckCode.CHECK_SIZE_FIRST:
            {
                // The length check comes first because it is cheap; the native engine is opened
                // only when the size already matches.
                if (file.length() == dictType.getSize(product))
                {
                    JNIEngine engine = null;
                    try
                    {
                        engine = new JNIEngine();
                        engine.open(file.getAbsolutePath(), 0);
                        // The version is built as "<major>.<minor>", for example 3 and 12 give
                        // "3.12", and must equal the product's version string exactly.
                        if ((engine.getDictionaryMajorVersion() + "." + engine.getDictionaryMinorVersion()).equals(dictType.getVersion(product)))
                        {
                            return true;
                        }
                        else
                        {
                            handleOldVersion.run();
                            return false;
                        }
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                        // Any Throwable from creating, opening or querying the engine counts as an
                        // unreadable file; control then reaches the break and the final return
                        // false.
                        handleNoFileError.run();
                    }
                    finally
                    {
                        // The engine is closed even after the return statements above, because
                        // finally runs before the method exits.
                        if (engine != null)
                        {
                            try
                            {
                                engine.close();
                            }
                            catch (Exception ignored)
                            {
                            }
                        }
                    }
                }
                else
                {
                    handleOldVersion.run();
                    return false;
                }
            }
            break;

            case BaseCheckCode.OUTDATED:
            {
                // An outdated state is reported without touching the file's contents.
                handleOldVersion.run();
                return false;
            }

            case BaseCheckCode.CHECK_VERSION_FIRST:
            {
                JNIEngine engine = null;
                try
                {
                    engine = new JNIEngine();
                    engine.open(file.getAbsolutePath(), 0);

                    // The reverse order: the engine opens first and the size is compared only when
                    // the version matches.
                    if ((engine.getDictionaryMajorVersion() + "." + engine.getDictionaryMinorVersion()).equals(dictType.getVersion(product)))
                    {
                        if (file.length() == dictType.getSize(product))
                        {
                            return true;
                        }
                        else
                        {
                            handleOldVersion.run();
                            return false;
                        }
                    }
                    else
                    {
                        handleOldVersion.run();
                        return false;
                    }
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                    handleNoFileError.run();
                }
                finally
                {
                    if (engine != null)
                    {
                        try
                        {
                            engine.close();
                        }
                        catch (Exception ignored)
                        {
                        }
                    }
                }
            }
            break;

            default:
                throw new IllegalArgumentException();
            }
        }
        else
        {
            handleNoFileError.run();
            return false;
        }
        return false;
    }

    public static boolean isOnExternalStorage(String path)
    {
        // Plain string prefix test against the external storage root path.
        return path.startsWith(Environment.getExternalStorageDirectory().getPath());
    }

    public static boolean containsString(String string, JSONArray array)
    {
        for (int i = 0; i < array.length(); i++)
        {
            // optString gives "" for a null entry and the string form of non-string values, so the
            // number 5 matches "5". The string argument must be non-null because equals is called
            // on it.
            if (string.equals(array.optString(i)))
            {
                return true;
            }
        }
        return false;
    }

    public static String getInAppGroupId()
    {
        final String groupId;
        try
        {
            // The group id comes from the appstore metadata of the current ExternalService.
            groupId = CatalogManager.getInstance().getAppstoreMeta().getString("in_app_group_id");
            if (groupId == null)
            {
                throw new IllegalArgumentException("Developer error: missing in-app group id. Its must be defined in '" + ExternalService.current + "' apptore config file.");
            }
        }
        catch (Exception e)
        {
            // Every failure, including the explicit null check, is rethrown as an
            // ExceptionInInitializerError.
            throw new ExceptionInInitializerError(e);
        }
        return groupId;
    }

    public static String formatFileSize(long fileSize)
    {
        String prefix;
        if (fileSize < KIB_SIZE)
        {
            prefix = fileSize + "B";
        }
        else if (fileSize < MIB_SIZE)
        {
            // Integer division truncates: 1536 bytes gives "1KiB".
            prefix = fileSize / KIB_SIZE + "KiB";
        }
        else if (fileSize < GIB_SIZE)
        {
            // Locale.ENGLISH forces '.' as the decimal separator: 1572864 bytes gives "1.5MiB".
            prefix = String.format(Locale.ENGLISH, "%.1f", (float) fileSize / MIB_SIZE) + "MiB";
        }
        else
        {
            prefix = String.format(Locale.ENGLISH, "%.1f", (float) fileSize / GIB_SIZE) + "GiB";
        }
        return prefix;
    }

    private static void closeStream(InputStream stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            } catch (Exception ignored)
            {
            }
        }
    }

    public static Account[] getGoogleAccounts(Context context)
    {
        switch (ExternalService.current)
        {
        // Only the GOOGLE service has accounts here; every other service throws
        // IllegalArgumentException.
        case GOOGLE:
        {
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            return accountManager.getAccountsByType("com.google");
        }
        default:
            throw new IllegalArgumentException();
        }
    }

    public static String getTodayString()
    {
        return formatDate(new Date());
    }

    public static String formatDuration(long millis)
    {
        String prefix;
        // The unit is chosen from the unrounded value, then the amount is rounded half up: 5400000
        // ms gives "2h", 90000 ms gives "2m", and 59999 ms stays in seconds as "60s".
        if (millis >= 60 * 60 * 1000)//hours
        {
            prefix = (int) ((millis + 60 * 30 * 1000) / (60 * 60 * 1000)) + "h";
        }
        else if (millis >= 60 * 1000)//minutes
        {
            prefix = (int) ((millis + (60 * 1000 / 2)) / (60 * 1000)) + "m";
        }
        else
        {
            prefix = (int) ((millis + (1000 / 2)) / (1000)) + "s";
        }
        return prefix;
    }

    public static boolean checkStorageMounted(Context context)
    {
        if (!isExternalStorageMounted())
        {
            Toast.makeText(context, R.string.cant_start_download_storage_not_accessible, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static boolean isExternalStorageMounted()
    {
        // Only MEDIA_MOUNTED, which is read-write, passes; read-only or missing storage fails.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean checkDictionaryStorage(Context context)
    {
        // Same test as checkStorageMounted, but the message refers to opening a dictionary rather
        // than starting a download.
        if (!isExternalStorageMounted())
        {
            Toast.makeText(context, R.string.cant_open_dictionary_storage_not_accessible, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static boolean checkNetworkAvailable(Context context)
    {
        if (!isNetworkConnected(context))
        {
            Toast.makeText(context, R.string.cant_start_download_network_unavailable, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
