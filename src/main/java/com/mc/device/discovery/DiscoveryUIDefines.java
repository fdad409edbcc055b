/*
 * Collects the fixed texts and icons for the peripheral discovery and capture screens as static
 * members of one class, which extends CommonUIDefines and takes newIcon from that hierarchy. The
 * strings are compile-time constants. The icons are static fields filled from image paths when the
 * class is first initialized. Callers read the members directly; the class holds no state beyond
 * these fields and has no methods of its own.
 */
package com.mc.device.discovery;

import com.mc.ui.framework.CommonUIDefines;

import javax.swing.Icon;

/**
 * Defines user visible strings and icons used in peripheral capture and discovery.
 */
public class DiscoveryUIDefines extends CommonUIDefines {
	// user visible texts
	public static final String MSG_RECORDING_STARTED = "Recording started";
	public static final String MSG_RECORDING_STOPPED = "Recording stopped";

	/**
	 * These labels, like all the texts here, are public static final String literals, so Java
	 * copies their values into every class that uses them, and changing one means recompiling
	 * those classes too.
	 */
	public static final String MSG_SHORT_READ = "Read";
	public static final String MSG_SHORT_WRITE = "Write";

	public static final String MSG_COMPONENT_NO = "#";
	public static final String MSG_COMPONENT_TIMESTAMP = "Timestamp";
	public static final String MSG_COMPONENT_SHORT_ADDR = "A";
	public static final String MSG_COMPONENT_TYPE = "Type";
	public static final String MSG_COMPONENT_DATA = "Data";

	public static final String MSG_COMPONENT_TOOLTIP_FUNCTIONS_FOLDER = "Configure peripheral function and their parameters";
	public static final String MSG_COMPONENT_TOOLTIP_SETTINGS_FOLDER = "Change global peripheral settings";
	public static final String MSG_COMPONENT_TOOLTIP_CAPTURES_FOLDER = "View taken captures";
	public static final String MSG_COMPONENT_TOOLTIP_MODES_FOLDER = "Edit peripheral modes";

	public static final String MSG_COMPONENT_FUNCTIONS_FOLDER_NAME  = "Functions";
	public static final String MSG_COMPONENT_SETTINGS_FOLDER_NAME   = "Settings";
	public static final String MSG_COMPONENT_MODES_FOLDER_NAME      = "Modes";
	public static final String MSG_COMPONENT_CAPTURES_FOLDER_NAME   = "Captures";
	
	public static final String MSG_COMPONENT_UNKNOWN_USER = "unknown user"; 
	/**
	 * The braces mark numbered placeholders: the text puts {0} in quotes as the captured item, {1}
	 * after "captured by" and {2} after "last updated"; the quotes are plain double quotes escaped
	 * inside the Java literal.
	 */
	public static final String MSG_COMPONENT_CAPTURE_TOOLTIP = "\"{0}\" captured by {1}, last updated {2}";

	public static final String MSG_COMPONENT_CREATING_PERIPHERAL= "Creating peripheral";
	public static final String MSG_COMPONENT_NEW_PERIPHERAL= "New Peripheral";
	public static final String MSG_COMPONENT_PERIPHERAL_TYPE= "Peripheral type";
	public static final String MSG_COMPONENT_THIS_PERIPHERAL_IS_ALREADY_IMPLEMENTED= "This peripheral type is already implemented";
	public static final String MSG_COMPONENT_PERIPHERALS= "Peripherals";
	
	/**
	 * {0} is the only placeholder, so the text reads "Open " followed by whatever is put in that
	 * slot.
	 */
	public static final String MSG_COMPONENT_OPEN_PERIPHERAL = "Open {0}";

	public static final String MSG_COMPONENT_OPEN_SECONDARY_LCD = "Open Secondary LCD";
	
	public static final String MSG_COMPONENT_NEW = "New";
	public static final String MSG_COMPONENT_NEW_PERIPHERAL_CAPTURE = "New Capture";

	public static final String MSG_COMPONENT_TOUCHSCREEN = "Touchscreen";
	public static final String MSG_COMPONENT_TRACKPAD = "Trackpad";
	public static final String MSG_COMPONENT_ACCELEROMETER = "Accelerometer";
	public static final String MSG_COMPONENT_BUTTONS = "Buttons";

	public static final String MSG_COMPONENT_CLEAR = "Clear";
	public static final String MSG_COMPONENT_REMOVE = "Remove";
	public static final String MSG_COMPONENT_RENAME = "Rename";
	
	public static final String MSG_COMPONENT_CAPTURE_RENAMED = "Capture renamed";
	public static final String MSG_COMPONENT_CAPTURE_NAME_NOT_VALID = "Capture name is not valid";
	public static final String MSG_COMPONENT_CAPTURE = "Capture";
	public static final String MSG_COMPONENT_TOOLTIP_START_CAPTURE = "Start capturing data from the peripheral";
	public static final String MSG_COMPONENT_SIMULATE = "Simulate";
	public static final String MSG_COMPONENT_TOOLTIP_SIMULATE_CAPTURE = "Simulate peripheral interaction";
	
	public static final String MSG_COMPONENT_EXPORT_TO = "Export to";
	public static final String MSG_COMPONENT_TOOLTIP_EXPORT_CAPTURE_TO = "Export capture data to file";
	
	public static final String MSG_COMPONENT_STOP = "Stop";
	public static final String MSG_COMPONENT_TOOLTIP_STOP_CAPTURE = "Stop currently running capture";

	public static final String MSG_COMPONENT_CAPTURING_DATA = "Capturing data";
	public static final String MSG_COMPONENT_SIMULATING_INTERACTION = "Simulating interaction";

	public static final String MSG_COMPONENT_START_ATTACHED_CAPTURE = "Start Attached Capture";
	public static final String MSG_COMPONENT_START_RAW_CAPTURE = "Start Raw Capture";

	/**
	 * The message is split over two source lines but is still one constant string.
	 */
	public static final String MSG_COMPONENT_CAPTURE_ALREADY_RUNNING_ERROR = 
		"Unable to start capturing data. There is a capture running already.";

	/**
	 * {0} sits between escaped double quotes, so the error code put in that slot appears quoted in
	 * the message.
	 */
	public static final String MSG_COMPONENT_CAPTURE_ERROR = 
		"Unable to capture data. Error code reported: \"{0}\"";

	public static final String MSG_COMPONENT_SYSTEM = "System";

	public static final String MSG_UNDEFINED = "Undefined";

	public static final String MSG_COMPONENT_EXPOT_TO_CVS_FILE= "Export to CVS File";
	public static final String MSG_COMPONENT_EXPOT_TO_PERIPHERAL_MODE= "Export to Peripheral Mode";

	/**
	 * These three error texts already start with the "Error: " prefix, so callers need not add
	 * one.
	 */
	public static final String MSG_COMPONENT_CAPTURE_OVERFLOW= "Error: capture overflow";
	public static final String MSG_COMPONENT_UNALIGN_BITS= "Error: unaligned bits captured";
	public static final String MSG_COMPONENT_UNKNOWN_EVENT= "Error: recieved unknown event";

	public static final String MSG_COMPONENT_CAPTURED_DATA = "Captured data";
	public static final String MSG_COMPONENT_INTERRUPT_LINES = "Interrupt lines";

	public static final String TEXT_CAPTURE_STARTED = "Capture started";
	public static final String TEXT_CAPTURE_STOPPED = "Capture stopped";
	/**
	 * Like the other texts with {0}, this one has a single placeholder, placed after the colon.
	 */
	public static final String TEXT_CAPTURE_ERROR_OCCURED = "Capture error occured: {0}";
	
	public static final String TEXT_UNKNOWN_EVENT = "Unknown event";
	public static final String TEXT_NO_EVENT_SELECTED = "No event selected";

	public static final String MSG_COMPONENT_CAPTURED_EVENTS= "Captured events";
	public static final String MSG_COMPONENT_SIMULATED_EVENTS= "Simulated events";

	// icons
	public static Icon s_peripheralIcon16 = newIcon("images/Peripheral16.png");
	/**
	 * Each icon field is public, static and not final. Each is set by newIcon from a path under
	 * images/ when the class is initialized, in the order written, and any class can reassign it
	 * later.
	 */
	public static Icon s_peripheralIcon24 = newIcon("images/Peripheral24.png");
	public static Icon s_peripheralIcon32 = newIcon("images/Peripheral32.png");
	public static Icon s_peripheralTouchIcon16 = newIcon("images/PeripheralTouch16.png");
	public static Icon s_peripheralButtonsIcon16 = newIcon("images/PeripheralButtons16.png");
	public static Icon s_peripheralTrackpadIcon16 = newIcon("images/PeripheralTrackpad16.png");
	public static Icon s_peripheralAccelerometerIcon16 = newIcon("images/PeripheralAccelerometer16.png");
	public static Icon s_peripheralCaptureIcon16 = newIcon("images/PeripheralCapture16.png");
	public static Icon s_peripheralCaptureIcon24 = newIcon("images/PeripheralCapture24.png");
	public static Icon s_peripheralCaptureIcon32 = newIcon("images/PeripheralCapture32.png");
	public static Icon s_peripheralCapturesFolderClosedIcon16 = newIcon("images/PeripheralCaptureFolderClosed16.png");
	public static Icon s_peripheralCapturesFolderOpenIcon16 = newIcon("images/PeripheralCaptureFolderOpen16.png");

	/**
	 * The capture-start icon uses the image file PhotosBlack16.png rather than one of the
	 * Peripheral images.
	 */
	public static Icon s_peripheralCapturesStart16 = newIcon("images/PhotosBlack16.png");

	/**
	 * These six folder icons have no initializer, so they hold null until some code assigns them,
	 * and anything drawing them must cope with null until then.
	 */
	public static Icon s_peripheralFunctionsIconClosed16;
	public static Icon s_peripheralSettingsIconClosed16;
	public static Icon s_peripheralModesIconClosed16;
	
	public static Icon s_peripheralModesIconOpen16;
	public static Icon s_peripheralSettingsIconOpen16;
	public static Icon s_peripheralFunctionsIconOpen16;
	

}
