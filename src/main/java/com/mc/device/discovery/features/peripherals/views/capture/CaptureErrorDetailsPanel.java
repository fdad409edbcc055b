/*
 * Declares a public class with no members; capture error events are shown by
 * CaptureEventTextPanel.
 */
package com.mc.device.discovery.features.peripherals.views.capture;

public class CaptureErrorDetailsPanel {

}
