// Stand-in for android.support.v4.app.Fragment (old support library, not in this build): arouter-api's _ARouter
// checks it and calls setArguments, and arouter-compiler's RouteProcessor looks the type up. An AndroidX Fragment.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
