/*
 * Declares an empty public class with no fields or methods.
 */
package com.mc.device.discovery.features.peripherals.views.capture;

public class RecordingDataPanel {
}
