/*
 * Maps local enums of handler function types and subtypes to the matching tracked data objects by
 * name.
 */
package com.mc.device.discovery.features.peripherals.models;

import com.mc.device.access.DeviceAccessContext;
import com.mc.obmodel.PeripheralHandlerFunctionSubtype;
import com.mc.obmodel.PeripheralHandlerFunctionType;

public class PeripheralHandlerFunctionTypeUtils{
	public static enum HandlerFunctionType{
		INTERRUPT_INIT, INTERRUPT_HANDLER, RESPONSE_HANDLER
	}

	public static enum HandlerFunctionSubtype{
		DYNAMIC_HANDLER_1, DYNAMIC_HANDLER_2, DYNAMIC_HANDLER_3, DYNAMIC_HANDLER_4, RECORDED_HANDLER
	}

	/**
	 * Scans all tracked PeripheralHandlerFunctionType objects on each call and returns the first
	 * whose name equals the enum constant's name exactly, for example INTERRUPT_HANDLER. Returns
	 * null when none matches.
	 */
	public static PeripheralHandlerFunctionType findFunctionType(HandlerFunctionType type){
		for(PeripheralHandlerFunctionType functionType : DeviceAccessContext.getDefaultContext().getDataAccess().getTrackingObjects(PeripheralHandlerFunctionType.class))
			if(type.name().equals(functionType.getName()))
				return functionType;
		return null;
	}

	/**
	 * Uses the same linear, case-sensitive name match as findFunctionType, over subtype objects;
	 * returns null when nothing matches.
	 */
	public static PeripheralHandlerFunctionSubtype findFunctionSubtype(HandlerFunctionSubtype subtype){
		for(PeripheralHandlerFunctionSubtype functionSubtype : DeviceAccessContext.getDefaultContext().getDataAccess().getTrackingObjects(PeripheralHandlerFunctionSubtype.class))
			if(subtype.name().equals(functionSubtype.getName()))
				return functionSubtype;
		return null;
	}
}
