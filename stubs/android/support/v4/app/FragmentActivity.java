// Stand-in for the Android support library's FragmentActivity (not served), written for this project: Glide 3 names it in its
// with() overloads and instanceof checks; the app's activities are androidx ones, so none is one of these.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
