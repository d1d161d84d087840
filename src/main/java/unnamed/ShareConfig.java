/*
 * One static, mutable share text with a fixed default.
 */
package unnamed;

public class ShareConfig {

    public static String shareText = "Make your photos shine with Photo Frame!";
}
