/*
 * Copies an integer range's two ends into final fields, which Gson writes under the names lower
 * and upper; toString gives the bracketed form.
 */
package com.pelravan.device.models;

import android.util.Range;

import com.google.gson.annotations.SerializedName;

/**
 * Plain copy of an integer range, shown as "[lower, upper]".
 */
public class IntRange {

    @SerializedName("lower")
    public final int lower;

    @SerializedName("upper")
    public final int upper;

    public IntRange(Range<Integer> range) {
        this(range.getLower(), range.getUpper());
    }

    public IntRange(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    @Override
    public String toString() {
        // For example, lower -12 and upper 12 give "[-12, 12]".
        return "[" + lower + ", " + upper + "]";
    }
}
