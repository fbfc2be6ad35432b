/*
 * Stand-in for ConvenientBanner's holder factory (com.bigkoo.convenientbanner), which no reachable
 * registry serves: makes one page holder for each banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T extends Holder> {
    T createHolder();
}
