// Compile-only stand-in for the old support library's android.support.v4.app.FragmentActivity.
// Glide 3.7.0 and AndPermission 2.0.0-rc4 name this type in overloads (Glide.with(FragmentActivity));
// javac must see it to pick an overload. The app uses AndroidX and never makes one of these.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
