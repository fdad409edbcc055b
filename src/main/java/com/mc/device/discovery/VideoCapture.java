/*
 * Declares an empty public class with no fields or methods.
 */
package com.mc.device.discovery;

public class VideoCapture {
}
