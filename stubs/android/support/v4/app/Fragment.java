package android.support.v4.app;

/**
 * Type for ARouter (arouter-compiler 1.5.2 resolves
 * "android.support.v4.app.Fragment" for every @Route; on Android the jetifier rewrites that name to
 * androidx). No project code uses it.
 */
public class Fragment {
}
