// Stand-in for Google Mobile Ads' ad listener, under the name the app calls.
package unnamed;

public interface aph {

    void a();

    void b();

    /** The ad was closed. */
    void c();
}
