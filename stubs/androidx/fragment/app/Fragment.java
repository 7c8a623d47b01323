// Stand-in for AndroidX Fragment: the framework Fragment does the same work here.
package androidx.fragment.app;

/**
 * Unlike AndroidX, this Fragment extends the framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
