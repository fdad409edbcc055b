/* Stand-in for the lab database's network connection (com.mc.obmodel.DataNetwork); written from this plug-in's callers.
 * It is the DataAccess's NetSession: queued-message listeners, postMessage and sendSync all come from
 * the NetSession stand-in (the stand-in lab server answers requests and posts DeviceDataComplete on it). */
package com.mc.obmodel;

import com.mc.net.NetSession;

public class DataNetwork extends NetSession
{
}
