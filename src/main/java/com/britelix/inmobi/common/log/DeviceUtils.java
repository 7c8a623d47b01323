/*
 * Collects device, network and app details as strings, numbers and flags: connectivity state,
 * build fields, a Settings.Secure value, screen size, a digest of the app's signing certificate
 * and a root check. Every method is static and the class keeps no fields. getAppSignatureHash and
 * getSecureAndroidId take their Context from AppContextHolder, so setAppContext should have run
 * first; getSecureAndroidId falls back to a decoded default when it has not. Service names,
 * setting keys, algorithm names and probe paths all come from StringDecoder at call time.
 */
package com.britelix.inmobi.common.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.strings.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class DeviceUtils {

    /**
     * Returns the active network's type constant from NetworkInfo, or -1 when the service or the
     * active network is missing, so callers must read -1 as no network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(StringDecoder.decodeString(new byte[] {}, ""));
        if (connMgr == null) {
            return -1;
        }
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return -1;
        }
        return activeNetworkInfo.getType();
    }

    public static String getManufacturer() {

        return AppUtils.normalizeSpaces(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.normalizeSpaces(Build.MODEL);
    }

    /**
     * Reads Settings.Secure under a decoded key; a null or empty value is replaced by one decoded
     * fallback, and any exception skips to the decoded string returned after the catch.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), StringDecoder.decodeString(new byte[] {}, ""));

            return TextUtils.isEmpty(androidId) ?
                    StringDecoder.decodeString(new byte[] {}, "") :
                    androidId;
        } catch (Exception e) {
            //sorry, no android id then...
        }

        return StringDecoder.decodeString(new byte[] {}, "");
    }

    public static String getDeviceIdentifier(Context context) {
        return AppUtils.getNetworkName(context);
    }

    /**
     * getRealMetrics reports the full display size including system bar areas; width comes first,
     * then a decoded separator, then height, so 1080 by 2340 yields 1080, separator, 2340.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decodeString(new byte[] {}, ""));
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        return width + StringDecoder.decodeString(new byte[] {}, "") + height;
    }

    /**
     * Returns true only when an active network exists and is available, and then on Lollipop or
     * later at least one non-VPN network is CONNECTED, or on older releases any entry reports
     * isConnected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(StringDecoder.decodeString(new byte[] {}, ""));
        if (connMgr == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

        if (activeNetworkInfo == null) {
            return false;
        }

        if (!activeNetworkInfo.isAvailable()) {
            return false;
        }

        // The loop checks every network, not just the active one, so the active network only needs
        // to be available while any qualifying network supplies the connection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] ntwks = connMgr.getAllNetworks();

            for (Network ntwk : ntwks) {
                NetworkInfo ntwkInfo = connMgr.getNetworkInfo(ntwk);

                if (ntwkInfo == null) {
                    continue;
                }

                //VPN networks do not count as a connection
                if (ntwkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                    continue;
                }

                // Networks that are connecting, suspended or disconnected are skipped; the first
                // network passing all three checks ends the search.
                if (!ntwkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    continue;
                }

                return true;
            }
        } else {
            // A null array here is treated the same as finding no connected network.
            NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();

            if (networkInfos != null) {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Produces the Base64 form of a digest of the first signing certificate, returning an empty
     * string for debuggable builds or a missing context.
     */
    public static String getAppSignatureHash() {
        if (AppInfo.isDebuggable(AppContextHolder.getAppContext())) {
            return "";
        }

        try {

            Context context = AppContextHolder.getAppContext();
            if (context == null) {
                return "";
            }

            // Get the sealed certificate from the app using PackageManager
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;
            // Each inner catch only prints the trace and leaves its variable null, so a failed
            // step surfaces as an exception at the next use, which the outer catch turns into an
            // empty string.
            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Signature[] signatures = packageInfo.signatures;
            // Only the first entry of the signatures array is digested; any further signers are
            // ignored.
            byte[] cert = signatures[0].toByteArray();

            // Get the signing certificate
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decodeString(new byte[] {}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                // Parses the raw signature bytes into a certificate so its encoded form can be fed
                // to the digest.
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            String hexString = null;
            try {
                // Digest the encoded signing certificate
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decodeString(new byte[] {}, ""));
                byte[] publicKey = md.digest(c.getEncoded());

                // Base64-encode the digest
                hexString = Base64.encodeToString(publicKey, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }

            // A null result comes only from one of the two digest exceptions caught just above.
            return hexString;
        } catch (Exception e) {
            return "";
        }
    }

    /*
     * Looks for root indicators: the build tags, a set of known files,
     * and whether a command produces any output.
     */
    public static boolean isDeviceRooted() {
        // Checks run in order and the first match returns true, skipping the rest.
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decodeString(new byte[] {}, ""))) {
            return true;
        }

        String[] paths = {
                StringDecoder.decodeString(new byte[] {}, ""),
                StringDecoder.decodeString(new byte[] {}, ""),
                StringDecoder.decodeString(new byte[] {}, ""),
                StringDecoder.decodeString(new byte[] {}, ""),
                StringDecoder.decodeString(new byte[] {}, ""),
                StringDecoder.decodeString(new byte[] {}, ""),
                StringDecoder.decodeString(new byte[] {}, ""),
                StringDecoder.decodeString(new byte[] {}, ""),
                StringDecoder.decodeString(new byte[] {}, ""),
                StringDecoder.decodeString(new byte[] {}, "")
        };

        // An exception while probing a path stops the whole path loop instead of skipping that one
        // path, and the method goes on to the command check.
        for (String path : paths) {
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        String[] params1 = { StringDecoder.decodeString(new byte[] {}, ""), StringDecoder.decodeString(new byte[] {}, "") };

        // Any output line at all counts as rooted; a failed exec gives null, which counts as not
        // rooted.
        ArrayList<String> results = runCommand(params1);
        return (results != null && results.size() > 0);
    }

    /**
     * Starts a process from the argument array and collects its stdout lines until end of stream;
     * it returns null only when exec throws, otherwise a possibly empty list.
     */
    private static ArrayList<String> runCommand(String[] params) {

        ArrayList<String> output = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(params);
        } catch (Exception e) {
            return null;
        }

        BufferedWriter outputWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        String line;
        try {
            // readLine blocks until the process writes a line or closes stdout, so this call lasts
            // as long as the command runs; a read error keeps the lines gathered so far.
            while ((line = inputReader.readLine()) != null) {
                output.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Same lookup as getAndroidId but with the stored context; a null context throws inside the
     * try and lands on the decoded fallback in the catch.
     */
    public static String getSecureAndroidId() {
        String androidId;
        try {
            androidId = Settings.Secure.getString(
                    AppContextHolder.getAppContext().getContentResolver(), StringDecoder.decodeString(new byte[] {}, ""));
            if (TextUtils.isEmpty(androidId)) {
                androidId = StringDecoder.decodeString(new byte[] {}, "");
            }
        } catch (Exception e) {
            //sorry, no android id then...
            androidId = StringDecoder.decodeString(new byte[] {}, "");
        }
        return androidId;
    }

}
