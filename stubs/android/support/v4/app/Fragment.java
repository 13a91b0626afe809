// Stand-in for the Android support library's Fragment (not in the build), written for this project: the Glide 3 jar names it in a Glide.with overload, so javac needs the class to exist.
package android.support.v4.app;

public class Fragment {
}
