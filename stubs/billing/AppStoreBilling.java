/*
 * Stand-in for the app store's billing service, which is not rebuilt here. A purchase always
 * answers unpaid; only a test's own call to setPaidForTest may make it answer paid.
 */
package billing;

public class AppStoreBilling {
    private static boolean paid = false;

    public static void setPaidForTest(boolean answer) {
        paid = answer;
    }

    /** Asks for the product to be bought; true only when it was paid for. */
    public static boolean purchase(String productId) {
        return paid;
    }
}
