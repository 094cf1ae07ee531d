/*
 * Orders banners by ascending getOrder value, for sorting lists of BannersResponse.Banner.
 */
package app.sort;

import store.api.BannersResponse;

import java.util.Comparator;

public class EntryComparator implements Comparator<BannersResponse.Banner> {
    /**
     * Sorts ascending by order
     * @return lhs.order - rhs.order
     */
    @Override
    public int compare(BannersResponse.Banner lhs, BannersResponse.Banner rhs) {
        // E.g. orders 2 and 5 give -3, so lhs sorts first.
        return lhs.getOrder() - rhs.getOrder();
    }
}
