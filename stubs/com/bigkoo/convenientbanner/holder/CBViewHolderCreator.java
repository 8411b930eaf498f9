// Stand-in for the ConvenientBanner library's CBViewHolderCreator; only the members this app calls.
package com.bigkoo.convenientbanner.holder;

/** Makes the page holder a ConvenientBanner shows its pages through. */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
