// Stand-in for the host application's ProductInfoRegistry.
package com.prinonex.product;

/**
 * Names the product the application runs as, from the system property "prinonex.product".
 */
public class ProductInfoRegistry {

    private static ProductInfoRegistry instance;

    public static synchronized ProductInfoRegistry getInstance() {
        if (instance == null) {
            instance = new ProductInfoRegistry();
        }
        return instance;
    }

    public boolean isCurrentProduct(String productName) {
        return productName.equals(System.getProperty("prinonex.product"));
    }
}
