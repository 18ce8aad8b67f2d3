// Stand-in for the Google Maps SDK class PatternItem (the real one needs Google Play services to draw).
// A dash or gap of a line pattern; two are equal when of the same kind and length.
package com.google.android.gms.maps.model;

public class PatternItem {
    public final float length;

    PatternItem(float length) {
        this.length = length;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Float.compare(((PatternItem) o).length, length) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + Float.hashCode(length);
    }
}
