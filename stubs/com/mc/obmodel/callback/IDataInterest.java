/* Stand-in for the lab database's change/delete listener (com.mc.obmodel.callback); written from this plug-in's callers. */
package com.mc.obmodel.callback;

import com.mc.obmodel.DataObject;

public interface IDataInterest
{
    /** dataOldObject is a detached copy holding the values before the change; dataNewObject is the live object. */
    void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject);

    void eventObjectDeleted(DataObject dataObject);
}
