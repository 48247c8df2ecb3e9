/*
 * Pairs a prefix string with a PriceRule and a Price, and exposes getters that read straight
 * through to those two objects. Each getter dereferences price or rule, so the one it reads must
 * be non-null when the getter is called.
 */
package com.gartaza.faxlib.Api;

import java.math.BigDecimal;
import com.google.gson.annotations.SerializedName;

public class PrefixRule {
    @SerializedName(value = "prefix")
    public String prefix;

    @SerializedName(value = "rule")
    public PriceRule rule;

    @SerializedName(value = "price")
    public Price price;

    public PrefixRule(String prefix, PriceRule rule, Price price) {
        this.prefix = prefix;
        this.rule = rule;
        this.price = price;
    }

    public String getCurrency() {

        return this.price.countryCode;
    }

    public BigDecimal getPrice() {

        return this.price.credits;
    }

    public String getProductType() {

        return this.rule.excludeRegex;
    }

    public String getProductId() {

        return this.rule.regex;
    }
}
