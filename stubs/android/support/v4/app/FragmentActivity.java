// Stand-in for the Android support library's FragmentActivity (not in the build), written for this project: the Glide 3 jar names it in a Glide.with overload and an instanceof check, so javac and Glide need the class to exist.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
