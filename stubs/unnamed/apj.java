// Stand-in for Google Mobile Ads' ad request and its builder, under the names the app calls.
package unnamed;

public class apj {

    public static class a {
        /** Builds the request. */
        public apj a() {
            return new apj();
        }
    }
}
