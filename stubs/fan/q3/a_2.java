// Stand-in for Fast Android Networking's ANError: not served by any registry here.
package q3;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }

    public a_2(Throwable cause) {
        super(cause);
    }
}
