// Stand-in for Fast Android Networking's AndroidNetworking.post(String), which R8 merged into this
// class: not served by any registry here.
package androidx.activity;

public final class h {
    /** Starts a form POST request to url. */
    public static o3.c_2.a_2 x(String url) {
        return new o3.c_2.a_2(url);
    }
}
