/*
 * Holds a named map coordinate with value equality: two Waypoints are equal when name and location
 * both match, nulls included.
 */
package app.auth;

import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class Waypoint {
    /**
     * Both fields are public and mutable, so changing one after use as a hash key changes its
     * hash.
     */
    public String name;
    public LatLng location;

    public Waypoint(String name, LatLng coordinates) {
        this.name = name;
        this.location = coordinates;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Waypoint) {
                Waypoint other = (Waypoint) o;
                if (Intrinsics.areEqual(name, other.name) && Intrinsics.areEqual(location, other.location)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0; for example, both null gives 0.
        int result = (name != null ? name.hashCode() : 0) * 31;
        return result + (location != null ? location.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Location(name=" + name + ", coordinates=" + location + ")";
    }
}
