// Stand-in for AndroidX FragmentActivity: the framework Activity does the same work here.
package androidx.fragment.app;

import android.app.Activity;

/**
 * It extends Activity, not ComponentActivity as AndroidX does, so it has no
 * getSupportFragmentManager.
 */
public class FragmentActivity extends Activity {
}
