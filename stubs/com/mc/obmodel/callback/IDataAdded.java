/* Stand-in for the lab database's "object added" listener (com.mc.obmodel.callback); written from this plug-in's callers. */
package com.mc.obmodel.callback;

import com.mc.obmodel.DataObject;

public interface IDataAdded
{
    /** Called on the owner (e.g. a Peripheral) when an object it owns (e.g. a PeripheralCapture) is added. */
    void eventObjectAdded(DataObject dataObject);
}
