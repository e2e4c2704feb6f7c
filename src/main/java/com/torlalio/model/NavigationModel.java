/*
 * Mutable holder of a heading, a speed and a coordinate pair, with public fields and no behaviour.
 */
package com.torlalio.model;

public class NavigationModel {
    public float course;
    public float speed;
    public double latitude;
    public double longitude;
}
