/* Stand-in for the maker's message strings (com.mc.common.resource.Messages); written from this plug-in's
   callers: only the strings the plug-in uses, in plain English. */
package com.mc.common.resource;

public final class Messages
{
    private Messages()
    {
    }

    // Editor and sidebar
    public static final String MSG_COMPONENT_DISCOVERY = "Discovery";
    public static final String MSG_COMPONENT_DISCOVERY_EDITOR = "Discovery Editor";
    public static final String MSG_COMPONENT_DEVICE_DISCOVERY_EDITOR = "Device Discovery Editor";

    // Password dialog
    public static final String MSG_COMPONENT_DISCOVER_PASSWORD = "Discovery Password";
    public static final String MSG_COMPONENT_ENTER_PASSWORD_FOR_DISCOVERY_INTERFACE = "Enter the password for the discovery interface.";
    public static final String MSG_COMPONENT_PASSWORD_4 = "Password:";
    public static final String MSG_COMPONENT_OK_8 = "OK";
    public static final String MSG_COMPONENT_CANCEL_26 = "Cancel";
    public static final String MSG_COMPONENT_INCORRECT_PASSWORD = "Incorrect password.";

    // Device list and menus
    public static final String MSG_COMPONENT_OPEN = "Open";
    public static final String MSG_COMPONENT_LOADING = "Loading...";
    public static final String MSG_COMPONENT_UNKNOWN_8 = "Unknown";

    // Configure panels
    public static final String MSG_COMPONENT_LCD_CONFIGURATION = "LCD Configuration";
    public static final String MSG_COMPONENT_COMMAND = "Command";
    public static final String MSG_COMPONENT_CODE = "Bus Code";
    public static final String MSG_COMPONENT_ADD_3 = "Add";
    public static final String MSG_COMPONENT_REMOVE_2 = "Remove";
    public static final String MSG_COMPONENT_PIN = "Pin";
    public static final String MSG_COMPONENT_MAP = "Map";
    public static final String MSG_COMPONENT_USED = "Used";
    public static final String MSG_COMPONENT_INVERT = "Invert";
    public static final String MSG_COMPONENT_SCALEX = "ScaleX:";
    public static final String MSG_COMPONENT_TOP = "Top";
    public static final String MSG_COMPONENT_BOT = "Bot";

    // Discover button panel
    public static final String MSG_COMPONENT_GPIF_TEST = "GPIF Test";
    public static final String MSG_COMPONENT_LOW_BATTERY_VOLTAGE = "Low Battery Voltage:";
    public static final String MSG_COMPONENT_BATTERY_VOLTAGE = "Battery Voltage:";
    public static final String MSG_COMPONENT_PHONE_ON_DETECT = "Phone On Detect";
    public static final String MSG_COMPONENT_LCD_ON_DETECT = "LCD On Detect";
    public static final String MSG_COMPONENT_VOLTAGE = "Voltage:";
    public static final String MSG_COMPONENT_VOLTAGE_3 = "Voltage:";
    public static final String MSG_COMPONENT_THE_VOLTAGE_SPECIFIED_MAY_DAMAGE_THE_DEVICE_DO_YOU_STILL_WANT_TO_PROCEED =
        "The voltage specified may damage the device. Do you still want to proceed?";

    // Capture control panel
    public static final String MSG_COMPONENT_CAPTURECONTROLPANEL_ERROR = "CaptureControlPanel, Error: ";
    public static final String MSG_COMPONENT_DATA_FILE = "Data File:";
    public static final String MSG_COMPONENT_SAVE_DATA = "Save Data";
    public static final String MSG_COMPONENT_LOAD_DATA = "Load Data";
    public static final String MSG_COMPONENT_HIGHLIGHT_CONTROL = "Highlight Control";
    public static final String MSG_COMPONENT_ZOOM_CONTROL = "Zoom Control";
    public static final String MSG_COMPONENT_DISPLAY_CONTROL = "Display Control";
    public static final String MSG_COMPONENT_TEST_IMAGE = "Test Image";
    public static final String MSG_COMPONENT_CAPTURE_CONTROL_SECONDS = "Seconds:";
    public static final String MSG_COMPONENT_AVAIL = "Avail:";
    public static final String MSG_COMPONENT_VISIBLE_2 = "Visible:";
    public static final String MSG_COMPONENT_MAX = "Max:";
    public static final String MSG_COMPONENT_UNITS = "Units:";
    public static final String MSG_COMPONENT_START_OFFSET = "Start Offset:";
}
