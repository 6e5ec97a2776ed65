/*
 * Does nothing when called.
 */
package remove.fucking.ads;

/**
 * Stand-in for an outside class missing from the tree, whose call stands where the ad loads and
 * shows were: it does nothing.
 */
public class RemoveFuckingAds {
    public static void a() {
    }
}
