/*
 * Value holder for one journey: a type, a container, origin and destination waypoints, start and
 * end times, and a route polyline string, with equality, hashing and a text form over all seven
 * fields. Only startTime and endTime are final, and the other fields are public and mutable, so
 * changing one while the object is a hash key or set member leaves it stored under its old hash.
 */
package app.auth;

import kotlin.jvm.internal.Intrinsics;

public final class Journey {
  public final String endTime;

  public String container;

  public Waypoint origin;

  public Waypoint destination;

  public final String startTime;

  public String routePoly;

  public String type;

  @Override
  public boolean equals(Object obj) {
    // The same reference is equal at once; otherwise all seven fields must match, each compared
    // with Intrinsics.areEqual, which treats two nulls as equal.
    if (this != obj) {
      if ((obj instanceof Journey)) {
        Journey dep = (Journey)obj;
        if ((Intrinsics.areEqual(this.type, dep.type)) && (Intrinsics.areEqual(this.container, dep.container)) && (Intrinsics.areEqual(this.origin, dep.origin)) && (Intrinsics.areEqual(this.destination, dep.destination)) && (Intrinsics.areEqual(this.startTime, dep.startTime)) && (Intrinsics.areEqual(this.endTime, dep.endTime)) && (Intrinsics.areEqual(this.routePoly, dep.routePoly)))
          return true;
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the fields in the same order equals compares them, multiplying the running value by 31
    // before adding each field's hash, with 0 for a null field; for example type "a" (hash 97)
    // with all else null gives 97·31^6.
    String type = this.type;
    int nullHash = 0;
    int typeHash = ((type != null)?type.hashCode():0);
    String container = this.container;
    int withContainer = (((typeHash * 31)+((container != null)?container.hashCode():0)) * 31);
    Waypoint origin = this.origin;
    int withOrigin = (((withContainer+((origin != null)?origin.hashCode():0)) * 31));
    Waypoint destination = this.destination;
    int withStartTime = (((withOrigin+((destination != null)?destination.hashCode():0)) * 31)+((startTime != null)?startTime.hashCode():0));
    String endTime = this.endTime;
    int withEndTime = (((withStartTime * 31+((endTime != null)?endTime.hashCode():0)) * 31));
    String routePoly = this.routePoly;
    return (withEndTime+((routePoly != null)?routePoly.hashCode() : nullHash));
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Null fields print as the text null.
    sb.append("Journey(type=").append(this.type).append(", container=").append(this.container).append(", origin=").append(this.origin).append(", destination=").append(this.destination).append(", startTime=").append(this.startTime).append(", endTime=").append(this.endTime).append(", routePoly=").append(this.routePoly).append(")");
    return sb.toString();
  }

  public Journey(String type, String container, Waypoint origin, Waypoint destination, String startTime, String endTime, String routePoly) {
    this.type = type;
    this.container = container;
    this.origin = origin;
    this.destination = destination;
    this.startTime = startTime;
    this.endTime = endTime;
    this.routePoly = routePoly;
  }
}
